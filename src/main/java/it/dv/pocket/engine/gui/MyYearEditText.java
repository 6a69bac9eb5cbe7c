package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.gui.maschere.MascheraDialogUltimiArrivi;

import app.ui.tasks.BasicMenuActivity;

import app.util.AppUtils;

/**
 * Come MyEditText, ma se l'utente clicca sopra apre la mascherina ultimi arrivi
 */
public class MyYearEditText extends MyEditText {

    /**
     * Passed unchanged to the selection dialog.
     */
    public ActivityResultLauncher<Intent> launcher;

    public MyYearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // l'utente non puo' scrivere direttamente in questa casella
        setKeyListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Both DOWN and UP return true so the whole gesture keeps coming here. Every other action
        // returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // al rilascio apro la dialog
                performClick();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Click listeners still run when the view is disabled. Only opening the dialog is skipped.
        super.performClick();

        if (!isEnabled()) {
            return false;
        }

        // The host activity has to be a BasicMenuActivity, or this cast throws.
        BasicMenuActivity act = (BasicMenuActivity) AppUtils.findActivity(getContext());
        if (act != null) {
            // apro la mascherina di selezione dall'elenco ultimi arrivi
            MascheraDialogUltimiArrivi.launchDialog(act, launcher,
                    AppUtils.getTextViewTrimmed(this), true);
        }

        return true;
    }
}
