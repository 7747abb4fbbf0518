package net.dalmevia.android.utils;

/**
 * listener interface for Scanning events
 */
public interface ScanObserver
{
}
