/*
 * Edits how Colnect attribute values map onto pocket category ranks, and the Colnect account name.
 * Each mapping is a table row with a pocket spinner, a Colnect spinner and a delete button.
 * addAttributeRow builds these rows from the option lists at selectedAttribute, and
 * reloadAttributes puts the header back as row 0. The save button doubles as the unsaved-changes
 * flag: edits enable it, reloadAttributes disables it, and DiscardGuard is given its state before
 * the screen closes or the attribute changes. Spinner selection callbacks only count after
 * onTouchDown has set the matching touched flag, so selections made in code do not mark the screen
 * as changed.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.ColnectConfigTask;
import app.actions.DialogButtonListener;
import app.model.Category;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ClickHandler;
import app.util.Defaults;
import app.util.DiscardGuard;
import app.util.TintedListAdapter;

public class MascheraDialogConfigColnect extends BasicMenuActivity implements View.OnClickListener, TextWatcher,
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, MySpinner.OnTouchDownListener {

    public TableLayout attributesTable;
    public MySpinner attributesSpinner;
    public EditText accountField;
    public MyButton saveButton;
    /**
     * One option list per attribute, indexed by selectedAttribute. attributeOptions feeds each
     * row's pocket spinner and colnectOptions feeds its Colnect spinner; addAttributeRow returns
     * null while colnectOptions is empty.
     */
    public final List<List<Category>> attributeOptions = new ArrayList<>();
    public final List<List<String>> colnectOptions = new ArrayList<>();
    /**
     * Row whose delete button was pressed, set just before the yes/no confirmation is shown.
     */
    public TableRow pendingDeleteRow = null;
    /**
     * Position of the attribute whose mappings the table shows. Only reloadAttributes updates it,
     * so it still holds the previous position when a switch is discarded.
     */
    public int selectedAttribute = 0;
    /**
     * Set by onTouchDown and cleared by the first selection callback that follows, these flags
     * tell user picks apart from selections made in code, which also fire onItemSelected.
     */
    public boolean attributesTouched = false;
    public boolean pocketTouched = false;
    public boolean colnectTouched = false;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupActivity(savedInstanceState, R.string.help_config_colnect, R.layout.maschera_dialog_config_colnect, false);

        this.saveButton = this.findViewById(R.id.btnSave);
        this.saveButton.setOnClickListener(this);
        this.findViewById(R.id.btnCancel).setOnClickListener(this);

        final MyButton addButton = findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);
        final MyButton addAllButton = findViewById(R.id.btnAddAll);
        addAllButton.setOnClickListener(this);

        this.accountField = this.findViewById(R.id.txtColnectAccount);
        // The stored account is filled in before the watcher is attached, so this setText does not
        // enable save.
        this.accountField.setText(Defaults.currentValue);
        this.accountField.addTextChangedListener(this);

        this.attributesTable = this.findViewById(R.id.tableAttributi);

        this.attributesSpinner = this.findViewById(R.id.cboAttributi);
        this.attributesSpinner.setOnItemSelectedListener(this);
        this.attributesSpinner.setOnTouchListener(this);
        this.attributesSpinner.setOnTouchDownListener(this);
        // The list is still empty when the checks below run, so they hide both add buttons, the
        // attribute spinner and the table.
        final List<String> wantedAttributes = new ArrayList<>();
        this.attributesSpinner.setAdapter(new TintedListAdapter<>(this, R.layout.spinner_big_layout, wantedAttributes));
        this.attributesSpinner.setSelection(0);

        addButton.setVisibility(wantedAttributes.size() == 0 ? View.GONE : View.VISIBLE);
        addAllButton.setVisibility(wantedAttributes.size() == 0 ? View.GONE : View.VISIBLE);
        attributesSpinner.setVisibility(wantedAttributes.size() == 0 ? View.GONE : View.VISIBLE);
        attributesTable.setVisibility(wantedAttributes.size() == 0 ? View.GONE : View.VISIBLE);

        // Puts the header row in, copies the spinner position into selectedAttribute and starts
        // with save disabled.
        reloadAttributes();
    }

    /**
     * Appends one mapping row and returns it, or adds nothing and returns null when there are no
     * Colnect options. A pocketAttributeValue of 0 or a null colnectAttributeValue selects the
     * first entry. Otherwise the list is scanned from the end, so the last match wins, and with no
     * match the spinner keeps the adapter's default. The row's children are the pocket spinner,
     * the Colnect spinner and the delete button, in that order, and onClick reads them by these
     * indexes.
     */
    public final TableRow addAttributeRow(int pocketAttributeValue, String colnectAttributeValue) {
        if (colnectOptions.size() == 0)
            return null;

        final TableRow rowHeader = createRow();
        final List<Category> pocketOptions = attributeOptions.get(selectedAttribute);

        final MySpinner pocketChoice = new MySpinner(this);
        pocketChoice.setAdapter(new TintedListAdapter<>(this, R.layout.spinner_big_layout, pocketOptions));
        if (pocketAttributeValue != 0) {
            for (int i = pocketOptions.size() - 1; i >= 0; --i) {
                if (pocketOptions.get(i).rank == pocketAttributeValue) {
                    pocketChoice.setSelection(i);
                    break;
                }
            }
        } else {
            pocketChoice.setSelection(DEFAULT_INDEX);
        }

        rowHeader.addView(pocketChoice);
        // The tag lets onTouchDown set pocketTouched for this spinner, and the touch listener
        // turns a tap into a click.
        pocketChoice.setTag("SPINNER_POCKET");
        pocketChoice.setOnTouchListener(this);
        pocketChoice.setOnTouchDownListener(this);
        pocketChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // A selection with no touch before it, such as the one set above, leaves save as
                // it is.
                if (!pocketTouched)
                    return;

                pocketTouched = false;
                AppUtils.setImageButtonEnabled(saveButton, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                if (!pocketTouched)
                    return;

                pocketTouched = false;
                AppUtils.setImageButtonEnabled(saveButton, true);
            }
        });
        pocketChoice.setGravity(Gravity.CENTER);

        final List<String> colnectAttributeOption = colnectOptions.get(selectedAttribute);

        final MySpinner colnectChoice = new MySpinner(this);
        colnectChoice.setAdapter(new TintedListAdapter<>(
                this,
                R.layout.spinner_big_layout,
                colnectAttributeOption)
        );

        if (colnectAttributeValue != null) {
            for (int i = colnectAttributeOption.size() - 1; i >= 0; --i) {
                if (colnectAttributeOption.get(i).equals(colnectAttributeValue)) {
                    colnectChoice.setSelection(i);
                    break;
                }
            }
        } else {
            colnectChoice.setSelection(DEFAULT_INDEX);
        }

        rowHeader.addView(colnectChoice);
        colnectChoice.setTag("SPINNER_COLNECT");
        colnectChoice.setOnTouchListener(this);
        colnectChoice.setOnTouchDownListener(this);
        colnectChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Same touch guard as the pocket spinner, driven by colnectTouched.
                if (!colnectTouched)
                    return;

                colnectTouched = false;
                AppUtils.setImageButtonEnabled(saveButton, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                if (!colnectTouched)
                    return;

                colnectTouched = false;
                AppUtils.setImageButtonEnabled(saveButton, true);
            }
        });
        colnectChoice.setGravity(Gravity.CENTER);

        // onClick matches this tag to handle removing the row.
        final View deleteButton = AppUtils.createIconButton(
                R.drawable.ics_tool_delete,
                this,
                "DEL_BUTTON",
                R.string.remove);
        rowHeader.addView(deleteButton);
        this.attributesTable.addView(rowHeader, AppUtils.tableLayoutParams);

        return rowHeader;
    }

    public final void reloadAttributes() {
        // From here on, child 0 is the header, which is why every loop over rows starts at index
        // 1.
        this.attributesTable.removeAllViews();
        this.attributesTable.addView(createHeaderRow(new String[]{"Pocket", "Colnect", getString(R.string.delete)}, 0, this), AppUtils.tableLayoutParams);
        selectedAttribute = attributesSpinner.getSelectedItemPosition();
        AppUtils.setImageButtonEnabled(saveButton, false);
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Reports the tap as a click on release and returns false, so the spinner still handles
        // the event and opens its list.
        if (arg1.getAction() == MotionEvent.ACTION_UP) {
            arg0.performClick();
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Only the attribute selector is handled here; row spinners have their own listeners.
        if (arg0.getId() == R.id.cboAttributi) {
            if (!attributesTouched)
                return;

            attributesTouched = false;
            // Switching attribute rebuilds the table, so pending edits go through DiscardGuard,
            // which is told through the save button's state whether there are any. onDiscard puts
            // the selector back on selectedAttribute, and doClose reloads for the new attribute.
            new DiscardGuard(this) {
                @Override
                public void onDiscard() {
                    attributesSpinner.setSelection(selectedAttribute);
                }

                @Override
                public void doClose() {
                    reloadAttributes();
                }
            }.requestClose(saveButton.isEnabled());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            HashMap<String, Object> mappings = new HashMap<>();
            // Keys are each row's Colnect value and values are its pocket rank. If two rows share
            // a Colnect value, only the later row's rank is kept.
            for (int i = 1; i < attributesTable.getChildCount(); i++) {
                TableRow pocketAttributeValues = (TableRow) attributesTable.getChildAt(i);
                mappings.put((String) ((MySpinner) pocketAttributeValues.getChildAt(1)).getSelectedItem(),
                        ((Category) ((MySpinner) pocketAttributeValues.getChildAt(0)).getSelectedItem()).rank);
            }
            // only the account changes, the stored Colnect data is kept
            String account = AppUtils.getTextViewTrimmed(accountField);
            String colnectData = Defaults.currentKey;
            Defaults.currentValue = account;
            Defaults.currentKey = colnectData;
            ((ThreadPoolExecutor) AppState.executor.value).execute(new ColnectConfigTask(this, 0));
        } else if (v.getId() == R.id.btnAdd) {
            // Save is enabled only if a row was actually added, which needs Colnect options to
            // exist.
            if (addAttributeRow(0, null) != null)
                AppUtils.setImageButtonEnabled(saveButton, true);
        } else if (v.getId() == R.id.btnAddAll) {
            if (colnectOptions.size() > 0) {
                // Adds a row for each Colnect value of the current attribute that no row shows
                // yet. For example, options [A, B, C] with one row showing A add rows for B and C.
                // Rows added in this loop are checked too, so a value repeated in the list gets
                // only one row.
                for (String colnectValue : colnectOptions.get(selectedAttribute)) {
                    boolean alreadyPresent = false;
                    for (int i = 1; i < attributesTable.getChildCount(); i++) {
                        TableRow mapping = (TableRow) attributesTable.getChildAt(i);
                        if (((MySpinner) mapping.getChildAt(1)).getSelectedItem().equals(colnectValue)) {
                            alreadyPresent = true;
                            break;
                        }
                    }
                    if (!alreadyPresent) {
                        addAttributeRow(0, colnectValue);
                        AppUtils.setImageButtonEnabled(saveButton, true);
                    }
                }
            }
        } else if (v.getId() == R.id.btnCancel) {
            new DiscardGuard(MascheraDialogConfigColnect.this) {
                @Override
                public void doClose() {
                    finish();
                }
            }.requestClose(saveButton.isEnabled());
        } else if (v.getTag().toString().equals("DEL_BUTTON")) {
            // The button sits directly in the row, so its parent is the row the confirmation
            // refers to.
            pendingDeleteRow = (TableRow) v.getParent();

            // The dialog cannot be cancelled, so it ends only through yes or no.
            new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_item).setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new ClickHandler(this))
                    .setNegativeButton(getString(R.string.no), new DialogButtonListener(this)).create().show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        // Any change enables save unless the app is read-only.
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing in the account field enables save unless the app is read-only.
        AppUtils.setImageButtonEnabled(saveButton, !AppConfig.isReadOnly());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void applySaveEnabled(boolean pEditico) {
        // Save is enabled only when requested and the app is not read-only.
        AppUtils.setImageButtonEnabled(saveButton, pEditico && !AppConfig.isReadOnly());
    }

    @Override
    public boolean isSaveEnabled() {
        // The button's enabled state serves as the unsaved-changes flag.
        return saveButton.isEnabled();
    }

    @Override
    public void onTouchDown(View arg0) {
        // Records which spinner is being touched, by id for the selector and by tag for row
        // spinners, so that spinner's next selection callback counts.
        if (arg0.getId() == R.id.cboAttributi) {
            attributesTouched = true;
        } else if ("SPINNER_POCKET".equals(arg0.getTag())) {
            pocketTouched = true;
        } else if ("SPINNER_COLNECT".equals(arg0.getTag())) {
            colnectTouched = true;
        }
    }
}
