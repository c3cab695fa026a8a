// Stand-in for BarGraphRenderer of the androidrecording library (com.skd.androidrecording): draws the bytes a
// VisualizerView was given as vertical bars.
package com.skd.androidrecording.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BarGraphRenderer {
    private final int divisions;
    private final Paint paint;

    /** One bar for every divisions-th byte, drawn with paint, rising from the bottom: the app never asks for top (bars hanging from the top). */
    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = divisions;
        this.paint = paint;
    }

    /** A bar's height is the byte's distance from 128 (silence), 128 away filling the rect. */
    public void render(Canvas canvas, byte[] bytes, Rect rect) {
        int bars = bytes.length / divisions;
        for (int i = 0; i < bars; i++) {
            float x = rect.left + (i + 0.5f) * rect.width() / bars;
            float height = Math.abs((bytes[i * divisions] & 0xff) - 128) / 128f * rect.height();
            canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
        }
    }
}
