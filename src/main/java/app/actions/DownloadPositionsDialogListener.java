/*
 * Click listener for MascheraDownload dialogs chosen by kind. Kind 0 confirms a row deletion, and
 * any other kind replaces the prompt with a freshly built positions dialog. The listener writes
 * straight into the screen's public fields rowToDelete, positionsDialog and positionsTable, and it
 * wires the new dialog's buttons back to the screen as their click listener.
 */
package app.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;

import app.ui.tasks.AppState;
import app.util.AppUtils;
import app.util.TintedListAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;

public final class DownloadPositionsDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final MascheraDownload maschera;

    public DownloadPositionsDialogListener(MascheraDownload maschera, int kind) {
        this.kind = kind;
        this.maschera = maschera;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Requires rowToDelete to be set and its parent to be a TableLayout. The row is
            // detached from the table and the pending reference cleared.
            case 0:
                ((TableLayout) maschera.rowToDelete.getParent()).removeView(maschera.rowToDelete);
                maschera.rowToDelete = null;
                dialog.cancel();
                break;
            default:
                // The prompt is closed before the positions dialog is created, cancelable and
                // closing on outside touch.
                dialog.cancel();
                maschera.positionsDialog = new Dialog(maschera, R.style.PCCDialogTheme);
                maschera.positionsDialog.setContentView(R.layout.maschera_dialog_bookchooser);
                maschera.positionsDialog.setTitle(maschera.getString(R.string.download));
                ((ActionBar) maschera.positionsDialog.findViewById(R.id.actionbar)).setTitle(R.string.download_first_identifiers);
                maschera.positionsDialog.setCancelable(true);
                maschera.positionsDialog.setCanceledOnTouchOutside(true);
                CheckBox skipCheckBox = (MyCheckBox) maschera.positionsDialog.findViewById(R.id.chkSkipPosPerScarti);
                // The skip checkbox gets its resolved label, but it is then hidden below, so it
                // does not show in this dialog.
                skipCheckBox.setText(AppUtils.resolveAppStrings(maschera, maschera.getString(R.string.config_skip_position_for_discarded)));
                maschera.positionsDialog.findViewById(R.id.btnOkPositions).setOnClickListener(maschera);
                maschera.positionsDialog.findViewById(R.id.btnAddPositions).setOnClickListener(maschera);
                maschera.positionsDialog.findViewById(R.id.btnClosePositions).setOnClickListener(maschera);
                maschera.positionsDialog.findViewById(R.id.chkSkipPosPerScarti).setVisibility(View.GONE);
                ((MySpinner) maschera.positionsDialog.findViewById(R.id.cboTipoOrdinamento))
                        .setAdapter(new TintedListAdapter(maschera, R.layout.spinner_big_layout, maschera.getResources().getStringArray(R.array.sort_type_list)));
                // The table is emptied before the header row from config_import_positions is
                // added, so each opening starts with only the header and the single row that
                // addPositionRow adds.
                maschera.positionsTable = (TableLayout) maschera.positionsDialog.findViewById(R.id.tblPosizioni);
                maschera.positionsTable.removeAllViews();
                maschera.positionsTable.addView(maschera.createHeaderRow(maschera.getResources().getStringArray(R.array.config_import_positions), -1, null),
                        AppUtils.tableLayoutParams);
                maschera.addPositionRow();
                maschera.positionsDialog.show();
                break;
        }
    }
}
