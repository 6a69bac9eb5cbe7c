/*
 * Stand-in for com.github.mikephil.charting.data.CandleEntry (MPAndroidChart, not served by any registry):
 * a candle: high and low shadow, open and close body.
 */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high, low, open, close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, Object data) {
        super(x, (shadowH + shadowL) / 2f, data);
        this.high = shadowH;
        this.low = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }

    @Override
    public float low() {
        return low;
    }

    @Override
    public float high() {
        return high;
    }
}
