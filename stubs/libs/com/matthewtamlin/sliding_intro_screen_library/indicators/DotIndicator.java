// Stand-in for the DotIndicator page indicator of com.matthewtamlin's sliding-intro-screen library: a plain View
// drawing one dot per item, the selected one in its own colour.
package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int selectedDotColor = Color.WHITE;
    private int unselectedDotColor = Color.LTGRAY;
    private int numberOfItems;
    private int selectedItem;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setSelectedDotColor(int color) {
        selectedDotColor = color;
        invalidate();
    }

    public void setUnselectedDotColor(int color) {
        unselectedDotColor = color;
        invalidate();
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
        invalidate();
    }

    /** Moves the selection to index; the change is shown at once, so animate makes no difference here. */
    public void setSelectedItem(int index, boolean animate) {
        selectedItem = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (numberOfItems * 16 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = 16 * density, radius = 4 * density;
        float x = (getWidth() - numberOfItems * step + step) / 2;
        for (int i = 0; i < numberOfItems; i++, x += step) {
            paint.setColor(i == selectedItem ? selectedDotColor : unselectedDotColor);
            canvas.drawCircle(x, getHeight() / 2f, i == selectedItem ? radius * 1.5f : radius, paint);
        }
    }
}
