package com.misarel.android.platform;

/**
 * The store platforms a build can be made for.
 */
public enum PlatformType {
    OFFICIAL, CT_189STORE, CUCCWO
}
