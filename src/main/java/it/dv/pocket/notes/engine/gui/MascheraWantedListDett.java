/*
 * Runs the edit screen for one wanted-list coin, built on CoinEditActivity with this activity as
 * the listener for most of its views. onCreate binds the views, then fills them from one of three
 * sources: saved instance state, a coin passed in the intent extras, or blank defaults with the
 * country taken from the last wanted-list entry. The two year-range fields are handled on their
 * own: bindDateFields must run before initDateFields, restoreDateFields or applyTutorialMode,
 * because those methods use annoDaEdit and annoAEdit. fillWanted, fillBundle and onSaveExtras read
 * the fields back into a Verse or a Bundle, and onSaveExtras writes the keys that initDateFields
 * reads on restore.
 */
package it.dv.pocket.notes.engine.gui;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.actions.CoinEditActivity;
import app.tasks2.CallbackDispatcher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.filter.GroupingTextWatcher;
import app.filter.HueTouchHandler;
import app.geometry2.ImageUtils;
import app.model.Book2;
import app.model.Bookmark;
import app.model.Reference2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.AppUtils;
import app.util.CountryListAdapter;
import app.util.TintedListAdapter;
import app.util.UiUpdateTask;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MascheraWantedListDett extends CoinEditActivity {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Start and end of the year range. They stay null until bindDateFields runs, so no date method
     * may be called before it.
     */
    public EditText annoDaEdit, annoAEdit;

    /**
     * Copies the coin's year range into the fields only where the matching flag is positive:
     * flags[12] controls the start year and flags[13] the end year. The array must hold at least
     * 14 entries. For example, flags[12]=1 and flags[13]=0 with yearFrom=1950 fills only
     * annoDaEdit with "1950".
     */
    public void restoreDateFields(Verse verse, @NonNull int[] flags) {
        if (flags[12] > 0)
            annoDaEdit.setText(String.valueOf(verse.yearFrom));
        if (flags[13] > 0)
            annoAEdit.setText(String.valueOf(verse.yearTo));
    }

    /**
     * Looks up the two year fields in the layout and registers this activity as their text
     * watcher, so typing in them reaches the same watcher callbacks as the other fields.
     */
    public void bindDateFields() {
        annoAEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtAnnoAWL);
        annoAEdit.addTextChangedListener(this);
        annoDaEdit = findViewById(it.dv.pocket.notes.engine.R.id.txtAnnoDaWL);
        annoDaEdit.addTextChangedListener(this);
    }

    /**
     * Fills the year fields by priority: saved state first (keys written by onSaveExtras), then
     * the passed coin, otherwise empty text. It also registers the activity-result launcher and
     * hands it to yearEditText, so yearEditText must already be bound; onCreate sets it before
     * calling this.
     */
    public void initDateFields(Bundle savedInstanceState, Verse verse) {
        if (savedInstanceState != null) {
            annoDaEdit.setText(savedInstanceState.getString("annoDa"));
            annoAEdit.setText(savedInstanceState.getString("annoA"));
        } else if (verse != null) {
            annoDaEdit.setText(String.valueOf(verse.yearFrom));
            annoAEdit.setText(String.valueOf(verse.yearTo));
        } else {
            annoDaEdit.setText("");
            annoAEdit.setText("");
        }
        // Result callbacks go to a CallbackDispatcher wrapping this activity. AndroidX requires
        // this registration before the activity is started, which holds here because it runs from
        // onCreate.
        resultLauncher = registerForActivityResult(new StartActivityForResult(), new CallbackDispatcher(this));
        yearEditText.launcher = resultLauncher;
    }

    /**
     * Parses each year field into the Verse, and any parse failure leaves 0 instead of an error.
     * For example, "1990" becomes 1990, while "19a0" throws inside parseInt and yearFrom becomes
     * 0. The two fields are parsed independently, so a bad start year does not affect the end
     * year.
     */
    @Override
    public void fillWanted(Verse wanted) {
        try {
            wanted.yearFrom = Integer.parseInt(AppUtils.getTextViewTrimmed(annoDaEdit));
        } catch (Exception e) {
            wanted.yearFrom = 0;
        }

        try {
            wanted.yearTo = Integer.parseInt(AppUtils.getTextViewTrimmed(annoAEdit));
        } catch (Exception e) {
            wanted.yearTo = 0;
        }
    }

    /**
     * Packs the current field values under "old_*" keys plus an integer "anno". The year text must
     * parse as an integer here, because parseInt has no catch in this method and would throw out
     * of it. Weight and diameter are always stored as empty strings.
     */
    @Override
    public void fillBundle(@NonNull Bundle bundle) {
        bundle.putInt("anno", Integer.parseInt(AppUtils.getTextViewTrimmed(yearEditText)));
        bundle.putString("old_km", AppUtils.getTextViewTrimmed(kmEditText));
        bundle.putString("old_peso", "");
        bundle.putString("old_diametro", "");
        bundle.putString("old_anno_da", AppUtils.getTextViewTrimmed(annoDaEdit));
        // Looks up the same view id that bindDateFields assigned to annoAEdit, so this reads the
        // same field.
        bundle.putString("old_anno_a", AppUtils.getTextViewTrimmed(findViewById(it.dv.pocket.notes.engine.R.id.txtAnnoAWL)));
    }

    /**
     * In tutorial mode the year fields report focus changes to this activity. Otherwise their
     * focus listeners are cleared.
     */
    @Override
    public void applyTutorialMode(boolean enabled) {
        annoDaEdit.setOnFocusChangeListener(enabled ? this : null);
        annoAEdit.setOnFocusChangeListener(enabled ? this : null);
    }

    /**
     * Stores the year texts under "annoDa" and "annoA", which are the keys initDateFields reads
     * back after a restore.
     */
    @Override
    public void onSaveExtras(@NonNull Bundle bundle) {
        bundle.putString("annoDa", AppUtils.getTextViewTrimmed(annoDaEdit));
        bundle.putString("annoA", AppUtils.getTextViewTrimmed(annoAEdit));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Must come first: it sets the layout, and every findViewById call below depends on that
        // layout.
        setupActivity(savedInstanceState, R.string.help_wantedlist_details, it.dv.pocket.notes.engine.R.layout.maschera_wantedlist_dett, true);

        countrySpinner = findViewById(R.id.cboNazioniWL);
        countrySpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnTouchListener(this);
        countrySpinner.setAdapter(CountryListAdapter.create(this, false));

        valueEditText = findViewById(R.id.txtValoreWL);
        valueEditText.addTextChangedListener(this);
        yearEditText = findViewById(R.id.txtAnnoWL);
        kmEditText = findViewById(R.id.txtKmWL);
        kmEditText.addTextChangedListener(this);

        dateEditText = findViewById(R.id.txtDataInsWL);
        price1EditText = findViewById(R.id.txtPrezzo1);
        price1EditText.addTextChangedListener(this);
        price2EditText = findViewById(R.id.txtPrezzo2);
        price2EditText.addTextChangedListener(this);
        price3EditText = findViewById(R.id.txtPrezzo3);
        price3EditText.addTextChangedListener(this);

        findViewById(R.id.btnZecca).setOnClickListener(this);
        mintEditText = findViewById(R.id.txtZeccaWL);
        mintEditText.addTextChangedListener(this);
        mintageEditText = findViewById(R.id.txtMintageWL);
        mintageEditText.addTextChangedListener(this);
        // The mintage field has two watchers: this activity, and a GroupingTextWatcher that
        // formats the digits as they are typed.
        mintageEditText.addTextChangedListener(new GroupingTextWatcher(mintageEditText));

        templateIdEditText = findViewById(R.id.txtIdForTemplate);
        templateIdEditText.addTextChangedListener(this);

        periodSpinner = findViewById(R.id.cboPeriodoWL);
        periodSpinner.setOnItemSelectedListener(this);
        periodSpinner.setOnTouchListener(this);
        notesEditText = findViewById(R.id.txtNote);
        // Turns off single-line mode so the notes can span several lines.
        notesEditText.setSingleLine(false);
        notesEditText.addTextChangedListener(this);
        notesEditText.setOnTouchListener(new HueTouchHandler(this));

        findViewById(R.id.btnNote).setOnClickListener(this);
        findViewById(R.id.btnFotoWL).setOnClickListener(this);
        findViewById(R.id.btnKmWL).setOnClickListener(this);
        btnInfo = findViewById(R.id.btnSet);
        btnInfo.setOnClickListener(this);
        btnSetup = findViewById(R.id.btnGroup);
        btnSetup.setOnClickListener(this);

        saveButton = findViewById(R.id.btnWLOk);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnWLCopy).setOnClickListener(this);
        positionEditText = findViewById(R.id.txtPosizione);
        findViewById(R.id.btnPosizione).setOnClickListener(this);
        findViewById(R.id.btnWLAnnulla).setOnClickListener(this);

        // Binds the year fields before any state is loaded, because initDateFields at the end of
        // onCreate writes into them.
        bindDateFields();

        // Keeps the soft keyboard hidden when the screen opens, even though several text fields
        // exist.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // These flags stay 0 unless a passed coin appears in a catalog set or group. On restore
        // they are never set, so the buttons show their off icons.
        int inSet = 0;
        int inGroup = 0;
        Verse verse = null;
        boolean fromHavingList = false;

        if (savedInstanceState != null) {
            setFocusListeners(savedInstanceState.getBoolean("tutorial"));

            String code = savedInstanceState.getString("nazione");

            Book2 nation = null;
            // Scans the countries from last to first for the saved code. If none matches, nation
            // stays null and the current selection is kept.
            for (int z = countrySpinner.getCount() - 1; z >= 0; z--) {
                if (((Book2) countrySpinner.getItemAtPosition(z)).sortKey.equals(code)) {
                    nation = (Book2) countrySpinner.getItemAtPosition(z);
                    countrySpinner.setSelection(z);
                    break;
                }
            }

            valueEditText.setText(savedInstanceState.getString("valore"));

            photoBytes = savedInstanceState.getByteArray("foto");
            yearEditText.setText(savedInstanceState.getString("anno"));
            kmEditText.setText(savedInstanceState.getString("km"));

            notesEditText.setText(savedInstanceState.getString("notes"));
            positionEditText.setText(savedInstanceState.getString("posizione"));

            price1EditText.setText(savedInstanceState.getString("prezzo1"));
            price2EditText.setText(savedInstanceState.getString("prezzo2"));
            price3EditText.setText(savedInstanceState.getString("prezzo3"));

            // Rebuilds the period list in the same shape every time: an empty Reference2 at index
            // 0, then the nation's bookmarks. This keeps the saved "periodo" index pointing at the
            // same entry, and with no nation only the blank entry exists.
            List<Reference2> periods = new ArrayList<>();
            periods.add(new Reference2());
            if (nation != null)
                periods.addAll(nation.bookmarks);
            periodSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, periods));
            periodSpinner.setSelection(savedInstanceState.getInt("periodo"));

            mintEditText.setAdapter(AppUtils.getSpinnerAdapter(this, nation, false));
            mintEditText.setText(savedInstanceState.getString("zecca"));
            mintageEditText.setText(savedInstanceState.getString("mintage"));
            templateIdEditText.setText(savedInstanceState.getString("idForTemplate"));

            // The insert date is read back, but dateEditText is only set in the non-restore branch
            // below.
            insertDate = savedInstanceState.getString("dataIns");

            wantedId = savedInstanceState.getInt("id");
            positionTmp = savedInstanceState.getInt("posTmp");
            ImageUtils.loadImage(findViewById(R.id.imgFotoWL), this, photoBytes);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                setFocusListeners(extras.getBoolean("tutorial"));

                // A coin under "moneta" is edited as an existing entry. Only when that key is
                // absent is "monetaInHavingList" tried; finding a coin there sets fromHavingList
                // and turns the edit into a new entry.
                verse = (Verse) extras.getSerializable("moneta");
                if (verse == null) {
                    verse = (Verse) extras.getSerializable("monetaInHavingList");
                    fromHavingList = verse != null;
                }
            }

            if (verse != null) {
                Book2 nation = null;
                for (int z = countrySpinner.getCount() - 1; z >= 0; z--) {
                    if (((Book2) countrySpinner.getItemAtPosition(z)).sortKey.equals(verse.project.sortKey)) {
                        nation = (Book2) countrySpinner.getItemAtPosition(z);
                        countrySpinner.setSelection(z);
                        break;
                    }
                }

                valueEditText.setText(verse.label);
                yearEditText.setText(verse.numberLabel());
                kmEditText.setText(verse.description);
                price1EditText.setText(String.valueOf(verse.price));
                price2EditText.setText(String.valueOf(verse.price2));
                price3EditText.setText(String.valueOf(verse.price3));
                notesEditText.setText(verse.remark);
                // A coin from the having list gets the fixed position "0 0 0 0" instead of its own
                // codes.
                positionEditText.setText(fromHavingList ? "0 0 0 0" : verse.codesString());

                mintEditText.setAdapter(AppUtils.getSpinnerAdapter(this, nation, false));
                mintEditText.setText(verse.summary);

                // A mintage of 0 shows as empty text. Any other value is shown grouped, the same
                // way the watcher formats typed input.
                mintageEditText.setText(verse.mintage != 0 ? GroupingTextWatcher.formatGrouped(String.valueOf(verse.mintage)) : "");

                templateIdEditText.setText(verse.extraInfo);

                List<Reference2> periods = new ArrayList<>();
                periods.add(new Reference2());
                if (nation != null)
                    periods.addAll(nation.bookmarks);
                periodSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, periods));

                // Selects the period whose volume equals the coin's descriptionId. If none
                // matches, the spinner keeps its default selection.
                for (int z = periodSpinner.getCount() - 1; z >= 0; z--)
                    if (((Reference2) periodSpinner.getItemAtPosition(z)).volume == verse.descriptionId) {
                        periodSpinner.setSelection(z);
                        break;
                    }

                insertDate = verse.location;

                // A having-list coin gets wantedId 0 and positionTmp -1, the same values used for
                // a blank new entry, so it is not tied to its original row.
                if (!fromHavingList) {
                    wantedId = verse.rowId;
                    positionTmp = verse.sequenceIndex;
                } else {
                    wantedId = 0;
                    positionTmp = -1;
                }

                // Scans the hidden ids of every catalog bookmark for this coin's rowId. A match in
                // a bookmark of type 1 marks the coin as in a set, and a match in any other type
                // marks it as in a group; later matches only set flags, never clear them.
                List<Bookmark> bookmarks = AppState.app.catalogSets;
                if (bookmarks != null) {
                    for (Bookmark bookmark : bookmarks) {
                        for (Long id : bookmark.hidden) {
                            if (id == verse.rowId) {
                                if (bookmark.type == 1)
                                    inSet = 1;
                                else
                                    inGroup = 1;
                            }
                        }
                    }
                }

                Long parentId = verse.parentId;

                // runs the update task on the shared background pool
                ((ThreadPoolExecutor) AppState.executor.value).execute(new UiUpdateTask(this, parentId, !fromHavingList));
            } else {
                // With no coin passed, the country defaults to that of the last wanted-list entry.
                // If that code is not in the spinner, nation stays null, and the mint and period
                // lists are built without it.
                Book2 nation = null;
                String suggestedProject = null;
                if (AppState.app.wantedList.size() > 0) {
                    suggestedProject = AppState.app.wantedList.get(AppState.app.wantedList.size() - 1).project.sortKey;
                }

                if (suggestedProject != null) {
                    for (int z = countrySpinner.getCount() - 1; z >= 0; z--) {
                        if (((Book2) countrySpinner.getItemAtPosition(z)).sortKey.equals(suggestedProject)) {
                            countrySpinner.setSelection(z);
                            nation = (Book2) countrySpinner.getItemAtPosition(z);
                            break;
                        }
                    }
                } else {
                    // With an empty wanted list, the first country is selected, and its data feeds
                    // the mint and period lists.
                    countrySpinner.setSelection(0);
                    nation = (Book2) countrySpinner.getItemAtPosition(0);
                }

                valueEditText.setText("");
                price1EditText.setText("");
                notesEditText.setText("");
                ((ImageView) findViewById(R.id.imgFotoWL)).setImageDrawable(AppUtils.placeholderDrawable);
                photoBytes = null;

                yearEditText.setText("");
                kmEditText.setText("");
                price2EditText.setText("");
                price3EditText.setText("");
                positionEditText.setText("");

                mintEditText.setAdapter(AppUtils.getSpinnerAdapter(this, nation, false));
                mintEditText.setText("");
                mintageEditText.setText("");
                templateIdEditText.setText("");

                List<Reference2> periods = new ArrayList<>();
                periods.add(new Reference2());
                if (nation != null)
                    periods.addAll(nation.bookmarks);
                periodSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, periods));
                periodSpinner.setSelection(0);

                wantedId = 0;
                positionTmp = -1;

                // A new entry is stamped with the current date in the compact format, and the line
                // below shows it through AppUtils.formatDate.
                insertDate = AppUtils.dateFormatCompact.format(new Date());
            }

            dateEditText.setText(AppUtils.formatDate(insertDate));
        }

        // Picks the "on" icon for each button when the coin was found in a set or group by the
        // scan above.
        btnInfo.setImageResource(inSet != 0 ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
        btnSetup.setImageResource(inGroup != 0 ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);

        // Runs last, after the other fields are set, and receives the coin only when one was
        // passed in.
        initDateFields(savedInstanceState, verse);
        // The save button's enabled state follows fromHavingList, which is true only when the coin
        // arrived under "monetaInHavingList".
        AppUtils.setImageButtonEnabled(saveButton, fromHavingList);
    }

}
