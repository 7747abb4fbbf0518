/*
 * Empty AbstractFeature subclass, adding nothing to the base class.
 */
package net.dalmevia.android.utils;

public final class DefaultFeature extends AbstractFeature
{
}
