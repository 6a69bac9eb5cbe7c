/*
 * Handles touches on the dialog's hue strip for kind 0, turning vertical position into a hue and
 * updating the square, cursor, preview and hex text. Kind 1 guards a CoinEditActivity notes field
 * against parent scrolling, in the same way as DialogTouchHandler.
 */
package app.filter;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import app.actions.CoinEditActivity;

public final class HueTouchHandler implements View.OnTouchListener {

    public final int kind;
    public final Object target;

    public HueTouchHandler(CoinEditActivity v) {
        kind = 1;
        target = v;
    }

    public HueTouchHandler(ColorPickerDialog v) {
        kind = 0;
        target = v;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                ColorPickerDialog grp = (ColorPickerDialog) target;
                if (event.getAction() != MotionEvent.ACTION_MOVE &&
                        event.getAction() != MotionEvent.ACTION_DOWN &&
                        event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                view.performClick();
                float y = event.getY();
                if (y < 0.f) y = 0.f;
                // Example: with a height of 200, y = 250 becomes 199.999, giving a hue of about
                // 0.0018 instead of a full 360.
                if (y > grp.hueView.getMeasuredHeight()) y = grp.hueView.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
                // With a height of 200, y = 50 gives 360 - 1.8*50 = 270.
                float hue = 360.f - 360.f / grp.hueView.getMeasuredHeight() * y;
                // y = 0 gives 360, which is folded to 0 to stay within the 0 to 360 range that
                // Color uses.
                if (hue == 360.f) hue = 0.f;
                grp.hsv[0] = hue;
                grp.satBriView.setHue(grp.hsv[0]);
                grp.updateHueCursor();
                int mColor = Color.HSVToColor(grp.hsv);
                grp.newColorView.setBackgroundColor(mColor);
                mColor = 0xffffff & mColor;
                // Fires the dialog's onTextChanged, which re-derives hsv from this text.
                grp.hexInput.setText(String.format("#%06X", mColor));
                return true;
            }
            default: {
                // Disallow the touch request for parent
                // scroll on touch of child view
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                else
                    ((CoinEditActivity) target).notesEditText.performClick();
                return false;
            }
        }
    }

}
