/*
 * Builds an AlertDialog for choosing an opaque RGB color with three linked controls: a hue strip,
 * a saturation/brightness square and a hex text field. The shared hsv array is the single state.
 * Touches on the strip and the square go through HueTouchHandler and DialogTouchHandler, which
 * write their hsv components, move a cursor and write new hex text. Any text change, including
 * those writes, is parsed back into hsv by onTextChanged, which re-shades the square and moves
 * both cursors. Cursor positions depend on measured view sizes, so the first real placement waits
 * for the first global layout.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ColorView;
import it.dv.pocket.engine.gui.MyButton;

import app.util.AppUtils;
import app.util.ClickHandler;

public class ColorPickerDialog implements View.OnClickListener, TextWatcher {

    /**
     * Hue in [0], from 0 up to 360, then saturation in [1] and value in [2], each from 0 to 1.
     * HueTouchHandler, DialogTouchHandler and onTextChanged write it, and the two cursor updaters
     * read it, so it stays a public, mutable array.
     */
    public final float[] hsv = new float[3];
    /**
     * Shown in oldColorView for comparison, and used by onTextChanged as the fallback when the hex
     * text does not parse.
     */
    public final int initialColor;
    public final ViewGroup container;
    public final View hueView;
    public final ColorView satBriView;
    public final ImageView cursorView;
    public final View oldColorView;
    public final View newColorView;
    public final ImageView targetView;
    public final EditText hexInput;
    public final AlertDialog dialog;
    public final OnColorSelectedListener listener;

    public ColorPickerDialog(Activity activity, int currentColor, OnColorSelectedListener v,
                             boolean palette, String title) {

        listener = v;

        Color.colorToHSV(currentColor, hsv);

        @SuppressLint("InflateParams") View dialogLayout =
                activity.getLayoutInflater().inflate(R.layout.color_dialog, null);

        hueView = dialogLayout.findViewById(R.id.ambilwarna_viewHue);
        satBriView = dialogLayout.findViewById(R.id.ambilwarna_viewSatBri);
        cursorView = dialogLayout.findViewById(R.id.ambilwarna_cursor);
        oldColorView = dialogLayout.findViewById(R.id.ambilwarna_warnaLama);
        newColorView = dialogLayout.findViewById(R.id.ambilwarna_warnaBaru);
        targetView = dialogLayout.findViewById(R.id.ambilwarna_target);
        container = dialogLayout.findViewById(R.id.ambilwarna_viewContainer);
        hexInput = dialogLayout.findViewById(R.id.ambilwarna_codice);
        // The watcher is attached before the setText further down, so that setText already runs
        // onTextChanged. At that point the views are unmeasured and both cursors land at offset
        // zero.
        hexInput.addTextChangedListener(this);

        satBriView.setHue(hsv[0]);

        initialColor = currentColor;
        oldColorView.setBackgroundColor(initialColor);
        newColorView.setBackgroundColor(initialColor);
        // The mask drops alpha, so 0x803366CC is shown as "#3366CC". The text is parsed back as a
        // fully opaque color.
        hexInput.setText(String.format("#%06X", 0xffffff & initialColor));

        hueView.setOnTouchListener(new HueTouchHandler(this));
        satBriView.setOnTouchListener(new DialogTouchHandler(this));

        dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, new ClickHandler(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        dialog.setView(dialogLayout, 0, 0, 0, 0);
        if (dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // An empty or all-whitespace title leaves the dialog without a title.
        if (title != null && title.trim().length() > 0) {
            dialog.setTitle(title);
        }

        // Measured sizes are zero until the first layout, so the cursors are placed here once. The
        // listener removes itself because each cursor update calls setLayoutParams, which requests
        // another layout and would fire this callback again.
        dialogLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHueCursor();
                updateSatBriCursor();
                dialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        MyButton btnPolicromo = dialogLayout.findViewById(R.id.btnPolicromo);
        btnPolicromo.setOnClickListener(this);
        btnPolicromo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The palette flag only selects the icon. A click on this button always goes to onClick.
        btnPolicromo.setImageDrawable(AppUtils.getDrawableRes(palette ? R.drawable.ics_tool_palette :
                R.drawable.ics_tool_undo));

    }

    /**
     * Maps hue to a height with hue 0 at the top, matching HueTouchHandler. For a height of 200
     * and a hue of 90, y = 200 - 90*200/360 = 150. Hue 0 gives y = 200, which is reset to 0.
     */
    public void updateHueCursor() {
        float y = hueView.getMeasuredHeight() - hsv[0] * hueView.getMeasuredHeight() / 360;
        if (y == hueView.getMeasuredHeight()) y = 0;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
        // RelativeLayout margins start inside the container's padding, so that padding is
        // subtracted. Half the cursor size is also subtracted so the cursor is centred on the
        // point.
        layoutParams.leftMargin = (int) (hueView.getLeft() - Math.floor(cursorView.getMeasuredWidth() >> 1) - container.getPaddingLeft());
        layoutParams.topMargin = (int) (hueView.getTop() + y - Math.floor(cursorView.getMeasuredHeight() >> 1) - container.getPaddingTop());
        cursorView.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void afterTextChanged(Editable s) {
    }

    public void updateSatBriCursor() {

        // Saturation runs left to right and value bottom to top. With a 200 by 100 square, s = 0.5
        // and v = 0.25 give x = 100 and y = 75.
        float x = hsv[1] * satBriView.getMeasuredWidth();
        float y = (1.f - hsv[2]) * satBriView.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        layoutParams.leftMargin = (int) (satBriView.getLeft() + x - Math.floor(targetView.getMeasuredWidth() >> 1) - container.getPaddingLeft());
        layoutParams.topMargin = (int) (satBriView.getTop() + y - Math.floor(targetView.getMeasuredHeight() >> 1) - container.getPaddingTop());
        targetView.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        // Reached from the button set up in the constructor. It passes 0 to the listener and
        // closes the dialog without going through the OK button.
        listener.onColorSelected(0);
        dialog.dismiss();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // If the text does not parse, for example a partly typed "#12", the color falls back to
        // initialColor and the error is logged.
        int color = initialColor;
        try {
            color = Color.parseColor(AppUtils.getTextViewTrimmed(hexInput));
        } catch (Exception e) {
            AppUtils.logError("ColorDialog-onTextChanged error", e);
        }
        newColorView.setBackgroundColor(color);
        // hsv is re-derived from the parsed 8-bit channels, so every touch edit makes a round trip
        // through the hex text and ends up quantized to the nearest RGB value.
        Color.colorToHSV(color, hsv);
        // The square is re-shaded for the new hue before both cursors are moved.
        satBriView.setHue(hsv[0]);
        updateHueCursor();
        updateSatBriCursor();
    }

    /**
     * Interface for color selection callback.
     */
    public interface OnColorSelectedListener {

        /**
         * Callback when a color has been selected.
         *
         * @param color The selected color
         */
        void onColorSelected(int color);

    }

}
