/*
 * Empty AbstractFeature subclass, marked with TargetApi for Gingerbread only.
 */
package net.dalmevia.android.utils;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class GingerbreadFeature extends AbstractFeature
{
}
