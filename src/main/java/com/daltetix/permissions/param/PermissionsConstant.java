package com.daltetix.permissions.param;

import android.Manifest;

/**
 * The permission groups the app asks for together.
 */
public class PermissionsConstant {

    /** Asked at the splash: the phone state (device id for reporting). */
    public static final String[] PERMISSIONS_SPLASH = {
            Manifest.permission.READ_PHONE_STATE
    };

    public static final String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Recording audio (microphone) and writing the recording. */
    public static final String[] PERMISSIONS_AUDIO_MW = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
