/*
 * Declares an empty final class with no fields or methods.
 */
package net.dalmevia.android.clockworktomato;

public final class Placeholder {
}
