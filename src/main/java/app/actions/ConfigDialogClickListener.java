/*
 * This button listener serves the MascheraConfig screen, and its mode picks the action. Mode 0
 * drops the row waiting for deletion and cancels the dialog, mode 1 cancels it and opens the
 * position-import dialog, and any other mode finishes the screen. The import dialog and its table
 * are stored in fields of the config screen. Their buttons use that screen as their click
 * listener, so the screen's own handlers can reach the dialog through those fields.
 */
package app.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TableLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import app.util.AppUtils;

public final class ConfigDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final MascheraConfig config;

    public ConfigDialogClickListener(MascheraConfig config, int mode) {
        this.mode = mode;
        this.config = config;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        switch (mode) {
            case 0:
                // The row held in pendingDeleteRow is forgotten before the dialog closes, so this
                // choice leaves that row in place.
                config.pendingDeleteRow = null;
                arg0.cancel();
                break;
            case 1:
                doImportPositions(arg0);
                break;
            default:
                config.finish();
                break;
        }
    }

    private void doImportPositions(DialogInterface arg0) {
        MascheraConfig process = config;
        // The clicked dialog is cancelled before the import dialog is built and shown.
        arg0.cancel();
        process.positionsDialog = new Dialog(process, R.style.PCCDialogTheme);
        process.positionsDialog.setContentView(R.layout.maschera_dialog_bookchooser);
        process.positionsDialog.setTitle(process.getString(R.string.import_file));
        ((ActionBar) process.positionsDialog.findViewById(R.id.actionbar)).setTitle(R.string.import_file);
        process.positionsDialog.setCancelable(true);
        process.positionsDialog.setCanceledOnTouchOutside(true);
        ((MyCheckBox) process.positionsDialog.findViewById(R.id.chkSkipPosPerScarti)).setText(AppUtils.resolveAppStrings(process, process.getString(R.string.config_skip_position_for_discarded)));
        process.positionsDialog.findViewById(R.id.btnOkPositions).setOnClickListener(process);
        process.positionsDialog.findViewById(R.id.btnAddPositions).setOnClickListener(process);
        process.positionsDialog.findViewById(R.id.btnClosePositions).setOnClickListener(process);
        // The ordering section of the shared layout is hidden in this dialog.
        process.positionsDialog.findViewById(R.id.layOrdinamento).setVisibility(View.GONE);
        process.tblPositions = (TableLayout) process.positionsDialog.findViewById(R.id.tblPosizioni);
        // The table is emptied first, so after the next two lines it holds exactly the header row
        // followed by one row from addPositionRow.
        process.tblPositions.removeAllViews();
        process.tblPositions.addView(process.createHeaderRow(process.getResources().getStringArray(R.array.config_import_positions), -1, null), AppUtils.tableLayoutParams);
        process.addPositionRow();
        process.positionsDialog.show();
    }
}
