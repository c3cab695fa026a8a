// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): which entry is highlighted.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;

    /** A pie has one data set, so only the x index is kept. */
    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
