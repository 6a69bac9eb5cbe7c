/*
 * Feeds a spinner with one placeholder Book, drawing both the closed spinner and its drop-down row
 * as an empty MyLabel over the spinner_cassettiera_drawable background.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import app.model.Book;

public class CoinSpinnerAdapter extends TintedListAdapter<Book> {
    public final Activity activity;

    public CoinSpinnerAdapter(Activity activity) {
        super(activity, R.layout.spinner_big_layout, new Book[] {new Book()});
        this.activity = activity ;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        MyLabel result;
        // The else-branch cast relies on every view returned here being a MyLabel; white text is
        // set only when a label is created.
        if(convertView==null) {
            result = new MyLabel(activity);
            result.setTextColor(Color.WHITE);
        } else {
            result = (MyLabel)convertView;
        }

        result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        result.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);

        // Text is cleared on every call, so only the background shows.
        result.setText("");

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, parent);
    }
}
