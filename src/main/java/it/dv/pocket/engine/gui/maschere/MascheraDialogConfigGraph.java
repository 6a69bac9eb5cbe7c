/*
 * Edits chart settings: a font size on a discrete seek bar, six colors chosen through a color
 * picker, and two on/off options. onCreate loads them from AppConfig.getChartConfig and shows each
 * color as its button's background; the color fields hold the values the picker opens with. Save
 * and default clicks hand the clicked view to a UiActionRunnable on the shared executor, and
 * cancel goes through DiscardGuard. The save button's enabled state serves as the unsaved-changes
 * flag, which edits set and onCreate clears.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.actions.ConfigItemListener;
import app.filter.ColorPickerDialog;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DiscardGuard;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckBox;

import java.util.concurrent.ThreadPoolExecutor;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MascheraDialogConfigGraph extends BasicMenuActivity implements View.OnClickListener,

        DiscreteSeekBar.OnProgressChangeListener
{
    public static final int DEFAULT_VALUE = 0;
    public DiscreteSeekBar fontSeekBar;
    public MyButton saveButton;
    public MyButton colorCrButton, colorNiButton, colorOdButton, colorPrButton, colorAvButton, colorBkButton;
    public MyCheckBox showFlagsCheck, showAnimationCheck;
    /**
     * Current colors, one per button, which onClick passes to the picker as its starting color.
     */
    public int colorCr, colorNi, colorOd, colorPr, colorAv, colorBk;


    @Override
    public void onClick(View view) {
        // Save and default share one runnable, which gets the clicked view to tell them apart.
        if (view.getId() == R.id.btnSave || view.getId() == R.id.btnDefault) {
            ((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(this, view));

        }else if (view.getId() == R.id.btnCancel) {

            // DiscardGuard is told whether save is enabled, meaning unsaved edits, before finish
            // runs.
            new DiscardGuard(this) {
                @Override
                public void doClose() {
                    finish();
                }
            }.requestClose(saveButton.isEnabled());

        } else if ("tagColore".equals(view.getTag())){
            // If the tagged view is none of the six color buttons, -1 stays as the starting color.
            int defaultColor = -1;
            try{
                if (view.getId() == R.id.btnColCr) {
                    defaultColor = colorCr;
                } else if (view.getId() == R.id.btnColNI) {
                    defaultColor = colorNi;
                } else if (view.getId() == R.id.btnColOD) {
                    defaultColor = colorOd;
                }else if (view.getId() == R.id.btnColPr) {
                    defaultColor = colorPr;
                } else if (view.getId() == R.id.btnColAv) {
                    defaultColor = colorAv;
                } else if (view.getId() == R.id.btnColBk) {
                    defaultColor = colorBk;
                }
            }catch (Exception e) {
            }
            ColorPickerDialog dialog = new ColorPickerDialog(this, defaultColor,
                    new ConfigItemListener(this, view.getId()), false,null);
            dialog.dialog.show();
        }else{
            // Any other click, such as on either check box, marks the screen as changed unless the
            // app is read-only.
            AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, R.string.help_dialog_config_graph, R.layout.maschera_dialog_config_graph, false);

        this.saveButton = this.findViewById(R.id.btnSave);
        this.saveButton.setOnClickListener(this);
        this.findViewById(R.id.btnCancel).setOnClickListener(this);
        this.findViewById(R.id.btnDefault).setOnClickListener(this);

        this.colorCrButton = this.findViewById(R.id.btnColCr);
        this.colorCrButton.setOnClickListener(this);

        this.colorNiButton = this.findViewById(R.id.btnColNI);
        this.colorNiButton.setOnClickListener(this);

        this.colorOdButton = this.findViewById(R.id.btnColOD);
        this.colorOdButton.setOnClickListener(this);

        this.colorPrButton = this.findViewById(R.id.btnColPr);
        this.colorPrButton.setOnClickListener(this);

        this.colorAvButton = this.findViewById(R.id.btnColAv);
        this.colorAvButton.setOnClickListener(this);

        this.colorBkButton = this.findViewById(R.id.btnColBk);
        this.colorBkButton.setOnClickListener(this);

        showFlagsCheck = this.findViewById(R.id.chkShowFlags);
        showFlagsCheck.setOnClickListener(this);
        showAnimationCheck = this.findViewById(R.id.chkShowAnimation);
        showAnimationCheck.setOnClickListener(this);

        // In this array, index 0 is the font size and 1 to 6 are the colors in button order Cr,
        // NI, OD, Pr, Av, Bk. Indexes 7 and 8 hold the two check boxes, with 1 meaning on; a
        // shorter array leaves those boxes unchecked.
        int[] config = AppConfig.getChartConfig();
        fontSeekBar = this.findViewById(R.id.txtFont);
        // Progress is set before the listener is attached, so loading the value does not enable
        // save.
        fontSeekBar.setProgress(config[0]);
        fontSeekBar.setOnProgressChangeListener(this);

        colorCr = config[1];
        colorCrButton.setBackgroundColor(colorCr);

        colorNi = config[2];
        colorNiButton.setBackgroundColor(colorNi);

        colorOd = config[3];
        colorOdButton.setBackgroundColor(colorOd);

        colorPr = config[4];
        colorPrButton.setBackgroundColor(colorPr);

        colorAv = config[5];
        colorAvButton.setBackgroundColor(colorAv);

        colorBk = config[6];
        colorBkButton.setBackgroundColor(colorBk);

        showFlagsCheck.setChecked(config.length > 7 && config[7] == 1);

        showAnimationCheck.setChecked(config.length > 8 && config[8] == 1);

        // Starts with save disabled, since nothing is unsaved right after loading.
        AppUtils.setImageButtonEnabled(saveButton, false);
        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekbar, int arg1, boolean fromUser) {
        // Moving the font bar enables save unless the app is read-only.
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar arg0) {
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar arg0) {
    }

    @Override
    public void applySaveEnabled(boolean pEditico) {
        // Save is enabled only when requested and the app is not read-only.
        AppUtils.setImageButtonEnabled(saveButton, pEditico && !AppConfig.isReadOnly());
    }

    @Override
    public boolean isSaveEnabled() {
        return saveButton.isEnabled();
    }
}
