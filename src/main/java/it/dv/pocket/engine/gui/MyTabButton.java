/*
 * Tab button that shows a selected or unselected top icon according to its checked flag. Its label
 * is the content description padded with spaces. View clicks are handled by a
 * TabOrCancelClickListener registered through the superclass. The overridden setOnClickListener
 * only stores the listener in clickListener and does not attach it to the view.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.filter.TabOrCancelClickListener;

import app.util.AppUtils;

import it.dv.pocket.engine.R;

public class MyTabButton extends AppCompatButton {

    public boolean checked;
    public Drawable selectedIcon, unselectedIcon;
    public View.OnClickListener clickListener;

    public MyTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppUtils.setElevationCompat(this);
        AppUtils.applyDeskFilter(getBackground(), false);
        if (attrs != null) {
            try {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCheckButton);
                final int cod = context.getResources().getDimensionPixelSize(R.dimen.toolbar_button_dim);
                // Icons are square and sized from toolbar_button_dim divided by 2.2. For example,
                // 110 px gives 50 px.
                final int size = (int) ((double) cod / 2.2);

                selectedIcon = a.getDrawable(R.styleable.MyCheckButton_imgSelected);
                if (selectedIcon != null) {
                    selectedIcon.setBounds(0, 0, size, size);
                }
                unselectedIcon = a.getDrawable(R.styleable.MyCheckButton_imgUnselected);
                if (unselectedIcon != null) {
                    unselectedIcon.setBounds(0, 0, size, size);
                }

                a.recycle();
            } catch (Throwable t) {
                // Any failure while reading attributes is logged, and the icons may stay null.
                AppUtils.logError("MyCheckButton - Error", t);
            }
        }

        setBackgroundResource(R.drawable.mytab_background);
        // The button starts unchecked, so the unselected icon is shown.
        setChecked(false);

        // The click listener is attached only if the button is clickable at construction time.
        if (isClickable()) {
            super.setOnClickListener(new TabOrCancelClickListener(this));
        }

        // The content description is passed with a space before and after to the param_param_param
        // resource.
        setText(context.getString(R.string.param_param_param, " ", getContentDescription(), " "));
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The bounds set in the constructor are used here. A null icon shows no top drawable.
        setCompoundDrawables(null, checked ? selectedIcon : unselectedIcon, null, null);
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is only stored. The view's real click handler remains the one set in the
        // constructor.
        this.clickListener = listener;
    }

    @Override
    public void setVisibility(int visibilita) {
        super.setVisibility(visibilita);
        setFocusable(getVisibility() == VISIBLE);
    }
}
