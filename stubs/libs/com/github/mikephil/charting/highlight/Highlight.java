// Stand-in for MPAndroidChart v2 (com.github.mikephil.charting): the highlight handed to OnChartValueSelectedListener.
package com.github.mikephil.charting.highlight;

public class Highlight {
    /** Nothing reads a highlight back, so neither index is kept. */
    public Highlight(int xIndex, int dataSetIndex) {
    }
}
