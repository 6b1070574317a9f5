/*
 * Seeds the emulated device through Device.give and builds MainActivity through its full start-up.
 * It then lets the activity's threads post to the main looper for about 1.5 seconds, prints the
 * RAM, storage and battery gauges, and draws the window into a PNG.
 */
package com.valrarix.smart.manager.free.battery.saver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity as Android's launcher does, on a device whose figures come from
 * -D properties (GB): ram, ramFree, storage, storageUsed, and battery (percent). Prints the
 * dashboard's figures and saves target/dashboard.png. Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private static double property(String name, double fallback) {
        // Reads a -D value as a double, falling back to the default; a value that is not a number
        // throws NumberFormatException and fails the run.
        return Double.parseDouble(System.getProperty(name, String.valueOf(fallback)));
    }

    @Test
    public void start() throws Exception {
        // The battery value is truncated to an int, so -Dbattery=76.9 gives 76.
        Device.give(property("ram", 4), property("ramFree", 1.5), property("storage", 64),
                property("storageUsed", 23.7), (int) property("battery", 76));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1500;
        // The condition is only the clock, so the main looper is idled in 50 ms steps for about
        // 1.5 s instead of until a gauge fills.
        Device.until(() -> System.currentTimeMillis() > end);

        System.out.println("RAM:     " + activity.useRam.getText() + activity.totalRam.getText()
                + ", bar " + activity.progressBarRam.getProgress() + "% free");
        System.out.println("Storage: " + activity.useStorage.getText() + activity.totalStorage.getText()
                + ", bar " + activity.progressBar_storage.getProgress());
        System.out.println("Battery: " + activity.progress_battery_txt.getText()
                + ", wave " + activity.progressBarbattery.getProgressValue());

        View window = activity.getWindow().getDecorView();
        // The NATIVE graphics mode set on the class makes draw render real pixels into this
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            // PNG is lossless, so the quality argument has no effect; the path is relative to the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/dashboard.png");
    }
}
