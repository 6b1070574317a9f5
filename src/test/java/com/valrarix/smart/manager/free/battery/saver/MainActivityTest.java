/*
 * Tests MainActivity on a device seeded with 4 GB RAM (1.5 free), 64 GB storage (16 used) and 100%
 * battery. It covers the shown and saved figures, the cache clean with its ripple dialog, the
 * screens each gauge opens, the link dialogs, the exit path and deleteDir. Setup records the
 * threads MainActivity starts so the exit test can check that they stop.
 */
package com.valrarix.smart.manager.free.battery.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import me.itangqi.waveloadingview.WaveLoadingView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> dashboard;
    /**
     * Threads running in MainActivity's inner classes just after launch; the exit test expects
     * three and that all end.
     */
    private Set<Thread> gauges;
    private MainActivity activity;

    @Before
    public void launch() throws InterruptedException {
        Device.give(4, 1.5, 64, 16, 100);
        gauges = Device.threadsStartedBy(MainActivity.class, () -> dashboard = Robolectric.buildActivity(MainActivity.class).setup());
        activity = dashboard.get();
        // The gauges are filled by MainActivity's threads posting to the main looper, so this
        // waits, about 5 s at most, until all three hold a value.
        Device.until(() -> activity.progress_battery_txt.length() > 0
                && activity.progressBarRam.getProgress() > 0 && activity.progressBar_storage.getProgress() > 0);
    }

    @Test
    public void dashboardShowsAndSavesTheFigures() {
        // Used RAM is total minus free: 4 − 1.5 = 2.50 GB.
        assertEquals("2.50 GB", activity.useRam.getText().toString());
        assertEquals("/4.00 GB", activity.totalRam.getText().toString());
        // The RAM bar shows the free share truncated: 1.5 of 4 is 37.5%, shown as 37.
        assertEquals(37, activity.progressBarRam.getProgress());
        assertEquals("16.00 GB", activity.useStorage.getText().toString());
        assertEquals("/64.00 GB", activity.totalStorage.getText().toString());
        assertEquals(25, activity.progressBar_storage.getProgress());
        assertEquals("100 %", activity.progress_battery_txt.getText().toString());
        assertEquals(100, activity.progressBarbattery.getProgressValue());

        // A new SharedPref reads the same preferences the activity wrote, so these checks show
        // what the detail screens will read.
        SharedPref saved = new SharedPref(activity);
        assertEquals("37", saved.getRamPercentText());
        assertEquals(37, saved.getRamPercentage());
        assertEquals("4.00 GB", saved.getTotalRam());
        assertEquals("2.50 GB", saved.getuseRam());
        assertEquals("1.50 GB", saved.getFreeRam());
        assertEquals("64.00 GB", saved.getTotalMemory());
        assertEquals("16.00 GB", saved.getuseDatainGB());
        assertEquals(25, saved.getWaveLoadingStorage());
        assertEquals("25", saved.getUsedMemory());
        assertEquals(100, saved.getbatteryPercent());
    }

    @Test
    public void storageUnderOneGigabyteShowsInMegabytes() throws InterruptedException {
        // 0.8 GB used of 64 is 1.25%, which truncates to 1, and under a gigabyte the used text
        // switches to megabytes.
        Device.give(4, 1.5, 64, 0.8, 100);
        MainActivity small = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.until(() -> small.progressBar_storage.getProgress() > 0);
        assertEquals("800 MB", small.useStorage.getText().toString());
        assertEquals(1, small.progressBar_storage.getProgress());
        assertEquals("1", new SharedPref(small).getUsedMemory());
    }

    @Test
    public void cleanDeletesTheCacheAndShowsTheRippleForFiveSeconds() throws Exception {
        File cache = activity.getCacheDir(), nested = new File(cache, "images/thumb.png");
        nested.getParentFile().mkdirs();
        // A file inside a subfolder shows that the clean removes the cache directory recursively,
        // not just its top-level files.
        assertTrue(nested.createNewFile());

        activity.btnclean.performClick();
        // Checked with no looper idling, so the deletion has finished before performClick returns.
        assertFalse(cache.exists());
        Dialog ripple = ShadowDialog.getLatestDialog();
        RippleBackground effect = ripple.findViewById(R.id.rippleb);
        assertTrue(ripple.isShowing());
        assertTrue(effect.isRippleAnimationRunning());

        // Advancing the main looper's clock by 5 s runs the delayed dismissal without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ripple.isShowing());
        assertFalse(effect.isRippleAnimationRunning());
    }

    @Test
    public void batteryWaveOpensBatteryInfoWithTheSavedLevel() {
        activity.progressBarbattery.performClick();
        // The started intent launches the screen, which shows the level the dashboard saved.
        BatteryInfo screen = Robolectric.buildActivity(BatteryInfo.class, nextStarted(BatteryInfo.class)).setup().get();
        assertEquals(100, ((WaveLoadingView) screen.findViewById(R.id.batteryWave)).getProgressValue());
        assertEquals("100 %", text(screen.findViewById(R.id.batteryPercentText)));
    }

    @Test
    public void storageBarOpensStorageWithTheSavedFigures() {
        activity.progressBar_storage.performClick();
        Storage screen = Robolectric.buildActivity(Storage.class, nextStarted(Storage.class)).setup().get();
        assertEquals("64.00 GB", text(screen.findViewById(R.id.totalStorageValue)));
        assertEquals("16.00 GB", text(screen.findViewById(R.id.usedStorageValue)));
        assertEquals("25%", text(screen.findViewById(R.id.percentageStorageText)));
        assertEquals(25, ((WaveLoadingView) screen.findViewById(R.id.storageWave)).getProgressValue());
    }

    @Test
    public void ramBarOpensPackages() {
        activity.progressBarRam.performClick();
        nextStarted(Packages.class);
    }

    @Test
    public void moreAppsDialogOpensFourStoreLinks() {
        activity.moreapps.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // All four buttons must open different links, each checked in viewLinks as a
        // play.google.com VIEW intent.
        assertEquals(4, viewLinks(dialog, R.id.install1, R.id.install2, R.id.install3, R.id.install4));
    }

    @Test
    public void backShowsTheExitDialogWhoseExitFinishesTheApp() throws InterruptedException {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The back press only opens the dialog; the activity keeps running until exit is tapped.
        assertFalse(activity.isFinishing());
        assertEquals(3, viewLinks(dialog, R.id.btngps, R.id.btnlostphone, R.id.btn_moreapps));

        dialog.findViewById(R.id.btnexit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // Destroying the activity must stop all three gauge threads, each given up to 4 s.
        dashboard.destroy();
        assertEquals(3, gauges.size());
        assertTrue(Device.ended(gauges));
    }

    @Test
    public void deleteDirRemovesNestedFoldersAndRefusesWhatIsNotThere() throws Exception {
        File root = new File(activity.getFilesDir(), "a");
        assertTrue(new File(root, "b/c").mkdirs());
        assertTrue(new File(root, "b/c/file").createNewFile());
        assertTrue(MainActivity.deleteDir(root));
        assertFalse(root.exists());

        // A path that no longer exists and a null argument both return false rather than throwing.
        assertFalse(MainActivity.deleteDir(root));
        assertFalse(MainActivity.deleteDir(null));
    }

    /** Taps each button and returns how many different links they opened with ACTION_VIEW. */
    private int viewLinks(Dialog dialog, int... buttons) {
        Set<String> links = new HashSet<>();
        for (int id : buttons) {
            dialog.findViewById(id).performClick();
            // Each call pops the oldest unread started intent, so a button that starts nothing
            // leaves null here and the test fails.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("play.google.com", intent.getData().getHost());
            links.add(intent.getDataString());
        }
        return links.size();
    }

    private Intent nextStarted(Class<?> screen) {
        // Pops the next started intent and fails unless it targets the given screen class; the
        // intent is returned so the caller can launch that screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
