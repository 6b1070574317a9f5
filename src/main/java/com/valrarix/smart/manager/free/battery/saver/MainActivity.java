/*
 * Main dashboard screen. In onCreate it reads RAM from ActivityManager and storage from StatFs,
 * shows them as text and gauges, and saves the figures and percentages to SharedPref; Packages
 * reads the RAM values back from there. Three background threads repost the fixed RAM and storage
 * percentages and the live battery level to the gauges through progressHandler. They keep polling
 * until onDestroy sets destroyed. Clicks on the gauges and the clean button go through onClick:
 * when an interstitial ad is loaded, it is shown and the action waits until the ad closes;
 * otherwise the action runs at once and a new ad is requested. Back opens an exit dialog instead
 * of closing the activity.
 */
package com.valrarix.smart.manager.free.battery.saver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.text.DecimalFormat;

import me.itangqi.waveloadingview.WaveLoadingView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created with the activity on the main thread, so runnables the gauge threads post here run
     * on the main thread and may touch views.
     */
    Handler progressHandler = new Handler();
    WaveLoadingView progressBarbattery;
    public ProgressBar progressBar_storage, progressBarRam;
    TextView totalStorage, useStorage, useRam, totalRam, progress_battery_txt, totalMemoryText, usedMemoryText;
    Button btnclean;
    Context context;
    Button install1, install2, install3, install4, btnmoreapps, btnexit,btninstall1,btninstall2;
    private ImageView imageView;
    private RippleBackground rippleEffect;
    private Dialog rippleDialogue,backpressdialog,dialog;
    private DecimalFormat formatter;
    ImageView image_eye,imagegps,imagelostphone,moreapps;
    TextView tvgps,tvlostphone;
    RelativeLayout ramlayout;
    InterstitialAd mInterstitialAd;
    private SharedPref sharedPref;
    /**
     * Written by the battery receiver on the main thread and read in the battery thread's loop;
     * volatile lets that thread see each new value.
     */
    volatile int level=0;
    // Set in onDestroy; the gauge threads in onCreate end once it is true.
    volatile boolean destroyed;

    private void request_new_intestitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Stores the raw "level" extra, or 0 if it is missing. Battery-changed is a sticky broadcast,
     * so registering in onCreate delivers the current reading right away rather than waiting for
     * the next change.
     */
    private BroadcastReceiver battery_reciever=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            level=intent.getIntExtra("level",0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Built once and reused for every clean, so each clean replays the same ripple dialog.
        rippleDialogue = new Dialog(this);
        rippleDialogue.setContentView(R.layout.ripplebackground);
        rippleEffect = (RippleBackground) rippleDialogue.findViewById(R.id.rippleb);
        image_eye = (ImageView) rippleDialogue.findViewById(R.id.eyeimage);
        moreapps=(ImageView)findViewById(R.id.moreapps);

        backpressdialog=new Dialog(this);
        backpressdialog.setContentView(R.layout.backpress);
        backpressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imagegps=(ImageView)backpressdialog.findViewById(R.id.imagegps);
        imagelostphone=(ImageView)backpressdialog.findViewById(R.id.imagelostphone);
        tvgps=(TextView)backpressdialog.findViewById(R.id.tvgps);
        tvlostphone=(TextView)backpressdialog.findViewById(R.id.tvlostphone);
        btninstall1=(Button)backpressdialog.findViewById(R.id.btngps);
        btninstall2=(Button)backpressdialog.findViewById(R.id.btnlostphone);
        btnmoreapps=(Button)backpressdialog.findViewById(R.id.btn_moreapps);
        btnexit=(Button)backpressdialog.findViewById(R.id.btnexit);

        dialog=new Dialog(this);
        dialog.setContentView(R.layout.moreappslayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        install1=(Button)dialog.findViewById(R.id.install1);
        install2=(Button)dialog.findViewById(R.id.install2);
        install3=(Button)dialog.findViewById(R.id.install3);
        install4=(Button)dialog.findViewById(R.id.install4);
        // The first ad request is made at startup, so an ad may already be loaded by the first
        // click.
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intertitial));
        request_new_intestitial();
        install1.setOnClickListener(this);
        install2.setOnClickListener(this);
        install3.setOnClickListener(this);
        install4.setOnClickListener(this);
        btninstall1.setOnClickListener(this);
        btninstall2.setOnClickListener(this);
        btnmoreapps.setOnClickListener(this);
        btnexit.setOnClickListener(this);


        // initViews must run before setlisteners, which calls setOnClickListener on the views it
        // finds; moreapps must also be found first, as it is above.
        initViews();
        setlisteners();
        sharedPref = new SharedPref(this);

        long totalramsize = totalRamSize();
        long freeramsize = freeRamSize();


        //find percentage
        float freeRamPercent= 100 * freeramsize / totalramsize;
        // freeRamPercent is the free share of RAM in whole percent. The long division truncates
        // before the result is widened to float, so 1.5e9 free of 4e9 gives 37. The value is saved
        // both as text and as an int for Packages.
        final int ramPercentage=(int)freeRamPercent;
        String ramPercentText=String.valueOf(ramPercentage);
        sharedPref.saveRamPercentText(ramPercentText);
        sharedPref.saveRamPercentage(ramPercentage);
        Log.i("TAG", "USE RAME PERCENTAGE:" + freeRamPercent);
        Log.i("TAG", "USE RAME PERCENT IN INT:" + ramPercentage);
        // The posted value never changes, so this repaints the RAM bar with the same number every
        // second, for example 37 each time. A percentage of 100 or more skips the loop, and the
        // bar is never set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (ramPercentage < 100 && !destroyed) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBarRam.setProgress(ramPercentage);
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

        //Use formatter to get readable sizes
        String totaltxtRam = Formatter.formatFileSize(this, totalramsize);
        String freetxtRam = Formatter.formatFileSize(this, freeramsize);
        // Used RAM is total minus free, for example 4e9 minus 1.5e9 gives 2.5e9 bytes before
        // formatting.
        String usetxtRam = Formatter.formatFileSize(this, totalramsize - freeramsize);
        sharedPref.saveTotalRam(totaltxtRam);
        sharedPref.saveUseRam(usetxtRam);
        sharedPref.saveFreeRam(freetxtRam);

        useRam.setText(usetxtRam);
        totalRam.setText("/" + totaltxtRam);
        Log.i("TAG", "TOTAL RAM:" + totaltxtRam);
        Log.i("TAG", "FREE RAM:" + freetxtRam);
        Log.i("TAG", "USED RAM:" + usetxtRam);

        long totalExternalBlockCount, blocksizeExternal, availbleblockExternal;
        StatFs externalmemory = new StatFs(Environment.getExternalStorageDirectory().getPath());
        StatFs internalmemory = new StatFs(Environment.getDataDirectory().getPath());
        // The first block size comes from the data partition's stat. From API 18 it is replaced by
        // the external stat's value, so the used and total figures both use the external block
        // size.
        blocksizeExternal = internalmemory.getBlockSize();
        availbleblockExternal = externalmemory.getAvailableBlocks();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blocksizeExternal = externalmemory.getBlockSizeLong();
        }
        // Below API 18 the block count stays 0, so totalMemory is 0.
        totalExternalBlockCount = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalExternalBlockCount = externalmemory.getBlockCountLong();
        }
        // For example, 15,625,000 blocks of 4096 bytes give 64,000,000,000 bytes, which makes
        // totaldataingb 64.0.
        long totalMemory = totalExternalBlockCount * blocksizeExternal;
        String totaltxtStorage = Formatter.formatFileSize(this, totalMemory);
        float totaldataingb = totalMemory / 1e9f;
        sharedPref.saveTotalMemory(totaltxtStorage);
        totalStorage.setText("/" + totaltxtStorage);

        // The available block count comes from the external storage stat, like the total, and is
        // multiplied by the block size chosen above.
        long availablememory = availbleblockExternal * blocksizeExternal;
        String usetxtStorage = Formatter.formatFileSize(this, totalMemory - availablememory);
        useStorage.setText(usetxtStorage);
        sharedPref.saveuseDatainGB(usetxtStorage);
        Log.i("TAG", "UsedatainGB:" + usetxtStorage);
        // Continuing the example, 3,906,250 available blocks give 16e9 free bytes, so 48e9 bytes
        // are used, and 48e9 / 1e9 gives 48.0 GB.
        float useddataingb = (totalMemory - availablememory) / 1e9f;

        // 48.0 / 64.0 × 100 gives 75.0 percent.
        double percent = (useddataingb / totaldataingb) * 100;
        // Its whole part is the value for the bar and the Storage wave.
        final  int useprogress=(int)percent;

        sharedPref.saveWaveLoadingStorage(useprogress);
        Log.i("TAG", "useprogress:" + useprogress);
        // The "##" pattern prints no decimals and rounds half-even, while useprogress truncates. A
        // percent of 62.7 is saved as the text "63" and as the int 62.
        DecimalFormat simpledecimal = new DecimalFormat("##");
        String useStorageMemory = simpledecimal.format(percent);

        Log.i("TAG", "percent" + simpledecimal.format(percent));
        sharedPref.saveUsedMemory(useStorageMemory);

        //new storage dynamically load

        new Thread(new Runnable() {
            @Override
            public void run() {


                // The bar is reset to 0 and then reposted with the fixed storage percentage every
                // 3 s. A value of 100 or more skips the loop.
                progressBar_storage.setProgress(0);
                while (useprogress < 100 && !destroyed) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar_storage.setProgress(useprogress);
                        }
                    });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


        //Battery dynamically load

        registerReceiver(battery_reciever,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        progressBarbattery=(WaveLoadingView) findViewById(R.id.progressBarloaderBattery);
        progress_battery_txt=(TextView)findViewById(R.id.progressBar_batteryText);

        // Polls the level every 300 ms, a full 100 included, and saves each reading until the
        // activity is destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (level<=100 && !destroyed){
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // level is read when this runnable runs, not when it is posted, so the
                            // wave, the text and the saved value all show the latest reading.
                            progressBarbattery.setProgressValue(level);
                            progress_battery_txt.setText(level+" %");
                            sharedPref.savebatteryPercent(level);
                        }
                    });

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();



        // This opens Packages directly, without the ad step that a click on the RAM bar goes
        // through.
        ramlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Packages.class));

            }
        });
    }



    /**
     * Each call fills a fresh MemoryInfo, so the value is current at the time of the call.
     */
    private long freeRamSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }
    private long totalRamSize() {
        ActivityManager activitymanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

        activitymanager.getMemoryInfo(info);
        return info.totalMem;

    }



    /**
     * Every view here sends its clicks to onClick, which tells them apart by id.
     */
    private void setlisteners() {
        progressBar_storage.setOnClickListener(this);
        progressBarbattery.setOnClickListener(this);
        progressBarRam.setOnClickListener(this);
        btnclean.setOnClickListener(this);
        moreapps.setOnClickListener(this);

    }

    private void initViews() {
        ramlayout = (RelativeLayout) findViewById(R.id.ram_layout);
        useRam = (TextView) findViewById(R.id.useRam);
        totalRam = (TextView) findViewById(R.id.totalRam);
        useStorage = (TextView) findViewById(R.id.useStorage);
        totalStorage = (TextView) findViewById(R.id.totalStorage);

        progressBarbattery=(WaveLoadingView) findViewById(R.id.progressBarloaderBattery);
        progress_battery_txt=(TextView)findViewById(R.id.progressBar_batteryText);
        progressBar_storage=(ProgressBar)findViewById(R.id.progressBar_storage);
        progressBarRam=(ProgressBar)findViewById(R.id.progressbarRam);

        btnclean = (Button)findViewById(R.id.btnclean);

    }
    /**
     * One switch serves views from the main layout and from both dialogs, because all their ids
     * are registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnclean:
                // The ad branch shows the ad and attaches a listener whose onAdClosed does the
                // work, so the cache is cleared only after the user closes the ad.
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            deleteCache(MainActivity.this);
                            rippleDialogue.show();
                            // From API 19, the ripple window's background is made transparent
                            // before the animation starts.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                rippleDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                            }

                            rippleEffect.startRippleAnimation();
                            // This Handler is created on the main thread during the click, so
                            // after 5000 ms the animation stops, the eye image is hidden and the
                            // dialog closes on that thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    rippleEffect.stopRippleAnimation();
                                    image_eye.setVisibility(View.GONE);
                                    rippleDialogue.dismiss();


                                }
                            }, 5000);
                        }
                    });
                }else{
                    deleteCache(this);
                    rippleDialogue.show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        rippleDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    }

                    rippleEffect.startRippleAnimation();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            rippleEffect.stopRippleAnimation();
                            image_eye.setVisibility(View.GONE);
                            rippleDialogue.dismiss();


                        }
                    }, 5000);
                    // A new ad is requested only on the branch where no ad was loaded.
                    request_new_intestitial();
                }


                break;
            // This is the same pattern as the clean button: with a loaded ad, BatteryInfo opens
            // after the ad closes; otherwise it opens at once and a new ad is requested.
            case R.id.progressBarloaderBattery:
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(MainActivity.this, BatteryInfo.class));
                        }
                    });
                }else {
                    startActivity(new Intent(this, BatteryInfo.class));
                    request_new_intestitial();
                }



                break;
            case R.id.moreapps:
                // Shows the more-apps dialog, whose install buttons are handled by the cases
                // below.
                dialog.show();
                break;
            // Each of these buttons opens a fixed store address with ACTION_VIEW, and the system
            // chooses which app handles it.
            case R.id.install1:
                Uri install1 = Uri.parse("http://play.google.com/store/apps/details?id=com.example.locationapp");
                startActivity(new Intent(Intent.ACTION_VIEW,install1));
                break;
            case R.id.install2:
                Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.resumeapp");
                startActivity(new Intent(Intent.ACTION_VIEW,uri1));
                break;
            case R.id.install3:
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.vpnapp");
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case R.id.install4:
                Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.gpsapp");
                startActivity(new Intent(Intent.ACTION_VIEW,uri2));
                break;
            case R.id.btngps:
                Uri url1 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.screenapp");
                startActivity(new Intent(Intent.ACTION_VIEW,url1));
                break;
            case R.id.btnlostphone:
                Uri url2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.proxyapp");
                startActivity(new Intent(Intent.ACTION_VIEW,url2));
                break;
            case R.id.btn_moreapps:
                Uri url3 = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                startActivity(new Intent(Intent.ACTION_VIEW,url3));
                break;
            case R.id.btnexit:
                // The dialog is dismissed before finish so that its window does not outlive the
                // activity.
                backpressdialog.dismiss();
                finish();

                break;
            // With a loaded ad, Storage opens once the ad is closed; otherwise it opens at once
            // and a new ad is requested.
            case R.id.progressBar_storage:
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(MainActivity.this, Storage.class));
                        }
                    });
                }else{
                    startActivity(new Intent(this, Storage.class));
                    request_new_intestitial();
                }


                break;
            // This follows the same ad pattern and opens Packages.
            case R.id.progressbarRam:
                if (mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(new Intent(MainActivity.this, Packages.class));
                        }
                    });
                }else{
                    startActivity(new Intent(this, Packages.class));
                    request_new_intestitial();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not leave the screen; only the exit button in this dialog calls finish.
        backpressdialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate. After destroyed is set, each
        // gauge thread ends once its current sleep finishes, which takes up to 1 s, 3 s or 300 ms;
        // runnables already posted may still run.
        unregisterReceiver(battery_reciever);
        destroyed = true;
    }
    /**
     * Any exception is caught and printed, and the result of deleteDir is ignored, so a partial
     * delete fails silently.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. The first child that
     * fails to delete stops the walk with false, and remaining entries are left in place. The
     * directory passed in is deleted too. For cache holding sub/b.txt and a.txt, b.txt goes before
     * sub, and cache goes last. A null path, or one that is neither a file nor a directory,
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }

    }
}
