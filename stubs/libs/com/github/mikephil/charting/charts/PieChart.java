// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): a plain View that draws the slices of the
// PieData it is given, with its legend, and reports a tapped slice to the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain View in this stub, whereas the library's PieChart descends through its Chart base from
 * ViewGroup.
 */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pie = new RectF();
    private final float density;
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    /** x index of the highlighted slice, or -1. */
    private int highlighted = -1;

    /**
     * Only the layout-inflation constructor exists here; the library's PieChart can also be built
     * from a Context alone.
     */
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Slices show their share of the sum, in percent, instead of their value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** No description is drawn: the app only ever clears it. */
    public void setDescription(String description) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** The see-through ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Turning the pie by touch is not offered here, so the pie stays where setRotationAngle puts it. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
    }

    public PieData getData() {
        return data;
    }

    /** Clears the highlight: the app only ever passes null. */
    public void highlightValues(Highlight[] highs) {
        highlighted = -1;
        invalidate();
    }

    private int colorAt(int i) {
        List<Integer> colors = data.getDataSet().getColors();
        return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size());
    }

    private float sum() {
        float sum = 0;
        for (Entry e : data.getDataSet().getYVals())
            sum += Math.abs(e.getVal());
        return sum;
    }

    private float sweep(Entry e, float sum) {
        return sum == 0 ? 0 : Math.abs(e.getVal()) / sum * 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing at all, whereas the library's chart draws its
        // no-data text.
        if (data == null)
            return;
        float w = getWidth(), h = getHeight();
        float chartW = w, chartH = h;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float form = 9 * density, gap = 3 * density, line = paint.getFontSpacing();
        float xSpace = legend.getXEntrySpace() * density, ySpace = legend.getYEntrySpace() * density;
        List<String> labels = data.getXVals();
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float widest = 0;
            for (String s : labels)
                widest = Math.max(widest, paint.measureText(s));
            chartW = Math.max(0, w - form - gap - widest - 2 * xSpace);
            float y = (h - labels.size() * (line + ySpace)) / 2;
            for (int i = 0; i < labels.size(); i++, y += line + ySpace)
                drawLegendEntry(canvas, i, chartW + xSpace, y, form, gap, line);
        } else {
            // Entries fill centred rows, a new row starting where the next would not fit.
            List<float[]> rows = new ArrayList<>();
            float rowW = 0;
            int start = 0;
            for (int i = 0; i < labels.size(); i++) {
                float ew = form + gap + paint.measureText(labels.get(i));
                if (i > start && rowW + xSpace + ew > w) {
                    rows.add(new float[]{start, i, rowW});
                    start = i;
                    rowW = ew;
                } else {
                    rowW += (i > start ? xSpace : 0) + ew;
                }
            }
            if (!labels.isEmpty())
                rows.add(new float[]{start, labels.size(), rowW});
            float y = h - legend.getYOffset() * density - rows.size() * (line + ySpace) + ySpace;
            chartH = Math.max(0, y - gap);
            for (float[] row : rows) {
                float x = (w - row[2]) / 2;
                for (int i = (int) row[0]; i < (int) row[1]; i++) {
                    drawLegendEntry(canvas, i, x, y, form, gap, line);
                    x += form + gap + paint.measureText(labels.get(i)) + xSpace;
                }
                y += line + ySpace;
            }
        }

        PieDataSet set = data.getDataSet();
        float shift = set.getSelectionShift() * density;
        float r = Math.max(0, Math.min(chartW, chartH) / 2 - shift);
        pie.set(chartW / 2 - r, chartH / 2 - r, chartW / 2 + r, chartH / 2 + r);
        List<Entry> entries = set.getYVals();
        float sum = sum(), angle = rotationAngle;
        float space = r == 0 ? 0 : (float) Math.toDegrees(set.getSliceSpace() * density / r);
        RectF shifted = new RectF();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sweep(entries.get(i), sum);
            RectF oval = pie;
            if (entries.get(i).getXIndex() == highlighted) {
                shifted.set(pie);
                shifted.inset(-shift, -shift);
                oval = shifted;
            }
            paint.setColor(colorAt(i));
            canvas.drawArc(oval, angle + space / 2, Math.max(0, sweep - space), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            paint.setAlpha(100);
            canvas.drawCircle(pie.centerX(), pie.centerY(), r * transparentCircleRadius / 100, paint);
            paint.setAlpha(255);
            canvas.drawCircle(pie.centerX(), pie.centerY(), r * holeRadius / 100, paint);
        }

        // Each value sits halfway between the hole's edge and the pie's.
        PercentFormatter formatter = data.getValueFormatter();
        float textR = r * (1 + (drawHole ? holeRadius / 100 : 0)) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setColor(data.getValueTextColor());
        angle = rotationAngle;
        for (Entry e : entries) {
            float sweep = sweep(e, sum);
            if (sweep > 0) {
                float value = usePercentValues ? e.getVal() / sum * 100 : e.getVal();
                String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
                double mid = Math.toRadians(angle + sweep / 2);
                canvas.drawText(text, pie.centerX() + textR * (float) Math.cos(mid),
                        pie.centerY() + textR * (float) Math.sin(mid) - (paint.ascent() + paint.descent()) / 2, paint);
            }
            angle += sweep;
        }
    }

    private void drawLegendEntry(Canvas canvas, int i, float x, float y, float form, float gap, float line) {
        paint.setColor(colorAt(i));
        float top = y + (line - form) / 2;
        canvas.drawRect(x, top, x + form, top + form, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(data.getXVals().get(i), x + form + gap, y - paint.ascent(), paint);
    }

    /**
     * A tap on a slice highlights it and reports it as onValueSelected(entry, 0, highlight); a tap on the
     * highlighted slice, the hole or beside the pie clears the highlight and reports onNothingSelected().
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null)
            return false;
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        float dx = event.getX() - pie.centerX(), dy = event.getY() - pie.centerY();
        double dist = Math.hypot(dx, dy), r = pie.width() / 2;
        Entry hit = null;
        if (dist <= r && !(drawHole && dist < r * holeRadius / 100)) {
            float a = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
            a = (a % 360 + 360) % 360;
            float sum = sum(), end = 0;
            for (Entry e : data.getDataSet().getYVals()) {
                end += sweep(e, sum);
                if (a < end) {
                    hit = e;
                    break;
                }
            }
        }
        if (hit == null || hit.getXIndex() == highlighted) {
            highlighted = -1;
            if (listener != null)
                listener.onNothingSelected();
        } else {
            highlighted = hit.getXIndex();
            if (listener != null)
                listener.onValueSelected(hit, 0, new Highlight(highlighted, 0));
        }
        invalidate();
        return true;
    }
}
