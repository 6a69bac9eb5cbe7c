/*
 * Spinner adapter over strings. Every item, both in the closed spinner and in the dropdown, is
 * drawn as a centered TextView in AppUtils.customTypeface at 1.6 times a base size, on a
 * transparent background.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class SymbolSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Base size in pixels, shared by all instances and captured once from the first TextView
     * styled.
     */
    public static float textSize;

    public SymbolSpinnerAdapter(Context context, String[] strings) {
        super(context, R.layout.spinner_symbol_big_layout, strings);
    }

    public static void styleTextView(TextView text, boolean backgFlag) {
        text.setTypeface(AppUtils.customTypeface);
        text.setGravity(Gravity.CENTER);
        text.setTextScaleX(1.0f);
        // Capturing the size only while it is 0 stops recycled views from compounding: a view
        // already at 1.6x would otherwise grow again each time it is bound.
        if (textSize == 0.0f) {
            textSize = text.getTextSize();
        }
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.6f);

        if (backgFlag) {
            text.setBackgroundColor(AppUtils.getColorRes(android.R.color.transparent));
        }
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup viewGroup) {
        TextView textView = (TextView) super.getView(position, convertedView, viewGroup);

        textView.setBackgroundColor(AppUtils.getColorRes(android.R.color.transparent));

        styleTextView(textView, true);

        return textView;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // Uses super.getView, so dropdown rows inflate the same layout passed to the constructor
        // as the closed view does.
        TextView tv = (TextView) super.getView(i, view, viewGroup);
        styleTextView(tv, true);
        return tv;
    }

}
