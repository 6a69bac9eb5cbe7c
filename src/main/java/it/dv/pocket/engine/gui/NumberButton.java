/*
 * Numeric stepper: a text box between minus and plus buttons that keeps its value within
 * minValue..maxValue. Button clicks and setValue clamp and write the new number, and onTextChanged
 * clamps what the user types by writing the bound back. Both paths call the registered
 * OnChangeNumberListener. getValue resets the box to "1" whenever its text is not an int.
 * Orientation, editability and sizes come from XML attributes.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;

import app.util.AppUtils;

public class NumberButton extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * Inclusive bounds; the setters below do not re-clamp the value already shown.
     */
    public int minValue = 1;
    public int maxValue = Integer.MAX_VALUE;

    public EditText editText;

    /**
     * One listener only; setting another replaces it, and null stops notifications.
     */
    public OnChangeNumberListener listener = null;

    /**
     * Told of every change of the value.
     */
    public interface OnChangeNumberListener {
        void onChangeNumber(NumberButton wheel);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // leggo attributi
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumberButton);
        boolean editable = array.getBoolean(R.styleable.NumberButton_editable, true);
        boolean vertical = array.getBoolean(R.styleable.NumberButton_vertical, false);
        // Widths and text size default to -1, which keeps the sizes of the inflated layout.
        int buttonWidth = array.getDimensionPixelSize(R.styleable.NumberButton_buttonWidth, -1);
        int textWidth = array.getDimensionPixelSize(R.styleable.NumberButton_textWidth, -1);
        int textSize = array.getDimensionPixelSize(R.styleable.NumberButton_numberTextSize, -1);
        array.recycle();

        // layout del widget
        LayoutInflater inflater = LayoutInflater.from(context);
        if (vertical) {
            // Inflating into this attaches the children, so the findViewById calls below find the
            // buttons and the box.
            inflater.inflate(R.layout.number_button_ver, this);
        } else {
            inflater.inflate(R.layout.number_button_hor, this);
        }

        // controller per il + e -
        TextView buttonAdd = findViewById(R.id.button_add);
        buttonAdd.setOnClickListener(this);
        buttonAdd.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));

        TextView buttonSub = findViewById(R.id.button_sub);
        buttonSub.setOnClickListener(this);
        buttonSub.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));


        // casella di testo del numero immesso
        editText = findViewById(R.id.text_count);
        // Every text change, whether typed or set from code, runs onTextChanged.
        editText.addTextChangedListener(this);
        editText.setOnClickListener(this);
        setEditable(editable);
        editText.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));

        // cambio size del testo
        if (textSize > 0) {
            // Pixel unit, matching getDimensionPixelSize.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // cambio width delle caselle
        if (buttonWidth > 0) {
            // One params object shared by both buttons gives them the same fixed width and full
            // height.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            buttonSub.setLayoutParams(buttonParams);
            buttonAdd.setLayoutParams(buttonParams);
        }
        if (textWidth > 0) {
            editText.setLayoutParams(new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * checks sulla casella di testo del numero
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // controls sul numero immesso...
        int currentValue = getValue();

        if (currentValue < minValue) {
            // serve nel caso l'utente digiti un valore inferiore al min
            currentValue = minValue;
            // setText re-enters onTextChanged with the clamped text, which notifies too, so a
            // clamp notifies twice; with min 1, typing 0 writes "1".
            editText.setText(String.valueOf(currentValue));
        }

        if (currentValue > maxValue) {
            // serve nel caso l'utente digiti un valore superiore al max
            currentValue = maxValue;
            // Example: with max 10, typing 25 writes "10".
            editText.setText(String.valueOf(currentValue));
        }

        // valore cambiato: notifico il listener
        if (listener != null) {
            listener.onChangeNumber(this);
        }
    }

    private void setEditable(boolean value) {
        // Non-editable means not focusable and no key listener, so the value changes only through
        // the buttons or setValue.
        editText.setFocusable(value);
        if (value) {
            // Accepts digits only, with no sign, so typed values cannot be negative.
            editText.setKeyListener(new DigitsKeyListener());
        } else {
            editText.setKeyListener(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public int getValue() {
        try {
            // Empty text or a number beyond int range throws and lands in the catch.
            return Integer.parseInt(AppUtils.getTextViewTrimmed(editText));
        } catch (NumberFormatException nfe) {
            AppUtils.logError("NumberButton.getValue - Error", nfe);
            // Resets to "1" whatever minValue is; this setText also runs onTextChanged.
            editText.setText("1");

            // valore cambiato: notifico il listener
            if (listener != null) {
                listener.onChangeNumber(this);
            }

            return 1;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Read before stepping, so a malformed box is first reset to 1 and then stepped.
        int currentValue = getValue();

        if (id == R.id.button_add) {
            // setValue clamps, so plus at maxValue leaves the value unchanged.
            setValue(currentValue + 1);
        } else if (id == R.id.button_sub) {
            setValue(currentValue - 1);
        } else if (id == R.id.text_count) {
            // tengo il cursore fisso sull'ultima lettera della casella di testo
            editText.setSelection(AppUtils.getTextViewTrimmed(editText).length());
        }
    }

    public void setMaxValue(int max) {
        this.maxValue = max;
    }

    public void setMinValue(int min) {
        this.minValue = min;
    }

    public void setOnChangeNumberListener(OnChangeNumberListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        // blocco value tra min e max
        if (value < minValue) {
            // Example: with min 1 and max 10, setValue(0) writes "1" and setValue(15) writes "10".
            value = minValue;
        } else if (value > maxValue) {
            value = maxValue;
        }
        // This setText also fires onTextChanged, which notifies before the explicit call below.
        editText.setText(String.valueOf(value));

        // valore cambiato: notifico il listener
        if (listener != null) {
            listener.onChangeNumber(this);
        }
    }
}
