package net.dalmevia.android.utils;

/**
 * A system features abstraction, with
 * retro-compatible "do-nothing" default implementation.
 */
public abstract class AbstractFeature
{
    //  *** NOTE ***
    //
    // No @TargetApi here (so that it can run on Gingerbread)
    // the retro-compat subclass implement their specific interface.
}
