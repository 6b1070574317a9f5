package com.valrarix.smart.manager.free.battery.saver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The host's part: gives Robolectric's device the RAM, storage and battery figures (in GB). */
final class Device {
    private static final double GB = 1e9;

    static void give(double ramTotal, double ramFree, double storageTotal, double storageUsed, int battery) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = (long) (ramTotal * GB);
        info.availMem = (long) (ramFree * GB);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        int blocks = (int) (storageTotal * GB / 4096), free = (int) ((storageTotal - storageUsed) * GB / 4096);
        for (File dir : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, blocks, free, free);
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", battery));
    }

    /** MainActivity's threads post to the main looper: runs it until the condition holds, 5 s at most. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs start and returns the threads that it left running in the given screen's code. */
    static Set<Thread> threadsStartedBy(Class<?> screen, Runnable start) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet(), started = new HashSet<>();
        start.run();
        Thread.sleep(200);
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (!before.contains(thread) && Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$"))) {
                started.add(thread);
            }
        });
        return started;
    }

    /** Waits up to 4 s for each thread and tells whether all have ended. */
    static boolean ended(Set<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            thread.join(4000);
        }
        return threads.stream().noneMatch(Thread::isAlive);
    }
}
