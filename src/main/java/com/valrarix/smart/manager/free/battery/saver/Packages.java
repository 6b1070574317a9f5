/*
 * RAM detail screen. It shows the total, used and free RAM and the percentage that MainActivity
 * saved through SharedPref, so it relies on that screen having stored them first. A background
 * thread reposts the fixed percentage to a wave gauge until onDestroy sets destroyed. A
 * RecyclerView lists running app processes, and a button asks the system to kill background
 * processes of installed apps. Back shows an interstitial ad when one is loaded.
 */
package com.valrarix.smart.manager.free.battery.saver;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import me.itangqi.waveloadingview.WaveLoadingView;

public class Packages extends AppCompatActivity {
    /**
     * Built on the main thread with the activity, so posts from the gauge thread run where views
     * may be changed.
     */
    Handler progressHandler = new Handler();
    WaveLoadingView progressbarRamSub;
    TextView useRamText, totalRamText, freeRamText, ramPercentageText;
    Button kill_process;
    List<AndroidAppProcess> processes;
    RecyclerView recyclerView;
    Packages_Adapter packages_adapter;
    SharedPref sharedPref;
    InterstitialAd mInterstitialAd;
    // Set in onDestroy; the RAM wave thread ends once it is true.
    volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        sharedPref = new SharedPref(this);

        progressbarRamSub = (WaveLoadingView) findViewById(R.id.progressRamSub);
        totalRamText = (TextView) findViewById(R.id.totalRamValue);
        useRamText = (TextView) findViewById(R.id.usedRamValue);
        freeRamText = (TextView) findViewById(R.id.freeRamValue);
        ramPercentageText = (TextView) findViewById(R.id.percentageRamText);

        // These are the strings MainActivity saved when it was created. Nothing is measured here,
        // so the figures reflect that moment.
        String totalRamSub = sharedPref.getTotalRam();
        String usedRamSub = sharedPref.getuseRam();
        String freeRamSub = sharedPref.getFreeRam();
        String ramPercentText = sharedPref.getRamPercentText();
        final int ramPercentage = sharedPref.getRamPercentage();
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intertitial));
        request_new_intestitial();


        totalRamText.setText(totalRamSub);
        useRamText.setText(usedRamSub);
        freeRamText.setText(freeRamSub);
        ramPercentageText.setText(ramPercentText+"%");

        // Same loop as MainActivity's RAM gauge: the saved value is reposted every second. A value
        // of 100 or more skips the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (ramPercentage < 100 && !destroyed) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressbarRamSub.setProgressValue(ramPercentage);
                        }
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        processes = new ArrayList<>();
        kill_process = (Button) findViewById(R.id.kill_process);
        // Must run after kill_process is found, because it attaches that button's listener. It
        // must also run before the adapter is built, because it may replace processes, and the
        // adapter receives whichever list processes refers to at that point.
        backgroundApps();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        packages_adapter = new Packages_Adapter(processes, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Packages.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(packages_adapter);

    }

    private void request_new_intestitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
    @Override
    public void onBackPressed() {
        // With a loaded ad, back shows it and the activity stays open, since onAdClosed only calls
        // super. No new ad is requested here, so a later back with no loaded ad leaves the screen.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }else{
            super.onBackPressed();

        }
    }


    /**
     * On API 21 and up, processes is replaced with the running app processes. Below that it stays
     * the empty list from onCreate. The kill button's listener is set on every API level.
     */
    public void backgroundApps() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService("usagestats");
            long time = System.currentTimeMillis();
            // Asks for daily usage buckets in the window from 10,000 ms ago until now.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);

            if (stats != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    String appname = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
            // This list, rather than the ArrayList created in onCreate, is the one handed to the
            // adapter.
            processes = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess process : processes) {
                String processName = process.name;
            }

            for (int i = 0; stats != null && i < stats.size(); i++) {

            }
        }

        kill_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0 lists installed applications with no extra metadata.
                List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);

                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                String myPackage = getPackageName();

                for (ApplicationInfo packageInfo : packages) {
                    // Skips system apps.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    // Skipping this app's own package keeps it from killing its own processes.
                    if (packageInfo.packageName.equals(myPackage)) {
                        continue;
                    }

                    // The list is cleared and the adapter refreshed after each package, so any
                    // click that reaches at least one package leaves the shown list empty.
                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                    processes.clear();
                    packages_adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
