/*
 * Stand-in for the WaveLoadingView library, which no reachable registry serves: a small working
 * view that fills its box from the bottom in proportion to the progress value (0 to 100; more is
 * full) and redraws when the value changes. Only the members that the app calls are here.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.rgb(30, 136, 229));
        frame.setColor(Color.rgb(13, 71, 161));
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        canvas.drawRect(0, height - height * progressValue / 100f, width, height, fill);
        canvas.drawRect(2, 2, width - 2, height - 2, frame);
    }
}
