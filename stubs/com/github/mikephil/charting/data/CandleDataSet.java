/*
 * Stand-in for com.github.mikephil.charting.data.CandleDataSet (MPAndroidChart, not served by any registry):
 * candles; a falling candle (close below open) takes the decreasing colour.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    private Integer decreasingColor;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    /** Colour of candles whose close is at or below their open. */
    public int getDecreasingColor() {
        return decreasingColor == null ? getColor() : decreasingColor;
    }
}
