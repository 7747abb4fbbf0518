package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' Wearable (not served here): the wearable API and its data layer,
 * here the in-process LocalDataLayer.
 */
public class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new LocalDataLayer();
}
