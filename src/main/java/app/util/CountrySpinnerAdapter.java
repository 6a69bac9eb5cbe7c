/*
 * Adapter that draws each Book as a single-line white MyLabel, for both the closed spinner and its
 * dropdown list. The background depends on chapterCount: 1 gets the chest drawable, 2 gets a state
 * list built from spinner drawable type 2, and any other value gets one built from type 0, in each
 * case keyed by verseCount. A null item gets the chest drawable and empty text. Any error while
 * building the view is printed and the recycled view is returned unchanged.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.List;

import app.model.Book;

public class CountrySpinnerAdapter extends TintedListAdapter<Book> {
    /**
     * One shared instance is set on every label, giving full width and wrap-content height.
     */
    public static final AbsListView.LayoutParams DROPDOWN_PARAMS
            = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT);
    public final List<Book> items;
    public final Activity activity;
    public CountrySpinnerAdapter(Activity act, List<Book> items) {
        super(act, R.layout.spinner_big_layout, items);
        this.activity = act;
        this.items = items;
    }
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        try {
            MyLabel label = (MyLabel) cnvtView;
            // A new label is created only when there is no recycled view, and its text color and
            // single-line setting are set only then, as reused labels keep them.
            if (label == null) {
                label = new MyLabel(activity);
                label.setTextColor(0xffffffff);
                label.setSingleLine();
            }
            label.setLayoutParams(DROPDOWN_PARAMS);
            Book paese = items.get(position);

            // Imposta l'icona di riferimento
            // Verifica se è una cassa, se si imposta l'icona
            if (paese != null) {
                if (paese.chapterCount == 1) {
                    label.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);
                } else if (paese.chapterCount == 2) {
                    // Badge con solo simbolo librone
                    int iconD = paese.verseCount;

                    // A StateListDrawable uses the first entry that matches, so the pressed entry
                    // has to come before the catch-all entries.
                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_pressed},
                            AppUtils.getDrawableRes(R.drawable
                                    .btn_valigetta_spinner_pressed));
                    sld.addState(StateSet.WILD_CARD,
                            AppUtils.getSpinnerDrawable(2,iconD));
                    sld.addState(new int[0], AppUtils.getSpinnerDrawable(2,iconD));

                    label.setBackground(sld);

                } else {
                    // Badge con simbolo bandiere
                    int iconD = paese.verseCount;

                    StateListDrawable sld = new StateListDrawable();
                    sld.addState(new int[]{android.R.attr.state_pressed},
                            AppUtils.getDrawableRes(R.drawable
                                    .btn_book_spinner_pressed));
                    sld.addState(StateSet.WILD_CARD,
                            AppUtils.getSpinnerDrawable(0,iconD));
                    sld.addState(new int[0], AppUtils.getSpinnerDrawable(0,iconD));

                    label.setBackground(sld);

                }
            } else {
                label.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);
            }

            // Setta il testo dell'item
            if (paese == null || paese.bookNumber == 0) {
                label.setText("");
            } else {
                // Shown as number and title, e.g. bookNumber 3 and title "Italia" give "3:Italia".
                // A bookNumber of 0 shows no text.
                label.setText(""+paese.bookNumber+":"+paese.title);
            }

            label.setGravity(Gravity.CENTER_VERTICAL);

            return label;
        } catch (Throwable thr) {
            thr.printStackTrace();
            // May return null when no recycled view was given.
            return cnvtView;
        }
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup parent) {
        // The closed spinner reuses the dropdown rendering, so the selected item looks the same as
        // its entry in the list.
        return getDropDownView(position,cnvtView,parent);
    }
}
