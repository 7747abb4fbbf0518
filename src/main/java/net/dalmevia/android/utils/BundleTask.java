package net.dalmevia.android.utils;

import android.os.Bundle;

/**
 * A runnable that receive arguments in a bundle.
 */
public abstract class BundleTask implements Runnable
{
    /**
     * Bundle of arguments passed to the task.
     */
    protected Bundle extras = new Bundle();
}
