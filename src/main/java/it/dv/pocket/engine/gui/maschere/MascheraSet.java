/*
 * Screen that creates or edits a Bookmark kept in the shared AppState.app.catalogSets list. The
 * static open method puts a copy of the bookmark, without its thumbnail, or just a group type into
 * a Bundle. onCreate reads those extras to fill the name, note, value, country and photo fields.
 * onClick checks the fields and writes them back into the shared list. The TextWatcher callbacks
 * enable OK after edits, and country picking and photo capture run as child activities whose
 * results go to a CallbackDispatcher through resultLauncher.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.fields.CountryRef;

import app.filter.AllowedCharsFilter;

import app.geometry2.ImageUtils;

import app.model.Bookmark;

import app.core.WireReader;

import app.tasks2.CallbackDispatcher;
import app.tasks2.LoadPhotoTask;

import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;

import app.util.AppConfig;
import app.util.AppUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyFlagButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

public class MascheraSet extends BasicMenuActivity implements View.OnClickListener, TextWatcher {
    /**
     * Shared by every instance and set on the name field in onCreate; which characters pass is
     * decided inside AllowedCharsFilter from these two strings.
     */
    public static final InputFilter[] NAME_FILTERS = {new AllowedCharsFilter(" _.:;#-[]?()!=@{}+'", "|")};

    public ActivityResultLauncher<Intent> resultLauncher;

    public ImageButton okButton;
    public EditText nameEdit;
    public EditText noteEdit;
    public EditText valueEdit;
    public MyFlagButton flagButton;
    public ImageView photoView;
    /**
     * On save this list object is assigned to the bookmark's tags, so the saved bookmark and this
     * screen share the same list.
     */
    public ArrayList<CountryRef> countries = new ArrayList<CountryRef>();

    /**
     * Null means a new bookmark; otherwise it is the id used to find the edited bookmark in
     * catalogSets and to exclude it from the duplicate-name check.
     */
    public Long setId = null;
    /**
     * 1 means a set and any other value a group by subject; it picks the titles, the help text and
     * the type of a newly created Bookmark.
     */
    public int groupType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int helpID = R.string.help_set;
        setupActivity(savedInstanceState, helpID, R.layout.maschera_set, true);

        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        okButton = (ImageButton) findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);
        findViewById(R.id.btnNote).setOnClickListener(this);
        findViewById(R.id.btnFoto).setOnClickListener(this);

        flagButton = (MyFlagButton) findViewById(R.id.cboNazioni);
        flagButton.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.txtName);
        nameEdit.setFilters(NAME_FILTERS);
        nameEdit.addTextChangedListener(this);

        noteEdit = (EditText) findViewById(R.id.txtNote);
        noteEdit.addTextChangedListener(this);

        valueEdit = (EditText) findViewById(R.id.txtValue);
        valueEdit.addTextChangedListener(this);

        photoView = (ImageView) findViewById(R.id.imgFoto);

        // Reset before reading extras, so an intent with no extras opens a new set of type 1.
        setId = null;
        groupType = 1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("coinSet")) {
                // open removed the thumbnail before packing, so the photo is loaded separately by
                // LoadPhotoTask on the shared executor.
                Bookmark bm = (Bookmark) getIntent().getExtras().getSerializable("coinSet");
                if (bm != null) {
                    setId = bm.id;
                    nameEdit.setText(bm.name);

                    countries.clear();
                    countries.addAll(bm.tags);
                    noteEdit.setText(bm.description);
                    // String.valueOf on the double shows a whole rating of 3 as "3.0" and 12.5 as
                    // "12.5".
                    valueEdit.setText(String.valueOf(bm.rating));

                    groupType = bm.type;

                    ((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(this, bm));

                }
            } else {
                // When the key is absent groupType stays 1, and any value other than 1 is
                // shown as a group by subject.
                groupType = extras.getInt("groupType", 1);
            }
        }

        // OK is disabled after the setText calls above because they fire onTextChanged, which
        // would enable it, so an unchanged form opens with OK off.
        updateFlags();
        AppUtils.setImageButtonEnabled(okButton, false);

        setTitle(getString(groupType == 1 ? R.string.set : R.string.group_by_subject));

        ActionBar theActionBar = (ActionBar) findViewById(R.id.actionbar);
        theActionBar.setTitle(groupType == 1 ? R.string.set : R.string.group_by_subject);

        MyLabel tipoLabel = (MyLabel) findViewById(R.id.lblGroupType);
        tipoLabel.setText(groupType == 1 ? R.string.set : R.string.group);

        // Replaces the help_set id given to setupActivity now that groupType is known.
        helpResId = groupType == 1 ? R.string.help_set : R.string.help_group_of_subjects;

        // Registered during onCreate, because Android requires result launchers to be registered
        // before the activity is started.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CallbackDispatcher(this));

    }

    /**
     * The copy has its thumbnail cleared so the Bundle carries no image bytes. With a launcher the
     * screen starts for a result with code 119; without one it starts without returning a result.
     */
    public static void open(BasicMenuActivity parentActivity, ActivityResultLauncher<Intent> launcher, Bookmark bookmarkToEdit, Integer assignGroupType) {
        Bundle b = new Bundle();
        if (bookmarkToEdit != null) {
            Bookmark bm = bookmarkToEdit.copy();
            bm.thumbnail = null;
            b.putSerializable("coinSet", bm);
        }
        if (assignGroupType != null) {
            b.putInt("groupType", assignGroupType.intValue());
        }

        if (launcher != null) {
            WireReader.startActivityForResultWithZoom(MascheraSet.class, b, parentActivity, launcher, 119);
        } else {
            WireReader.startActivityWithZoom(MascheraSet.class, b, parentActivity);
        }
    }

    /**
     * Builds one flag bitmap per country, in list order; an empty list gives the button an empty
     * list of flags.
     */
    public final void updateFlags() {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (CountryRef cr : countries) {
            bitmaps.add(AppUtils.getFlagBitmap(cr.name));
        }
        flagButton.setFlags(bitmaps);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAnnulla) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (v.getId() == R.id.btnOk) {
            String name = AppUtils.getTextViewTrimmed(nameEdit);
            // The name is trimmed first, so a name of only spaces counts as empty, shows a tooltip
            // for 5 seconds and saves nothing.
            if (name.length() == 0) {
                TooltipUtility.showTooltip(this, getText(R.string.set_insert_name), 5000L);
                return;
            }

            for (Bookmark bm : AppState.app.catalogSets) {
                // Matching ignores case. Renaming set 7 from "Euro" to "euro" passes because the
                // only match is set 7 itself, but a new set called "EURO" is rejected.
                if (bm.name.equalsIgnoreCase(name) && (setId == null || setId.longValue() != bm.id.longValue())) {
                    TooltipUtility.showTooltip(this, getText(R.string.set_name_exists), 5000L);
                    return;
                }
            }

            // The result is set to OK before the list is changed.
            setResult(RESULT_OK, new Intent());

            Bookmark newSet = null;
            // For an edit, the bookmark already in the list is found by id and changed in place.
            if (setId != null) {
                // update
                for (Bookmark sc : AppState.app.catalogSets) {
                    if (sc.id.longValue() == setId.longValue()) {
                        newSet = sc;
                        break;
                    }
                }
            } else {
                // new
                newSet = new Bookmark(groupType);
                // A new bookmark is appended first and then filled through the same reference.
                AppState.app.catalogSets.add(newSet);
            }
            if (newSet != null) {
                // aggiorna variabili da restituire
                newSet.name = name;
                newSet.tags = countries;

                try {
                    // Empty or unparsable text stores 0, so "abc" becomes 0.0.
                    newSet.rating = Double.parseDouble(AppUtils.getTextViewTrimmed(valueEdit));
                } catch (Exception e) {
                    newSet.rating = 0d;
                }

                newSet.description = AppUtils.getTextViewTrimmed(noteEdit);
                // The thumbnail is re-encoded from whatever the ImageView shows, including a photo
                // returned from the capture screen.
                newSet.thumbnail = ImageUtils.toJpegBytes(photoView);
            }

            // Sorting after the rename keeps the list in Bookmark's own ordering, which may depend
            // on the new name.
            Collections.sort(AppState.app.catalogSets);
            ((ThreadPoolExecutor) AppState.executor.value).execute(new UiActionRunnable(this, newSet));

        } else if (v.getId() == R.id.cboNazioni) {
            // seleziona nazioni

            ArrayList<String> nazioni = new ArrayList<String>();
            // The dialog gets the current country names with request code 113, and its result
            // comes back through resultLauncher.
            for (CountryRef cr : countries) {
                nazioni.add(cr.name);
            }

            Bundle b = new Bundle();
            b.putStringArrayList("listaNazioni", nazioni);
            b.putBoolean("forWanted", false);
            WireReader.startActivityForResultWithZoom(
                    MascheraDialogCountries.class, b,
                    this, resultLauncher, 113);

        } else if (v.getId() == R.id.btnNote) {
            ViewGroup.LayoutParams params = noteEdit.getLayoutParams();
            int snormal = getResources().getDimensionPixelSize(R.dimen.txtview_height);
            int slong = snormal * 5;
            // Toggles the note height: exactly the normal height becomes five times that height,
            // and any other height resets to normal, so 40 px goes to 200 and back to 40.
            int size = params.height == snormal ? slong : snormal;
            params.height = size;
            noteEdit.setLayoutParams(params);
        } else if (v.getId() == R.id.btnFoto) {

            // The capture screen gets the current image as JPEG bytes, the "SET" tag and the set
            // id, or 0 for a set not yet saved.
            MascheraAcquisizioneFoto.start(this, this.resultLauncher, null, ImageUtils.toJpegBytes(photoView), "SET", setId != null ? setId.longValue() : 0L);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in the name, note or value field enables OK unless the app is configured
        // read-only.
        AppUtils.setImageButtonEnabled(okButton, !AppConfig.isReadOnly());
    }

    @Override
    public boolean isSaveEnabled() {
        // Unsaved changes are judged only by whether OK is currently enabled.
        return okButton.isEnabled();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void applySaveEnabled(boolean enabled) {
        // Lets callers outside the text listener turn OK on or off.
        AppUtils.setImageButtonEnabled(okButton, enabled);
    }
}
