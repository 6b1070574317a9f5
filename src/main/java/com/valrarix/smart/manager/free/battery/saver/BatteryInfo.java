/*
 * Shows the battery level that SharedPref holds as both a wave fill and a "level %" label, read
 * once in onCreate and never measured here.
 */
package com.valrarix.smart.manager.free.battery.saver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Battery detail screen: the level that MainActivity last saved in SharedPref.
 */
public class BatteryInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);
        // A level never saved reads as 0, so the screen then shows "0 %".
        int level = new SharedPref(this).getbatteryPercent();

        ((WaveLoadingView) findViewById(R.id.batteryWave)).setProgressValue(level);
        ((TextView) findViewById(R.id.batteryPercentText)).setText(level + " %");
    }
}
