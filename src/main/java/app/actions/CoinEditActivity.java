/*
 * Base screen for editing one wanted-list item: the view fields are assigned outside this class,
 * and this class handles their clicks, touches, selections and text edits, checks the entered
 * position, and builds a DefaultPage that it hands to a UiActionRunnable on AppState.executor. The
 * enabled state of the save button doubles as the unsaved-changes flag. Text edits and spinner
 * selections the user touched turn it on, and the cancel and copy actions pass it to DiscardGuard.
 * onTouch raises countryChanged or periodChanged so that onItemSelected acts only on selections
 * that follow a touch, not on programmatic ones. Subclasses supply extra fields, bundle entries,
 * saved state and tutorial behaviour through four abstract hooks.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import app.core.WireReader;
import app.filter.GroupingTextWatcher;
import app.model.Book2;
import app.model.DefaultPage;
import app.model.Reference2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.DiscardGuard;
import app.util.TintedListAdapter;

import androidx.activity.result.ActivityResultLauncher;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedCopyFrom;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class CoinEditActivity extends BasicMenuActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    public static final int NO_POSITION = 0;

    /**
     * Current photo data. It is passed to the photo screen and saved in instance state under
     * "foto".
     */
    public byte[] photoBytes;

    /**
     * Row id of the item being edited. 0 means the item has not been saved yet, and the set and
     * group dialogs refuse to open in that case.
     */
    public long wantedId;

    /**
     * One-shot flag set by onTouch when the country spinner is touched and cleared by the next
     * onItemSelected, so only a touched country change rebuilds the period and mint lists.
     */
    public boolean countryChanged;

    /**
     * The same one-shot flag, for the period spinner.
     */
    public boolean periodChanged;

    /**
     * Copied into sequenceIndex of the item built on save, and kept across recreation under
     * "posTmp".
     */
    public int positionTmp;

    /**
     * Copied unchanged into the item's location field on save, and kept under "dataIns".
     */
    public String insertDate;

    public boolean tutorial;

    public MyEditText valueEditText;

    public MyYearEditText yearEditText;

    public MyEditText kmEditText;

    public MyEditText dateEditText;

    public MyEditText price1EditText;

    public MyEditText price2EditText;

    public MyEditText price3EditText;

    public MyEditText notesEditText;

    public MyEditText positionEditText;

    public AutoCompleteTextView mintEditText;

    public MyEditText mintageEditText;

    public MyEditText templateIdEditText;

    public MySpinner periodSpinner;

    public ActivityResultLauncher<Intent> resultLauncher;

    public MySpinner countrySpinner;

    public MyButton btnInfo;

    public MyButton saveButton;

    public MyButton btnSetup;

    /**
     * Holds the mint-list dialog opened by the btnZecca branch.
     */
    public AlertDialog positionsDialog;

    /**
     * Reports unsaved changes by reading the save button, which the text and selection listeners
     * below enable.
     */
    @Override
    public boolean isSaveEnabled() {
        return saveButton.isEnabled();
    }

    @Override
    public void applySaveEnabled(boolean enable) {
        AppUtils.setImageButtonEnabled(saveButton, enable);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * In tutorial mode this activity becomes the focus listener of each field, so focusing a field
     * shows its content description as a tooltip; otherwise the listeners are removed.
     * dateEditText gets a click listener instead, and the subclass hook runs last.
     */
    public final void setFocusListeners(boolean tuturialMode) {
        tutorial = tuturialMode;
        valueEditText.setOnFocusChangeListener(tutorial ? this : null);
        yearEditText.setOnFocusChangeListener(tutorial ? this : null);
        kmEditText.setOnFocusChangeListener(tutorial ? this : null);
        dateEditText.setOnClickListener(tutorial ? this : null);
        price1EditText.setOnFocusChangeListener(tutorial ? this : null);
        price2EditText.setOnFocusChangeListener(tutorial ? this : null);
        price3EditText.setOnFocusChangeListener(tutorial ? this : null);
        notesEditText.setOnFocusChangeListener(tutorial ? this : null);
        positionEditText.setOnFocusChangeListener(tutorial ? this : null);
        mintEditText.setOnFocusChangeListener(tutorial ? this : null);
        mintageEditText.setOnFocusChangeListener(tutorial ? this : null);
        templateIdEditText.setOnFocusChangeListener(tutorial ? this : null);
        applyTutorialMode(tuturialMode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Tests the view's current focus, so a focus loss shows no tooltip.
        if (v.hasFocus()) {
            TooltipUtility.showViewTooltip(this, v, v.getContentDescription());
        }
    }

    @Override
    public void onClick(View v) {

        final Bundle bundle = new Bundle();
        if (v.getId() == R.id.btnFotoWL) {
            // With no countries loaded there is no selected Book2 to cast, so the click is
            // ignored.
            if (countrySpinner.getAdapter().getCount() == 0) {
                return;
            }
            MascheraAcquisizioneFoto.start(this, resultLauncher, ((Book2) countrySpinner.getSelectedItem()).sortKey, photoBytes, null, null);
        } else if (v.getId() == R.id.btnKmWL) {
            // The km screen needs a year. An empty trimmed year shows a five-second tooltip and
            // opens nothing.
            if (AppUtils.getTextViewTrimmed(yearEditText).length() == 0) {
                TooltipUtility.showTooltip(this, getText(R.string.alert_empty_year), 5000);
            } else {
                Book2 country = (Book2) countrySpinner.getSelectedItem();
                bundle.putSerializable("nazione", country);

                fillBundle(bundle);
                bundle.putBoolean("tutorial", tutorial);
                bundle.putBoolean("for_wantedlist", true);
                // Starts the help activity class with request code 103, passing the country, the
                // subclass bundle entries, the tutorial flag and for_wantedlist.
                WireReader.startActivityForResultWithZoom(AppState.helpActivityClass, bundle, this, resultLauncher, 103);
            }
        } else if (v.getId() == R.id.btnSet || v.getId() == R.id.btnGroup) {
            // Sets and groups need a saved row, so wantedId 0 stops here with a tooltip.
            if (wantedId == 0) {
                TooltipUtility.showTooltip(this, getText(R.string.alert_wantedlist_save_before_set), 5000);
            } else {
                Book2 country = (Book2) countrySpinner.getSelectedItem();
                Verse wanted = new DefaultPage(country);
                // The negated id is placed on a throwaway DefaultPage. Mode 1 is passed for btnSet
                // and 2 for btnGroup.
                wanted.rowId = -wantedId;
                MascheraDialogSet.openDialog(this, null, null, null, wanted, v.getId() == R.id.btnSet ? 1 : 2, null);
            }
        } else if (v.getId() == R.id.btnWLOk) {

            if (countrySpinner.getAdapter().getCount() == 0) {
                TooltipUtility.showTooltip(this, getText(R.string.no_countries), 5000);
                return;
            }

            // The position text is split on single spaces into up to four numbers. Any part that
            // is missing or not numeric stays 0. For example, "3 12 x" gives posE 3, posV 12, posN
            // 0, posS 0. The fourth read throws an index exception, which is swallowed. Empty text
            // yields [""], so all four stay 0.
            int posE = 0;
            int posV = 0;
            int posN = 0;
            int posS = 0;
            String newDescription = AppUtils.getTextViewTrimmed(positionEditText);
            String[] positions = newDescription.split(" ");
            try {
                posE = Integer.parseInt(positions[0]);
            } catch (Exception ignored) {
            }
            try {
                posV = Integer.parseInt(positions[1]);
            } catch (Exception ignored) {
            }
            try {
                posN = Integer.parseInt(positions[2]);
            } catch (Exception ignored) {
            }
            try {
                posS = Integer.parseInt(positions[3]);
            } catch (Exception ignored) {
            }

            // newDescription is reused here. From this point on it holds the value text, which
            // becomes the item's label.
            newDescription = AppUtils.getTextViewTrimmed(valueEditText).trim();
            String countryTitle = ((Book2) countrySpinner.getSelectedItem()).title;

            String errorMsg = null;

            // controllo esistenza posizione
            if (newDescription.trim().length() == 0) {
                errorMsg = getString(R.string.alert_empty_description);
            } else if ("1".equals(AppConfig.getSetting("CHECKVINCOLI")) && (posE != 0 || posV != 0 || posN != 0 || posS != 0)) {

                // The position check runs only when setting CHECKVINCOLI is "1" and at least one
                // part is nonzero. Collection pages are scanned first, and the first match breaks
                // out of both loops.
                String occupiedBy = null;
                for (Book2 book : AppState.app.countries) {
                    for (Verse coin : book.pages) {
                        if (coin.majorCode == posE && coin.minorCode == posV && coin.subCode == posN && coin.variantCode == posS) {
                            occupiedBy = coin.label + " (" + coin.project.title + ")";
                            break;
                        }
                    }
                    if (occupiedBy != null) {
                        break;
                    }
                }

                // the wanted list is searched only when no collection item holds the position
                if (occupiedBy == null) {
                    for (Verse coin : AppState.app.wantedList) {
                        // Skipping the entry with this item's own rowId lets an item be saved
                        // again with its unchanged position.
                        if (coin.rowId != wantedId && coin.majorCode == posE && coin.minorCode == posV
                                && coin.subCode == posN && coin.variantCode == posS) {
                            occupiedBy = coin.label + " (" + coin.project.title + ")";
                            break;
                        }
                    }
                }
                if (occupiedBy != null) {
                    // The formatted message gets the label and country title, and the occupant's
                    // label and project title are appended.
                    errorMsg = String.format(getString(R.string.alert_incorrect_position), newDescription, countryTitle) + occupiedBy;
                }

            }
            if (errorMsg == null) {
                final Book2 country = (Book2) countrySpinner.getSelectedItem();
                // The item is built afresh from the fields. rowId is wantedId, so a new item
                // carries 0.
                final Verse wanted = new DefaultPage(country);

                wanted.label = newDescription;

                wanted.parseNumber(AppUtils.getTextViewTrimmed(yearEditText));
                wanted.description = AppUtils.getTextViewTrimmed(kmEditText);
                wanted.location = insertDate;
                wanted.rowId = wantedId;
                wanted.sequenceIndex = positionTmp;
                fillWanted(wanted);

                // A price that is empty or not a number becomes 0.
                try {
                    wanted.price = Double.parseDouble(AppUtils.getTextViewTrimmed(price1EditText));
                } catch (Exception e) {
                    wanted.price = 0;
                }
                try {
                    wanted.price2 = Double.parseDouble(AppUtils.getTextViewTrimmed(price2EditText));
                } catch (Exception e) {
                    wanted.price2 = 0;
                }
                try {
                    wanted.price3 = Double.parseDouble(AppUtils.getTextViewTrimmed(price3EditText));
                } catch (Exception e) {
                    wanted.price3 = 0;
                }
                wanted.remark = AppUtils.getTextViewTrimmed(notesEditText);

                wanted.majorCode = posE;
                wanted.minorCode = posV;
                wanted.subCode = posN;
                wanted.variantCode = posS;

                wanted.summary = AppUtils.getTextViewTrimmed(mintEditText);
                // The mintage text is passed through GroupingTextWatcher.digitsOnly before
                // parsing, and any failure stores 0.
                try {
                    wanted.mintage = Long.parseLong(GroupingTextWatcher.digitsOnly(AppUtils.getTextViewTrimmed(mintageEditText)));
                } catch (Exception e) {
                    wanted.mintage = 0;
                }
                wanted.extraInfo = AppUtils.getTextViewTrimmed(templateIdEditText);

                // Index 0 of the period spinner is the empty Reference2 added in onItemSelected,
                // so its volume is stored when no period is chosen.
                wanted.descriptionId = ((Reference2) periodSpinner.getSelectedItem()).volume;

                // The item travels under WANTED_FOR_DETAIL to a UiActionRunnable, which runs on
                // AppState.executor cast to ThreadPoolExecutor.
                bundle.putSerializable("WANTED_FOR_DETAIL", wanted);
                ((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(this, bundle));
            } else {
                // The tooltip points at the value field when the label is empty, otherwise at the
                // position button.
                TooltipUtility.showViewTooltip(this, findViewById(newDescription.trim().length() == 0 ? R.id.txtValoreWL : R.id.btnPosizione),
                        errorMsg);
            }

        } else if (v.getId() == R.id.btnWLAnnulla) {
            // DiscardGuard gets the save button state as the unsaved-changes flag, and its doClose
            // finishes the activity.
            new DiscardGuard(this) {

                @Override
                public void doClose() {
                    finish();
                }
            }.requestClose(saveButton.isEnabled());

        } else if (v.getId() == R.id.btnWLCopy) {
            // Copy goes through the same guard, then launches MascheraWantedCopyFrom through
            // resultLauncher with the selected country's sortKey.
            new DiscardGuard(this) {
                @Override
                public void doClose() {
                    Intent intent = new Intent(CoinEditActivity.this, MascheraWantedCopyFrom.class);
                    intent.putExtra("nazione", ((Book2) countrySpinner.getSelectedItem()).sortKey);
                    savedState = 100;

                    resultLauncher.launch(intent, null);
                }
            }.requestClose(saveButton.isEnabled());

        } else if (v.getId() == R.id.btnNote) {
            ViewGroup.LayoutParams layoutParams = notesEditText.getLayoutParams();
            int height = getResources().getDimensionPixelSize(R.dimen.txtview_height);
            // Toggles the notes height. If the dimension is 48 px, 48 becomes 240, and any other
            // height, 240 included, goes back to 48.
            layoutParams.height = layoutParams.height == height ? (5 * height) : height;
            notesEditText.setLayoutParams(layoutParams);
        } else if (v.getId() == R.id.btnPosizione) {
            if (countrySpinner.getAdapter().getCount() == 0) {
                return;
            }
            // Opens the position dialog with the current position text and request code 102.
            MascheraDialogPosizione.launch(this, resultLauncher, AppUtils.getTextViewTrimmed(positionEditText), ((Book2) countrySpinner.getSelectedItem()).sortKey,
                    tutorial, true, null, 102);
        } else if (v.getId() == R.id.btnZecca) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.mint);
            ListView listView = new ListView(this);
            // Lists the selected country's mints. The dialog is kept in positionsDialog so the
            // item click listener can reach it.
            listView.setAdapter(AppUtils.getSpinnerAdapter(this, (Book2) countrySpinner.getSelectedItem(), true));
            listView.setOnItemClickListener(new AutoCompleteItemClickListener(this, listView));
            builder.setView(listView);
            positionsDialog = builder.create();
            positionsDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the trimmed text of every field, plus the photo, id, period index, date,
        // temporary position and tutorial flag.
        outState.putString("valore", AppUtils.getTextViewTrimmed(valueEditText));
        outState.putByteArray("foto", photoBytes);
        outState.putString("anno", AppUtils.getTextViewTrimmed(yearEditText));
        outState.putString("km", AppUtils.getTextViewTrimmed(kmEditText));
        outState.putString("prezzo1", AppUtils.getTextViewTrimmed(price1EditText));
        outState.putString("prezzo2", AppUtils.getTextViewTrimmed(price2EditText));
        outState.putString("prezzo3", AppUtils.getTextViewTrimmed(price3EditText));
        outState.putString("notes", AppUtils.getTextViewTrimmed(notesEditText));
        outState.putString("posizione", AppUtils.getTextViewTrimmed(positionEditText));
        outState.putString("dataIns", insertDate);
        outState.putLong("id", wantedId);
        outState.putInt("periodo", periodSpinner.getSelectedItemPosition());
        outState.putString("zecca", AppUtils.getTextViewTrimmed(mintEditText));
        outState.putString("mintage", AppUtils.getTextViewTrimmed(mintageEditText));
        outState.putString("idForTemplate", AppUtils.getTextViewTrimmed(templateIdEditText));
        outState.putInt("posTmp", positionTmp);
        outState.putBoolean("tutorial", tutorial);
        try {
            // With an empty country spinner the selected item is null, so reading sortKey throws.
            // The error is logged, and the subclass extras are still saved.
            outState.putString("nazione", ((Book2) countrySpinner.getSelectedItem()).sortKey);
        } catch (Exception ex) {
            AppUtils.logError("Error in BasicaMascheraWantedList.onSaveInstance", ex);
        }

        onSaveExtras(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in a watched field marks the form as changed.
        AppUtils.setImageButtonEnabled(saveButton, true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
        if (parent.getId() == R.id.cboNazioniWL) {
            // A country selection that did not follow a touch, such as one made by code while
            // loading, returns without rebuilding lists or marking changes.
            if (countryChanged) {
                countryChanged = false;
            } else {
                return;
            }

            Book2 country = (Book2) countrySpinner.getSelectedItem();
            ArrayList<Reference2> references = new ArrayList<>();
            // A blank first entry makes index 0 mean that no period is chosen.
            references.add(new Reference2());
            references.addAll(country.bookmarks);
            periodSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, references));
            // This selection is programmatic and periodChanged is not set, so the resulting period
            // callback returns early.
            periodSpinner.setSelection(0);
            mintEditText.setAdapter(AppUtils.getSpinnerAdapter(this, country, false));

        } else if (parent.getId() == R.id.cboPeriodoWL) {
            if (periodChanged) {
                periodChanged = false;
            } else {
                return;
            }
        }
        // Reached for touched country or period selections and for any other spinner, marking
        // unsaved changes.
        AppUtils.setImageButtonEnabled(saveButton, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Losing the selection also counts as a change.
        AppUtils.setImageButtonEnabled(saveButton, true);
    }

    public abstract void onSaveExtras(Bundle outState);

    public abstract void applyTutorialMode(boolean tutorial);

    public abstract void fillWanted(Verse wanted);

    public abstract void fillBundle(Bundle output);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches only arm the one-shot flags. The selection itself is handled in onItemSelected.
        if (v.getId() == R.id.cboNazioniWL) {
            countryChanged = true;
        } else if (v.getId() == R.id.cboPeriodoWL) {
            if (periodSpinner.getAdapter() != null) {
                periodChanged = true;
                // A count of 1 means only the blank entry exists. The touch is consumed so the
                // spinner stays closed, and a tooltip explains why.
                if (periodSpinner.getAdapter().getCount() == 1) {
                    TooltipUtility.showViewTooltip(this, findViewById(R.id.cboPeriodoWL), getString(R.string.tutorial_ins_coin_no_periods));
                    return true;
                }
            }
        }
        // Returning false lets the spinner handle the touch normally.
        return false;
    }

    /**
     * Opens the editor activity with request code 115. A DefaultPage to preload goes under
     * "moneta", and any other Verse goes under "monetaInHavingList".
     */
    public static void launchCoinEditor(BasicMenuActivity activity, ActivityResultLauncher<Intent> resultLauncher, boolean tutorial, Verse preload) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("tutorial", tutorial);
        if (preload != null) {
            bundle.putSerializable((preload instanceof DefaultPage) ? "moneta" : "monetaInHavingList", preload);
        }
        WireReader.startActivityForResultWithZoom(AppState.gameActivityClass, bundle, activity, resultLauncher, 115);
    }

}
