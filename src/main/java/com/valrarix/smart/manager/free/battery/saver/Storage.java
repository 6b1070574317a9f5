/*
 * Fills the storage screen from SharedPref: the wave takes the stored int percentage and the
 * labels take stored text, so the figures are only as fresh as the dashboard's last save.
 */
package com.valrarix.smart.manager.free.battery.saver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Storage detail screen. Like Packages, it shows the figures that MainActivity saved in SharedPref.
 */
public class Storage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        // The percentage label appends "%" to saved text, so a saved "25" shows "25%" and an
        // unsaved empty string shows only "%".
        SharedPref sharedPref = new SharedPref(this);

        ((WaveLoadingView) findViewById(R.id.storageWave)).setProgressValue(sharedPref.getWaveLoadingStorage());
        ((TextView) findViewById(R.id.totalStorageValue)).setText(sharedPref.getTotalMemory());
        ((TextView) findViewById(R.id.usedStorageValue)).setText(sharedPref.getuseDatainGB());
        ((TextView) findViewById(R.id.percentageStorageText)).setText(sharedPref.getUsedMemory() + "%");
    }
}
