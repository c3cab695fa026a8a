// Stand-in for VisualizerView of the androidrecording library (com.skd.androidrecording): a plain View that has
// its renderers draw the latest bytes it was given.
package com.skd.androidrecording.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.skd.androidrecording.visualizer.renderer.BarGraphRenderer;

import java.util.ArrayList;
import java.util.List;

public class VisualizerView extends View {
    private final List<BarGraphRenderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private byte[] bytes;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Renderers added earlier keep drawing too, underneath. */
    public void addRenderer(BarGraphRenderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
    }

    /** Shows a waveform: one unsigned 8-bit value per sample, 128 being silence, as Visualizer captures it. */
    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null)
            return;
        rect.set(0, 0, getWidth(), getHeight());
        for (BarGraphRenderer renderer : renderers)
            renderer.render(canvas, bytes, rect);
    }
}
