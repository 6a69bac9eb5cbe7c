/*
 * Text span that, when enlarged, draws with AppUtils.customTypeface at 1.6 times the size, and
 * otherwise with the default typeface at unchanged size.
 */
package app.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class ScaledTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;
    public final boolean enlarged;

    public ScaledTypefaceSpan(boolean enlarged) {
        super("");
        this.typeface = enlarged ? AppUtils.customTypeface : Typeface.DEFAULT;
        this.enlarged = enlarged;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (enlarged) paint.setTextSize(paint.getTextSize() * 1.6F);
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring applies the same change as drawing so layout matches what is drawn, for
        // example 20 px measured as 32 px.
        if (enlarged) paint.setTextSize(paint.getTextSize() * 1.6F);
        paint.setTypeface(typeface);
    }
}
