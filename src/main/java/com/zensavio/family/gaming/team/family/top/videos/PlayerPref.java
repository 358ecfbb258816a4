/*
 * Wraps the "SETTINGS" shared preferences with static getters and setters for an integer file
 * index and several boolean flags. The constructor stores the context and preferences in static
 * fields, so an instance must be created before any static method is called, otherwise pref is
 * still null. Each setter writes with commit, which saves synchronously, and each getter returns a
 * fixed default when the key was never written.
 */
package com.zensavio.family.gaming.team.family.top.videos;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPref {
    private static Context context;
    private static SharedPreferences.Editor edit;
    private static int mlock;
    private static SharedPreferences pref;

    public PlayerPref(Context context) {
        PlayerPref.context = context;
        pref = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    /**
     * Returns 1 when no index has been stored yet.
     */
    public static int getFileIndex() {
        return pref.getInt("FILE", 1);
    }

    public static void setFileIndex(int index) {
        edit = pref.edit();
        edit.putInt("FILE", index);
        edit.commit();
    }

    public static void Rated(Boolean rated) {
        edit = pref.edit();
        edit.putBoolean("Rate", rated);
        edit.commit();
    }

    public static boolean isRateus() {
        // False until Rated(true) has been committed.
        return pref.getBoolean("Rate", false);
    }

    public static void wantRate(boolean want) {
        edit = pref.edit();
        edit.putBoolean("iswant", want);
        edit.commit();
    }

    public static boolean iswantRateus() {
        return pref.getBoolean("iswant", false);
    }

    public static void ShowingAds(boolean show) {
        edit = pref.edit();
        edit.putBoolean("showads", show);
        edit.commit();
    }

    public static void download(boolean show) {
        edit = pref.edit();
        edit.putBoolean("download", show);
        edit.commit();
    }

    public static boolean isdownload() {
        return pref.getBoolean("download", false);
    }

    public static boolean IsShowingAds() {
        return pref.getBoolean("showads", false);
    }
}
