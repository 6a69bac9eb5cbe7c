/*
 * Lets the user edit one table configuration, picked by the "configAdapter" extra. Each column
 * gets a row with its name, a numeric value and move-up, move-down and delete buttons, and two
 * seek bars set the font and the row count. Edits touch only a cloned column order and the row
 * views. They reach the shared TableConfig only when Save rebuilds the values and calls setAll, or
 * Default calls reset, and both then queue a RefreshUiTask. The enabled state of the Save button
 * also serves as the unsaved-changes flag, read by isSaveEnabled and by the Cancel guard.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.concurrent.ThreadPoolExecutor;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DiscardGuard;
import app.util.TableConfig;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import app.tasks2.RefreshUiTask;

/**
 * Maschera di configurazione delle colonne di una tabella.
 */
public class MascheraDialogConfigTable extends BasicMenuActivity implements View.OnClickListener, TextWatcher,
        DiscreteSeekBar.OnProgressChangeListener {
    public static final int ZERO = 0;

    /**
     * La configurazione manipolata dalla maschera.
     */
    public TableConfig config;

    /**
     * La vista in cui visualizzare le righe relative alle colonne.
     */
    public TableLayout table;

    /**
     * Array di indici che tiene traccia dell'ordinamento di colonne.
     */
    public int[] columnOrder;

    /**
     * Barra di progresso per selezionare la grandezza del font.
     */
    public DiscreteSeekBar fontSeekBar;

    /**
     * Barra di progresso per selezionare la quantità di righe.
     */
    public DiscreteSeekBar rowSeekBar;

    /**
     * Il bottone di salvataggio della configurazione.
     */
    public MyButton saveButton;


    @Override
    public boolean isSaveEnabled() {
        // An enabled Save button means there are edits not yet saved; every edit handler enables
        // it, and onCreate disables it as its last step.
        return saveButton.isEnabled();
    }


    @Override
    public void applySaveEnabled(boolean saveEnabled) {
        // Even when asked to enable it, the button stays disabled in read-only mode.
        AppUtils.setImageButtonEnabled(saveButton, saveEnabled && !AppConfig.isReadOnly());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        setupActivity(savedInstanceState, R.string.help_dialog_config_table,
                R.layout.maschera_dialog_config_table, false);

        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDefault).setOnClickListener(this);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        // Without extras or without the key, no rows are built, and only the final disable and the
        // keyboard setting run.
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            final String input = extras.getString("configAdapter");
            if (input != null) {
                // Each key assigns a reference to one of the shared AppConfig configurations, not
                // a copy, so setAll and reset change what the rest of the app reads; an unlisted
                // key leaves config as it was.
                switch (input) {
                    case "CONFIG_TABLE_TUTTE":
                        config = AppConfig.allTable;
                        break;
                    case "CONFIG_TABLE_NAZIONI":
                        config = AppConfig.countryTable;
                        break;
                    case "CONFIG_TABLE_PREZZI":
                        config = AppConfig.valueTable;
                        break;
                    case "CONFIG_TABLE_ANNI":
                        config = AppConfig.yearTable;
                        break;
                    case "CONFIG_TABLE_VOLUMI":
                        config = AppConfig.volumeTable;
                        break;
                    case "CONFIG_TABLE_SET":
                        config = AppConfig.setTable;
                        break;
                    case "CONFIG_TABLE_NON_IDENT":
                        config = AppConfig.nonIdentTable;
                        break;
                    case "CONFIG_TABLE_CLONE":
                        config = AppConfig.cloneTable;
                        break;
                    case "CONFIG_TABLE_CUSTOM":
                        config = AppConfig.customTable;
                        break;
                    case "CONFIG_TABLE_COINS_MATERIALS":
                        config = AppConfig.coinsMaterialsTable;
                        break;
                    case "CONFIG_TABLE_WANTEDLIST":
                        config = AppConfig.wantedListTable;
                        break;
                    case "CONFIG_TABLE_DOWNLOAD_COINS":
                        config = AppConfig.downloadCoinsTable;
                        break;
                    case "CONFIG_PDF_EXPORT":
                        config = AppConfig.pdfTable;
                        break;
                    case "CONFIG_PDFWANTED_EXPORT":
                        config = AppConfig.pdfWantedTable;
                        break;
                    case "CONFIG_PAGE_FRONT":
                        config = AppConfig.pageFrontTable;
                        break;
                    case "CONFIG_PAGE_REAR":
                        config = AppConfig.pageRearTable;
                        break;
                    case "CONFIG_PAGE_WANTED_FRONT":
                        config = AppConfig.wantedFrontTable;
                        break;
                    case "CONFIG_PAGE_WANTED_REAR":
                        config = AppConfig.wantedRearTable;
                        break;
                    case "CONFIG_COPY_FROM":
                        config = AppConfig.copyFromTable;
                        break;
                    case "CONFIG_COPY_FROM_WANTED":
                        config = AppConfig.copyFromWantedTable;
                        break;
                }
                table = findViewById(R.id.tableEtichette);
                // Clearing the layout makes the header child 0 and data row i child i + 1, an
                // offset that onClick and swapRows depend on.
                table.removeAllViews();

                final String[] headerLabels = getResources().getStringArray(R.array.table_config_column_list);
                final TableRow headerTableRow = createHeaderRow(headerLabels, 0, this);
                table.addView(headerTableRow, AppUtils.tableLayoutParams);

                // Entry i is the index into config.columnNames of the column shown in data row i.
                // It is a clone, so moves change only this copy and config.order stays untouched
                // if the user cancels.
                columnOrder = config.order.clone();

                fontSeekBar = findViewById(R.id.txtFont);
                // Progress is set before the listener is registered, so loading the initial value
                // does not enable Save.
                fontSeekBar.setProgress(config.version);
                fontSeekBar.setOnProgressChangeListener(this);

                rowSeekBar = findViewById(R.id.txtRow);
                rowSeekBar.setProgress(config.pageSize);
                rowSeekBar.setOnProgressChangeListener(this);

                for (int i = 0; i < columnOrder.length; i++) {
                    // The name is looked up through the order but the value by position, so value
                    // i belongs to whatever column is shown in row i.
                    final String columnName = config.columnNames[columnOrder[i]];
                    final int value = config.values[i];

                    final TableRow tableRow = createRow();

                    final TextView label = new MyLabel(this);
                    label.setText(columnName);
                    label.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
                    label.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingVertical, AppUtils.paddingHorizontal, AppUtils.paddingVertical);
                    label.setGravity(Gravity.CENTER_VERTICAL | AppUtils.getGravityStart());
                    label.setSingleLine();
                    tableRow.addView(label);

                    final EditText valueField = new MyEditText(this);
                    valueField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // The text is set before addTextChangedListener, so filling the field does not
                    // fire onTextChanged.
                    valueField.setText(String.valueOf(value));
                    valueField.setTextColor(AppUtils.getColorRes(R.color.app_textcolor));
                    valueField.setPadding(AppUtils.paddingHorizontal, AppUtils.paddingHorizontal,
                            AppUtils.paddingHorizontal, AppUtils.paddingHorizontal);
                    valueField.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    valueField.setSingleLine();
                    valueField.addTextChangedListener(this);
                    tableRow.addView(valueField);

                    // Each tag is a prefix plus the row position at build time, e.g. UP_BUTTON_2
                    // for the third data row; swapRows moves text rather than views, so the tag
                    // still names a row position after any moves.
                    tableRow.addView(AppUtils.createIconButton(R.drawable.ics_tool_arrow_up, this, UP_BUTTON_PREFIX + i, R.string.move));
                    tableRow.addView(AppUtils.createIconButton(R.drawable.ics_tool_arrow_dw, this, DOWN_BUTTON_PREFIX + i, R.string.move));
                    tableRow.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, this, DEL_BUTTON_PREFIX + i, R.string.remove));

                    table.addView(tableRow, AppUtils.tableLayoutParams);
                }
            }
        }

        // Disabling last discards any enable fired while the screen was built, so the screen opens
        // with no pending changes.
        AppUtils.setImageButtonEnabled(saveButton, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Button tags are this prefix plus the data-row position, and onClick parses them back with
     * substring and parseInt.
     */
    private static final String UP_BUTTON_PREFIX = "UP_BUTTON_";


    private static final String DOWN_BUTTON_PREFIX = "DOWN_BUTTON_";


    private static final String DEL_BUTTON_PREFIX = "DEL_BUTTON_";


    @Override
    public void onClick(View view) {

        if ((view.getId() == R.id.btnSave) || (view.getId() == R.id.btnDefault)) {

            if (view.getId() == R.id.btnDefault) {
                // Default ignores the on-screen edits and resets the configuration itself; like
                // Save, it then queues the refresh.
                config.reset();
            } else {
                final int[] values = new int[columnOrder.length];

                // Starting at child 1 skips the header, so child i fills values[i - 1].
                for (int i = 1; i < table.getChildCount(); i++) {
                    final TableRow tableRow = (TableRow) table.getChildAt(i);
                    final EditText col = (EditText) tableRow.getChildAt(1);
                    try {
                        // Text that does not parse, such as an empty field, becomes 0, and so does
                        // any number over 500: "120" keeps 120, while "650" and "abc" both store
                        // 0.
                        values[i-1] = Integer.parseInt(AppUtils.getTextViewTrimmed(col), 10);
                        if (values[i-1] > 500) {
                            values[i-1] = 0;
                        }
                    } catch (Exception e) {
                        values[i-1] = 0;
                    }
                }
                config.setAll(columnOrder, values, fontSeekBar.getProgress(), rowSeekBar.getProgress(), false, false, 0, 0);
            }
            ((ThreadPoolExecutor) AppState.executor.value).execute(new RefreshUiTask(this));

        } else if (view.getId() == R.id.btnCancel) {
            // The guard gets whether Save is enabled, that is whether edits are pending, and calls
            // doClose to finish the activity when closing goes ahead.
            new DiscardGuard(this) {
                @Override
                public void doClose() {
                    finish();
                }
            }.requestClose(saveButton.isEnabled());

        } else {
            // Any other clicked view is expected to be a row button whose tag carries one of the
            // three prefixes.
            final String viewTag = view.getTag().toString();

            if (viewTag.startsWith(UP_BUTTON_PREFIX)) {
                final int position = Integer.parseInt(viewTag.substring(UP_BUTTON_PREFIX.length()), 10);

                // The first row cannot move up, and returning here also skips enabling Save.
                if (position != 0) {
                    swapRows(position, position - 1);
                } else {
                    return;
                }

            } else if (viewTag.startsWith(DOWN_BUTTON_PREFIX)) {
                final int position = Integer.parseInt(viewTag.substring(DOWN_BUTTON_PREFIX.length()), 10);

                // Child count minus 2 is the last data row: with 5 columns there are 6 children,
                // so position 4 cannot move down.
                if (position != table.getChildCount() - 2) {
                    swapRows(position, position + 1);
                } else {
                    return;
                }

            } else if (viewTag.startsWith(DEL_BUTTON_PREFIX)) {
                final int position = Integer.parseInt(viewTag.substring(DEL_BUTTON_PREFIX.length()), 10);
                // Adding 1 skips the header row.
                final TableRow tableRow = (TableRow) table.getChildAt(position + 1);

                final TextView value = (TextView) tableRow.getChildAt(1);
                // Delete keeps the row and only sets its value to 0, which is what Save then
                // stores for that column.
                value.setText("0");
            }
            // Reached after a move or a delete, and marks the screen as changed unless it is
            // read-only.
            AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
        }
    }


    /**
     * Scambia due righe della tabella e il relativo ordinamento di colonne.
     *
     * @param parameterIndex1 indice riga 1
     * @param parameterIndex2 indice riga 2
     */
    public final void swapRows(int parameterIndex1, int parameterIndex2) {

        // Swaps the label text (child 0) and the value text (child 1) of the two rows, then the
        // matching columnOrder entries, so the row views, the order array and the values read on
        // save stay aligned. Each index is shifted by 1 for the header. The value swap goes
        // through setText, which fires the value fields' TextWatcher and so enables Save.
        final String texName1 = AppUtils.getTextViewTrimmed((TextView) ((TableRow) table.getChildAt(parameterIndex1 + 1)).getChildAt(0));
        final String texName2 = AppUtils.getTextViewTrimmed((TextView) ((TableRow) table.getChildAt(parameterIndex2 + 1)).getChildAt(0));
        ((TextView) ((TableRow) table.getChildAt(parameterIndex1 + 1)).getChildAt(0)).setText(texName2);
        ((TextView) ((TableRow) table.getChildAt(parameterIndex2 + 1)).getChildAt(0)).setText(texName1);

        final String value1 = AppUtils.getTextViewTrimmed((TextView) ((TableRow) table.getChildAt(parameterIndex1 + 1)).getChildAt(1));
        final String value2 = AppUtils.getTextViewTrimmed((TextView) ((TableRow) table.getChildAt(parameterIndex2 + 1)).getChildAt(1));
        ((TextView) ((TableRow) table.getChildAt(parameterIndex1 + 1)).getChildAt(1)).setText(value2);
        ((TextView) ((TableRow) table.getChildAt(parameterIndex2 + 1)).getChildAt(1)).setText(value1);

        final int temp = columnOrder[parameterIndex1];
        columnOrder[parameterIndex1] = columnOrder[parameterIndex2];
        columnOrder[parameterIndex2] = temp;
    }


    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
    }


    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        // Any change in a value field counts as an edit.
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }


    @Override
    public void afterTextChanged(Editable editable) {
    }


    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

        // Moving either seek bar counts as an edit.
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }


    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }


    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }


    /**
     * Lancia la maschera.
     * @param caller l'activity chiamante
     * @param launcher il launcher per l'activity o null
     * @param adapter la chiave della configurazione manipolata dalla maschera
     * @param requestCode codice di richiesta
     */
    public static void launch(Activity caller, ActivityResultLauncher<Intent> launcher, String adapter, int requestCode) {
        // With a launcher, the result goes to its callback and requestCode is not used; otherwise
        // the activity starts through startActivityForResult with requestCode.
        final Intent intent = new Intent(caller, MascheraDialogConfigTable.class);

        intent.putExtra("configAdapter", adapter);

        if (launcher != null) {
            launcher.launch(intent, null);
        } else {
            caller.startActivityForResult(intent, requestCode);
        }
    }
}
