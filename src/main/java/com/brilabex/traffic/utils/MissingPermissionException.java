package com.brilabex.traffic.utils;

/**
 * A collector can't run because the application lacks a permission.
 */
public class MissingPermissionException extends Exception {

    private final String mPermission;

    public MissingPermissionException(String permission) {
        super("Permission not granted: " + permission);
        mPermission = permission;
    }

    public String getPermission() {
        return mPermission;
    }
}
