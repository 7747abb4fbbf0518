/*
 * Declares a public final class in the logging package with no fields or methods.
 */
package net.dalmevia.android.libs.logging;

public final class LogHelper
{
}
