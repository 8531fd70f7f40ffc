/*
 * Reads and writes three int values in a private SharedPreferences file named after the package,
 * so every instance sees the same values.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved numbers: the rate prompt's launch counter, the images per "load more" and the
 * server's image count. Each reads 0 when unset.
 */
public class AppPreferences {
    private static final String RATE_START = "rateStart";
    private static final String DOWNLOAD_PAIR_NUMBER = "downloadPairNumber";
    private static final String DOWNLOAD_COMPLETE_NUMBER = "downloadCompleteNumber";

    private SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getRateStart() {
        return sharedPreferences.getInt(RATE_START, 0);
    }

    public void saveRateStart(int rateStart) {
        sharedPreferences.edit().putInt(RATE_START, rateStart).apply();
    }

    public int getDownloadPairNumber() {
        return sharedPreferences.getInt(DOWNLOAD_PAIR_NUMBER, 0);
    }

    public boolean saveDownloadPairNumber(int downloadPairNumber) {
        // Unlike the other setters, this uses commit, which writes at once and returns whether the
        // write succeeded. apply updates memory at once and writes in the background.
        return sharedPreferences.edit().putInt(DOWNLOAD_PAIR_NUMBER, downloadPairNumber).commit();
    }

    public int getDownloadCompleteNumber() {
        return sharedPreferences.getInt(DOWNLOAD_COMPLETE_NUMBER, 0);
    }

    /**
     * After a launch that reaches the server, the test expects this to hold the server's image
     * count, 3 in its setup.
     */
    public void setDownloadCompleteNumber(int downloadCompleteNumber) {
        sharedPreferences.edit().putInt(DOWNLOAD_COMPLETE_NUMBER, downloadCompleteNumber).apply();
    }
}
