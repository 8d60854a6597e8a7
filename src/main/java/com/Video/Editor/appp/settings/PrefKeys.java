package com.Video.Editor.appp.settings;

/**
 * The preference file and the key under which the working video's path is stored.
 */
public class PrefKeys {
    public static final String PREFS_NAME = "EditorPrefs";
    public static final String VIDEO_URI = "videoUri";
}
