/*
 * Tests the running-apps screen against a real Linux process renamed to an app package. Setup
 * seeds the device, taps the dashboard's RAM layout and launches Packages from the started intent,
 * recording the threads it starts; teardown kills the process and removes its folder. One test
 * checks the saved RAM figures, the listed process and thread shutdown; the other checks which
 * installed apps the kill button stops.
 */
package com.valrarix.smart.manager.free.battery.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    /** A running app process as AndroidProcesses finds it on Linux: its cmdline and /data/data folder. */
    private static final String APP = "com.example.running";
    private final File appData = new File("/data/data", APP);
    /**
     * The process whose cmdline carries APP; destroyed after each test.
     */
    private Process app;
    private ActivityController<Packages> controller;
    private Set<Thread> wave;
    private Packages screen;

    @Before
    public void openFromTheDashboard() throws Exception {
        appData.mkdirs();
        // exec -a sets argv[0] to APP while running cat, which waits on its open stdin and so
        // stays alive until destroyed.
        app = new ProcessBuilder("bash", "-c", "exec -a " + APP + " cat").start();
        Path cmdline = Path.of("/proc/" + app.pid() + "/cmdline");
        // Until exec happens the cmdline still shows bash, so this polls up to 100 × 20 ms, about
        // 2 s, for the new name.
        for (int i = 0; i < 100 && !Files.readString(cmdline).startsWith(APP); i++) {
            Thread.sleep(20);
        }
        Device.give(4, 1.5, 32, 6.5, 76);
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        dashboard.ramlayout.performClick();
        // The threads that Packages' inner classes leave running are recorded so the first test
        // can check that they end.
        wave = Device.threadsStartedBy(Packages.class, () -> controller = Robolectric.buildActivity(Packages.class, shadowOf(dashboard).getNextStartedActivity()).setup());
        screen = controller.get();
    }

    @After
    public void stopTheApp() {
        app.destroy();
        // File.delete removes only empty directories, so /data/data and /data go only if nothing
        // else is in them.
        appData.delete();
        appData.getParentFile().delete();
        appData.getParentFile().getParentFile().delete();
    }

    @Test
    public void ramScreenShowsTheSavedFiguresAndTheRunningApps() throws Exception {
        assertEquals("4.00 GB", text(R.id.totalRamValue));
        assertEquals("2.50 GB", text(R.id.usedRamValue));
        assertEquals("1.50 GB", text(R.id.freeRamValue));
        // 1.5 GB free of 4 is 37.5%, shown truncated as 37%.
        assertEquals("37%", text(R.id.percentageRamText));
        Device.until(() -> screen.progressbarRamSub.getProgressValue() > 0);
        assertEquals(37, screen.progressbarRamSub.getProgressValue());

        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals(1, list.getChildCount());
        assertEquals(APP, ((TextView) list.getChildAt(0)).getText().toString());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        controller.destroy();
        // Packages leaves one thread running, which must end once the screen is destroyed.
        assertEquals(1, wave.size());
        assertTrue(Device.ended(wave));
    }

    @Test
    public void killStopsInstalledUserAppsOnlyAndEmptiesTheList() {
        install("com.example.user", 0);
        // FLAG_SYSTEM marks this package as a system app.
        install("zz.example.system", ApplicationInfo.FLAG_SYSTEM);

        assertEquals(1, screen.processes.size());
        screen.kill_process.performClick();
        ActivityManager manager = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package last passed to killBackgroundProcesses, so the user app
        // was killed and the system app was not the last one.
        assertEquals("com.example.user", shadowOf(manager).getBackgroundPackage());
        assertEquals(0, screen.processes.size());
        // The adapter shares the screen's list, so clearing that list also empties the rows.
        assertEquals(0, screen.packages_adapter.getItemCount());
    }

    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        // Registers the package with Robolectric's package manager so the screen's query of
        // installed apps returns it.
        shadowOf(screen.getPackageManager()).installPackage(info);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
