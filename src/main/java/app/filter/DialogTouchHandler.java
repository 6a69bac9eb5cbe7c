/*
 * Serves as one touch listener for three kinds of target, picked by the constructor and stored in
 * kind, which onTouch uses to choose a cast and a behaviour. For ColorPickerDialog it turns a
 * touch inside the saturation/brightness square into hsv values and pushes the result into the
 * dialog's cursor, preview and hex field. For the other two targets it keeps the parent from
 * intercepting the gesture until the finger lifts, and otherwise clicks that target's notes field.
 */
package app.filter;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import app.actions.AbstractFilterActivity;
import app.actions.CoinEditorBase;

public final class DialogTouchHandler implements View.OnTouchListener {

    /**
     * 0 is ColorPickerDialog, 1 is CoinEditorBase and 2 is AbstractFilterActivity. The default
     * branch serves 2.
     */
    public final int kind;
    public final Object target;

    public DialogTouchHandler(AbstractFilterActivity v) {
        kind = 2;
        target = v;
    }

    public DialogTouchHandler(CoinEditorBase v) {
        kind = 1;
        target = v;
    }

    public DialogTouchHandler(ColorPickerDialog v) {
        kind = 0;
        target = v;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                ColorPickerDialog grp = (ColorPickerDialog) target;
                // Any other action, such as CANCEL, is left unconsumed.
                if (event.getAction() != MotionEvent.ACTION_MOVE &&
                        event.getAction() != MotionEvent.ACTION_DOWN &&
                        event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                view.performClick();
                float x = event.getX();
                float y = event.getY();
                // The finger can leave the view while MOVE events keep arriving, so x and y are
                // clamped to the square's measured bounds.
                if (x < 0.f) x = 0.f;
                if (x > grp.satBriView.getMeasuredWidth()) x = grp.satBriView.getMeasuredWidth();
                if (y < 0.f) y = 0.f;
                if (y > grp.satBriView.getMeasuredHeight())
                    y = grp.satBriView.getMeasuredHeight();
                // With a width of 200 and x = 50, saturation is 0.25. With a height of 100 and y =
                // 25, value is 0.75.
                grp.hsv[1] = 1.f / grp.satBriView.getMeasuredWidth() * x;
                grp.hsv[2] = 1.f - 1.f / grp.satBriView.getMeasuredHeight() * y;
                grp.updateSatBriCursor();
                int mColor = Color.HSVToColor(grp.hsv);
                grp.newColorView.setBackgroundColor(mColor);
                mColor = 0xffffff & mColor;
                // This setText fires the dialog's onTextChanged, which parses the text and
                // overwrites hsv with the quantized color.
                grp.hexInput.setText(String.format("#%06X", mColor));
                return true;
            }
            case 1: {
                CoinEditorBase grp = (CoinEditorBase) target;
                // Disallow the touch request for parent
                // scroll on touch of child view
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking strips the pointer-index bits, so multi-touch UP events still match.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                else
                    grp.notesField.performClick();
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
            default: {
                // Disallow the touch request for parent
                // scroll on touch of child view
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                else
                    ((AbstractFilterActivity) target).noteField.performClick();
                return false;
            }
        }
    }

}
