/*
 * Shared constants: a debug flag, live and test ad unit IDs, and preference keys that ActivityMain
 * reads through this interface, so they must match the keys the settings screen writes.
 */
package com.torratec.counter;

public interface AppCommon {
    // Common
    boolean SQZ_DEBUG = false;

    String ADMOB_AD_ID_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    String ADMOB_AD_ID_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    String ADMOB_AD_ID_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    String ADMOB_AD_ID_INTERSTITIAL_TEST = "ca-app-pub-3940256099942544/1033173712";

    // Preferences
    String PREFERENCES_VALUE = "value";
    String PREFERENCES_SAVE_COUNTER = "save_counter";
    String PREFERENCES_PLAY_SOUND = "play_sound";
    String PREFERENCES_PLAY_VOICE = "play_voice";
    String PREFERENCES_VIBRATE = "vibrate";
}
