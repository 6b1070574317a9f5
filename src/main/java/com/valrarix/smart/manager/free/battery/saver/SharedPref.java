/*
 * Wraps one private SharedPreferences file named "SharedPref" with a typed saver and getter for
 * each figure, each pair sharing one literal key, so a figure written by one screen is read back
 * by another under the same name.
 */
package com.valrarix.smart.manager.free.battery.saver;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The figures that MainActivity measures, kept in the app's SharedPreferences so that Packages,
 * Storage and BatteryInfo read them back instead of measuring again.
 */
public class SharedPref {
    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        // Android hands every caller the same SharedPreferences object for one name within a
        // process, so a value applied here is visible through a SharedPref created elsewhere.
        preferences = context.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
    }

    private void save(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getter called
        // right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Each key holds one type: RamPercentage, WaveLoadingStorage and batteryPercent are ints and
     * the rest strings; reading a key with the other type throws ClassCastException.
     */
    public void saveRamPercentText(String value) { save("RamPercentText", value); }
    public void saveRamPercentage(int value) { save("RamPercentage", value); }
    public void saveTotalRam(String value) { save("TotalRam", value); }
    public void saveUseRam(String value) { save("UseRam", value); }
    public void saveFreeRam(String value) { save("FreeRam", value); }
    public void saveTotalMemory(String value) { save("TotalMemory", value); }
    public void saveuseDatainGB(String value) { save("useDatainGB", value); }
    public void saveWaveLoadingStorage(int value) { save("WaveLoadingStorage", value); }
    public void saveUsedMemory(String value) { save("UsedMemory", value); }
    public void savebatteryPercent(int value) { save("batteryPercent", value); }

    /**
     * A figure never saved reads as the empty string or 0.
     */
    public String getRamPercentText() { return preferences.getString("RamPercentText", ""); }
    public int getRamPercentage() { return preferences.getInt("RamPercentage", 0); }
    public String getTotalRam() { return preferences.getString("TotalRam", ""); }
    public String getuseRam() { return preferences.getString("UseRam", ""); }
    public String getFreeRam() { return preferences.getString("FreeRam", ""); }
    public String getTotalMemory() { return preferences.getString("TotalMemory", ""); }
    public String getuseDatainGB() { return preferences.getString("useDatainGB", ""); }
    public int getWaveLoadingStorage() { return preferences.getInt("WaveLoadingStorage", 0); }
    public String getUsedMemory() { return preferences.getString("UsedMemory", ""); }
    public int getbatteryPercent() { return preferences.getInt("batteryPercent", 0); }
}
