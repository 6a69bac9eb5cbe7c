/*
 * Holds the shared logic for a search-criteria screen: it turns a SearchFilter into the state of
 * its spinners, text fields, flag button and tri-state buttons, and turns that state back into a
 * result. applyCriteria fills the form from a filter, and subclasses build the filter through
 * buildCriteria. Subclasses also add their own fields through the abstract hooks. onStart installs
 * the spinner adapters and then applies the criterion passed in the launching intent. Position 0
 * of the saved-search, country, year, price, volume and series spinners is always a blank entry
 * meaning no value. The saved-search spinner therefore maps position p to AppConfig.searchCriteria
 * index p - 1. onTouch sets per-spinner flags that onItemSelected reads, so that selections made
 * by the user can be told apart from setSelection calls made in code.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyFlagButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraDialogCountries;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDialogUltimiArrivi;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import app.filter.AllowedCharsFilter;
import app.model.Book;
import app.model.Book2;
import app.model.Bookmark;
import app.model.Reference2;
import app.grid.SearchFilter;
import app.grid.SortItem;
import app.grid.Token;
import app.core.WireReader;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ButtonClickListener;
import app.util.ClickHandler;
import app.util.CountrySpinnerAdapter;
import app.util.GridUtils;
import app.util.TintedListAdapter;
import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static app.ui.tasks.TooltipUtility.showTooltip;
import static app.util.AppUtils.getDrawableRes;
import static app.util.AppUtils.getTextViewTrimmed;
import static app.util.AppUtils.resolveAppStrings;
import static app.util.AppUtils.setImageButtonEnabled;

/**
 * Dispatches clicks, spinner selections and touches by view id, and forwards any id it does not
 * handle to the abstract hooks.
 */
public abstract class SearchFilterActivity extends BasicMenuActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    public MySpinner seriesSpinner, volumeSpinner;
	public MySpinner savedSearchSpinner, rarityFilterSpinner, validityFilterSpinner, authenticityFilterSpinner;
	public MySpinner yearOperatorSpinner, priceOperatorSpinner, sortSpinnerA, sortSpinnerB, countrySpinner;
	public EditText minPriceField, keywordField, nameField, yearField, notesField;
    public Button criteriaNameButton;
	public MyFlagButton flagsButton;
	public MyButton countryButton;
    public MyButton identifiedButton;
	public MyButton validButton;
    public MyButton subcollButton, anomalyButton, authenticButton;
	public boolean forWanted;
    public CheckBox includeNotListedCheck;
    /**
     * Sort keys of the countries currently chosen, in AppState.app.countries order; applyCriteria
     * rebuilds it and clearFields empties it.
     */
    public ArrayList<String> CountriesList = new ArrayList<>();
	/**
	 * Names from the criterion's ids, split by the type of the matching catalog set: type 1 goes
	 * to Sets and every other type to Groups.
	 */
	public List<String> Groups, Sets;
    public boolean showTableView;
	/**
	 * Each flag is set in onTouch and cleared in onItemSelected, so a flag is true only when the
	 * user started the current selection.
	 */
	public boolean searchSpinnerIsTouched = false;
	public boolean opPrezzoSpinnerIsTouched = false;
	public boolean opAnnoSpinnerIsTouched = false;
    public boolean materialSpinnerIsTouched = false;
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Applied to the text field of the save-search dialog to limit which characters a new search
     * name may contain.
     */
    public static final InputFilter[] nameFilter = {new AllowedCharsFilter(" _.;-[]?()!=@{}+", ":#|§")};

    public abstract SearchFilter buildCriteria();
    public abstract void onCriteriaApplied(SearchFilter c);
    public abstract void onSpinnerSelected(AdapterView<?> parent);
    public abstract void customOnClick(View v);
    public abstract void onOtherTouch(View v);
    public abstract void onFieldsCleared();

    @Override
    public void onClick(View v) {
        // Sends the current country list and the forWanted flag to the country-picker dialog.
        if (v.getId() == R.id.cboNazione) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("listaNazioni", CountriesList);
            bundle.putBoolean("forWanted", forWanted);
            WireReader.startActivityForResultWithZoom(MascheraDialogCountries.class, bundle, this, resultLauncher, 113);
        } else if (v.getId() == R.id.txtLastCoins) {
            MascheraDialogUltimiArrivi.launchDialog(this, resultLauncher, getTextViewTrimmed(criteriaNameButton), false);
        } else if (v.getId() == R.id.btnClear) {
            clearFields();
        } else if (v.getId() == R.id.btnAnnulla) {
            finish();
        } else if (v.getId() == R.id.btnOK) {
            // A null extra, rather than no extra, tells the receiver that no filter is set.
            Intent intent = new Intent();
            if (isCriteriaEmpty())
                intent.putExtra("criterioRicerca", (Parcelable) null);
            else {
                final SearchFilter criterioRicerca = buildCriteria();
                // Position 0 is the blank entry, so only a real saved search lends its name to the
                // built criterion.
                if (savedSearchSpinner.getSelectedItemPosition() > 0)
                    criterioRicerca.name = ((SearchFilter) savedSearchSpinner.getSelectedItem()).name;
                intent.putExtra("criterioRicerca", criterioRicerca);
            }
            // The result is set before finish so the caller receives it. When showTableView is
            // set, the same intent, criterion included, is then reused to open the table screen.
            setResult(Activity.RESULT_OK, intent);
            finish();
            if (showTableView) {
                intent.setClass(this, MascheraTabelle.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btnSalva) {
            // An empty form cannot be saved; a tooltip stays visible for five seconds instead.
            if (isCriteriaEmpty()) {
                showTooltip(this, getText(R.string.insert_filter), 5000L);
            } else {
                MyEditText editText = new MyEditText(this);
                editText.setFilters(nameFilter);
                // When a saved search is selected, it is overwritten in place under its own name
                // at index position - 1 and persisted. Otherwise the user is asked for a new name,
                // and the listener receives the filtered EditText.
                if (savedSearchSpinner.getSelectedItem() != null && savedSearchSpinner.getSelectedItemPosition() != 0) {
                    final SearchFilter sc = buildCriteria();
                    sc.name = ((SearchFilter) savedSearchSpinner.getSelectedItem()).name;
                    AppConfig.searchCriteria.set(savedSearchSpinner.getSelectedItemPosition() - 1, sc);
                    AppConfig.saveSearchCriteria();
                } else
                    new AlertDialog.Builder(this).setTitle(R.string.save_search)
                            .setMessage(R.string.save_search_insert_name)
                            .setView(editText)
                            .setPositiveButton(R.string.ok, new ButtonClickListener(this, editText))
                            .setNegativeButton(R.string.cancel, null).show();
            }
        } else if (v.getId() == R.id.btnElimina) {
            // Deletion is only offered for a real saved search; with the blank entry selected,
            // nothing happens.
            if (savedSearchSpinner.getSelectedItem() != null && savedSearchSpinner.getSelectedItemPosition() > 0) {
                new AlertDialog.Builder(this).setTitle(R.string.delete_search).setMessage(R.string.confirm_delete_current_search)
                        .setPositiveButton(R.string.ok, new ClickHandler(this)).setNegativeButton(R.string.cancel, null).show();
            }
        } else if (v.getId() == R.id.btnSet) {
            String singleTag = null;
            // A tag is passed to the set dialog only when exactly one country is chosen; with zero
            // or several countries it stays null.
            if (CountriesList.size() == 1)
                singleTag = CountriesList.get(0);
            MascheraDialogSet.openDialog(this, resultLauncher, (ArrayList<String>)Sets,
                    singleTag, null, 1, 111);
        } else if (v.getId() == R.id.btnGroup) {
            String singleTag = null;
            if (CountriesList.size() == 1)
                singleTag = CountriesList.get(0);
            MascheraDialogSet.openDialog(this, resultLauncher, (ArrayList<String>)Groups,
                    singleTag, null, 2, 137);
        } else if (v.getId() == R.id.btnNI) {
            // Each tri-state button cycles 0, 1, 2 and back to 0, for example 2 becomes 3, which
            // wraps to 0. The index picks both the icon and the tooltip label from three-element
            // arrays, so it must stay in 0..2.
            identifiedIndex++;
            if (identifiedIndex == 3)
                identifiedIndex = 0;
            identifiedButton.setImageDrawable(getDrawableRes(identifiedIcons[identifiedIndex]));
            showTooltip(this, resolveAppStrings(this, getString(identifiedLabels[identifiedIndex])), 1500L);
        } else if (v.getId() == R.id.btnSC) {
            subcollIndex++;
            if (subcollIndex == 3)
                subcollIndex = 0;
            subcollButton.setImageDrawable(getDrawableRes(subcollIcons[subcollIndex]));
            showTooltip(this, resolveAppStrings(this, getString(subcollLabels[subcollIndex])), 1500L);
        } else if (v.getId() == R.id.btnAnomala) {
            anomalyIndex++;
            if (anomalyIndex == 3)
                anomalyIndex = 0;
            anomalyButton.setImageDrawable(getDrawableRes(anomalyIcons[anomalyIndex]));
            showTooltip(this, resolveAppStrings(this, getString(anomalyLabels[anomalyIndex])), 1500L);
        } else if (v.getId() == R.id.btnOD) {
            validIndex++;
            if (validIndex == 3)
                validIndex = 0;
            validButton.setImageDrawable(getDrawableRes(validIcons[validIndex]));
            showTooltip(this, resolveAppStrings(this, getString(outOfDateLabels[validIndex])), 1500L);
        } else if (v.getId() == R.id.btnAutentica) {
            authenticIndex++;
            if (authenticIndex == 3)
                authenticIndex = 0;
            authenticButton.setImageDrawable(getDrawableRes(authenticIcons[authenticIndex]));
            showTooltip(this, resolveAppStrings(this, getString(fakesLabels[authenticIndex])), 1500L);
        } else {
            customOnClick(v);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // With a null argument, the saved-search list is reloaded, its blank entry is selected and
        // the blank filter is applied before the adapters below are rebuilt.
        refreshSavedSearches(null);
        // The flag is changed only when the extra is present, so without it the field keeps its
        // current value.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("showTableView"))
            showTableView = getIntent().getExtras().getBoolean("showTableView", false);
        List<SortItem> tempSubcolls = new ArrayList<>(
                GridUtils.searchSeats("*", 2, AppState.app.countries, null));
        // The sort mode is a static shared by all SortItems. It is switched to 0 only for this
        // sort and restored right after, so other sorts keep their mode.
        int oldNum = SortItem.primarySortMode;
        SortItem.primarySortMode = 0;
        Collections.sort(tempSubcolls);
        SortItem.primarySortMode = oldNum;
        // Only the first item with an empty name is renamed to "0". A criterion whose target is 0
        // then matches it in applyCriteria, because String.valueOf(0) is "0".
        for (SortItem s : tempSubcolls) {
            if (s.name.equals("")) {
                s.name = "0";
                break;
            }
        }
        // A blank SortItem is inserted at position 0 to serve as the unset choice that
        // applyCriteria and clearFields select.
        tempSubcolls.add(0, new SortItem("", 0, 0d, 0, 0, 0, 0d, ""));
        yearOperatorSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, tempSubcolls));
        List<SortItem> anni = new ArrayList<>(
                GridUtils.searchSeats("*", 3, AppState.app.countries, null));
		// Same save, sort and restore pattern as above, here on numericSortMode for the price
		// list.
		oldNum = SortItem.numericSortMode;
        SortItem.numericSortMode = 0;
		Collections.sort(anni);
        SortItem.numericSortMode = oldNum;
        for (SortItem s : anni) {
            if (s.name.equals("")) {
                s.name = "0";
                break;
            }
        }
		anni.add(0, new SortItem("", 0, 0d, 0, 0, 0, 0d, ""));
		priceOperatorSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, anni));
        List<Book> materials = new ArrayList<>(AppConfig.materialRules.size() + 1);
        // An empty Book at position 0 stands for no volume, which later becomes the -100000
        // sentinel for the series spinner.
        materials.add(new Book());
        // Copies of the configured rules, so the spinner never shares them
        List<Book> copies = new ArrayList<>();
        // Each rule and its sections are copied field by field into new Book and Token objects, so
        // spinner items and configured rules do not share these objects.
        for (Book rule : AppConfig.materialRules) {
            Book copy = new Book();
            copy.bookNumber = rule.bookNumber;
            copy.title = rule.title;
            copy.icon = rule.icon;
            copy.chapterCount = rule.chapterCount;
            copy.verseCount = rule.verseCount;
            copy.sections = new ArrayList<>();
            for (Token token : rule.sections) {
                copy.sections.add(new Token(token.text, token.start, token.end));
            }
            copies.add(copy);
        }
        materials.addAll(copies);
		volumeSpinner.setAdapter(new CountrySpinnerAdapter(this, materials));
        // All adapters are installed before this call, because applyCriteria looks up items in the
        // spinners by position.
        applyCriteria((SearchFilter) getIntent().getExtras().getParcelable("criterioRicerca"));
	}

    /**
     * Starts AppState.compareActivityClass with the forWanted flag and a base criterion; onStart
     * reads the criterion back under the same key.
     */
    public static void launchSearch(BasicMenuActivity currentActivity, ActivityResultLauncher<Intent> resultLauncher, boolean forWanted, SearchFilter ricercaBase) {
        Bundle intentExtras = new Bundle();
        intentExtras.putBoolean("forWanted", forWanted);
        intentExtras.putParcelable("criterioRicerca", ricercaBase);
        WireReader.startActivityForResultWithZoom(AppState.compareActivityClass,
                intentExtras, currentActivity, resultLauncher, 121);

    }

	public final void applyCriteria(SearchFilter c) {
		// The country button starts disabled and is enabled further down only when the criterion
		// carries a non-blank name.
		setImageButtonEnabled(countryButton, false);
		if (c != null) {
			CountriesList.clear();
			ArrayList<Reference2> bookmarks = new ArrayList<>();
			// Position 0 of the country spinner is an empty Reference2. The bookmarks of each
			// matching Book2 follow in AppState.app.countries order.
			bookmarks.add(new Reference2());
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            // Countries are taken in AppState.app.countries order, not in tag order. Each match
            // adds its sort key, all its bookmarks and its flag bitmap, so the flag button and the
            // spinner stay aligned with CountriesList.
            if (c.tags != null && c.tags.size() > 0) {
				for (Book2 r : AppState.app.countries) {
					if (c.tags.contains(r.sortKey)) {
						CountriesList.add(r.sortKey);
						 bookmarks.addAll(r.bookmarks);
                         bitmapList.add(AppUtils.getFlagBitmap(r.sortKey));
                    }
				}
			}
            flagsButton.setFlags(bitmapList);
            countrySpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, bookmarks));
			if (!c.countAny) {
				// The search runs from the last position down, so the highest index whose volume
				// equals countFilter is selected. If none matches, the selection stays where the
				// new adapter put it.
				for (int k = countrySpinner.getCount() - 1; k >= 0; k--) {
                    Reference2 ref = (Reference2) countrySpinner.getItemAtPosition(k);
                    if (ref.volume == c.countFilter) {
						countrySpinner.setSelection(k);
						break;
					}
				}
			} else
				countrySpinner.setSelection(0);
			if (!c.targetUnset) {
				for (int k = yearOperatorSpinner.getCount() - 1; k >= 0; k--) {
                    // Items are matched on their name text, for example target 1990 matches an
                    // item named "1990".
                    if (((SortItem) yearOperatorSpinner.getItemAtPosition(k)).name.equals(String.valueOf(c.target))) {
						yearOperatorSpinner.setSelection(k);
						break;
					}
				}
			} else {
				yearOperatorSpinner.setSelection(0);
			}
			criteriaNameButton.setText(c.pathEmpty?"":c.path);
            if (!c.minScoreUnset) {
				for (int k = priceOperatorSpinner.getCount() - 1; k >= 0; k--) {
                    if (((SortItem) priceOperatorSpinner.getItemAtPosition(k)).name.equals(String.valueOf(c.minScore))) {
						priceOperatorSpinner.setSelection(k);
						break;
					}
				}
			} else {
				priceOperatorSpinner.setSelection(0);
			}
            // These three filter values are used directly as spinner positions, so they must be
            // within each spinner's item count.
            rarityFilterSpinner.setSelection(c.kindFilter);
            validityFilterSpinner.setSelection(c.subtypeFilter);
            authenticityFilterSpinner.setSelection(c.variantFilter);
            // Each empty flag wins over its text, so a stale prefix is never shown when its flag
            // is set.
            nameField.setText(c.titleEmpty?"":c.titlePrefix);
            yearField.setText(c.textEmpty?"":c.textFilter);
            minPriceField.setText(c.authorEmpty?"":c.authorPrefix);
            keywordField.setText(c.keywordEmpty?"":c.keyword);
            notesField.setText(c.sourceEmpty?"":c.sourcePrefix);
			sortSpinnerB.setSelection(c.targetMode);
			sortSpinnerA.setSelection(c.scoreMode);
			if (c.name != null && c.name.trim().length() > 0) {
				setImageButtonEnabled(countryButton, true);
				for (int k = savedSearchSpinner.getCount() - 1; k >= 0; k--) {
                    // Saved names are compared without regard to case.
                    if (((SearchFilter) savedSearchSpinner.getItemAtPosition(k)).name.equalsIgnoreCase(c.name)) {
						savedSearchSpinner.setSelection(k);
						break;
					}
				}
			}
            Sets = new ArrayList<>();
            Groups = new ArrayList<>();
            // An id is added once for each catalog set with that name. An id with no matching
            // catalog set is dropped.
            if ( c.ids != null) {
				for (String s : c.ids) {
                    for (Bookmark coll : AppState.app.catalogSets) {
                        if (coll.name.equals(s)) {
                            if (coll.type == 1)
                                Sets.add(s);
                            else
                                Groups.add(s);
                        }
                    }
				}
			}
            includeNotListedCheck.setChecked(c.flagged);
            // The tri-state values index three-element icon arrays, so each one must be 0, 1 or 2.
            identifiedIndex = c.modeFilter;
            identifiedButton.setImageDrawable(getDrawableRes(identifiedIcons[c.modeFilter]));
            subcollIndex = c.matchMode;
            subcollButton.setImageDrawable(getDrawableRes(subcollIcons[subcollIndex]));
            anomalyIndex = c.levelFilter;
            anomalyButton.setImageDrawable(getDrawableRes(anomalyIcons[anomalyIndex]));
            validIndex = c.groupFilter;
            validButton.setImageDrawable(getDrawableRes(validIcons[validIndex]));
            authenticIndex = c.rankFilter;
            authenticButton.setImageDrawable(getDrawableRes(authenticIcons[authenticIndex]));
            if ( !c.lowerUnset) {
				// The volume is found by bookNumber. The series spinner is then rebuilt for that
				// volume, or with the sentinel when position 0, the empty Book, is selected.
				for (int k = volumeSpinner.getCount() - 1; k >= 0; k--) {
                    if (((Book) volumeSpinner.getItemAtPosition(k)).bookNumber == c.levelFilter2) {
						volumeSpinner.setSelection(k);
						break;
					}
				}
			} else
				volumeSpinner.setSelection(0);
            populateSeriesSpinner((volumeSpinner.getSelectedItemPosition() == 0)?-100000:((Book) volumeSpinner.getSelectedItem()).bookNumber);
            if (!c.upperUnset) {
				// Series position is levelFilter3 - 1, for example levelFilter3 = 3 selects
				// position 2.
				seriesSpinner.setSelection(c.levelFilter3 - 1);
			}
            // The subclass hook runs last, so it sees every shared control already restored.
            onCriteriaApplied(c);
		} else {
			// A null criterion resets the form in the same way as the clear button.
			clearFields();
		}
	}

    // -100000 stands for "no volume selected"
    public final void populateSeriesSpinner(int whichRule) {
        // With the sentinel, the spinner holds a single blank entry. Otherwise the rule's labels
        // follow a blank at position 0, for example labels {"A","B"} become {"", "A", "B"}.
        if (whichRule == -100000)
            seriesSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, new String[]{""}));
        else {
            String[] books = AppConfig.getRuleLabels(whichRule);
            List<CharSequence> books2 = new ArrayList<>(books.length + 1);
            books2.add(0, "");
            books2.addAll(Arrays.asList(books));
            seriesSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, books2));
        }
    }

	/**
	 * Returns 0.0 when the text is empty or cannot be parsed, so a blank field and "0" give the
	 * same value.
	 */
	public Double parseNumber(EditText txt) {
		Double r = 0d;
		try {
			r = Double.parseDouble(getTextViewTrimmed(txt));
		} catch (Exception ignored) {
		}
		return r;
	}

	/**
	 * Returns a new list with Sets first and then Groups; it is empty when both are null or empty.
	 */
	public List<String> getSelectedNames() {
		ArrayList<String> list = new ArrayList<>();
		if (Sets != null && !Sets.isEmpty())
			list.addAll(Sets);
		if (Groups != null && !Groups.isEmpty())
			list.addAll(Groups);
		return list;
	}

    public abstract boolean isCriteriaEmpty();

    public final void clearFields() {
		// Resets every shared control to its position-0 or empty state, mirroring what
		// applyCriteria sets.
		CountriesList.clear();
        flagsButton.setFlags(new ArrayList <>());
        yearOperatorSpinner.setSelection(0);
        criteriaNameButton.setText("");
        priceOperatorSpinner.setSelection(0);
        rarityFilterSpinner.setSelection(0);
        validityFilterSpinner.setSelection(0);
        authenticityFilterSpinner.setSelection(0);
        nameField.setText("");
        minPriceField.setText("");
        keywordField.setText("");
        notesField.setText("");
        yearField.setText("");
        sortSpinnerB.setSelection(0);
		sortSpinnerA.setSelection(0);
        Sets = new ArrayList<>();
        Groups = new ArrayList<>();
		identifiedIndex = 0;
		identifiedButton.setImageDrawable(getDrawableRes(identifiedIcons[0]));
		subcollIndex = 0;
		subcollButton.setImageDrawable(getDrawableRes(subcollIcons[0]));
		anomalyIndex = 0;
		anomalyButton.setImageDrawable(getDrawableRes(anomalyIcons[0]));
		validIndex = 0;
		validButton.setImageDrawable(getDrawableRes(validIcons[0]));
        authenticIndex = 0;
        authenticButton.setImageDrawable(getDrawableRes(authenticIcons[0]));
		// The country spinner gets a new adapter holding only the blank Reference2, since its
		// earlier items came from the cleared countries.
		List<Reference2> stickCountries = new ArrayList<>();
		stickCountries.add(new Reference2());
		countrySpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, stickCountries));
		countrySpinner.setSelection(0);
        includeNotListedCheck.setChecked(false);
        volumeSpinner.setSelection(0);
        populateSeriesSpinner(-100000);
        // The subclass hook runs after the shared reset so it can clear its own fields last.
        onFieldsCleared();
	}

    public final void refreshSavedSearches(SearchFilter toSelect) {
		// A missing list is created empty, so the copy below and the index arithmetic elsewhere
		// always have a list to work with.
		if (AppConfig.searchCriteria == null)
			AppConfig.searchCriteria = new ArrayList<>();
		List<SearchFilter> nameList = new ArrayList<>(AppConfig.searchCriteria);
        SearchFilter blankSearch = SearchFilter.withName("", false, null, 0);
        blankSearch.name = "";
		// The blank entry at position 0 shifts every saved search by one, for example spinner
		// position 3 holds searchCriteria index 2.
		nameList.add(0, blankSearch);
		savedSearchSpinner.setAdapter(new TintedListAdapter(this, R.layout.spinner_big_layout, nameList));
		// A given filter is reselected by case-insensitive name without being applied. With null,
		// the blank entry is selected and applied, which resets the form through applyCriteria.
		if (toSelect != null) {
			for (int k = savedSearchSpinner.getCount() - 1; k >= 0; k--) {
                if (((SearchFilter) savedSearchSpinner.getItemAtPosition(k)).name.equalsIgnoreCase(toSelect.name)) {
					savedSearchSpinner.setSelection(k);
					break;
				}
			}
		} else {
            savedSearchSpinner.setSelection(0);
            applyCriteria(blankSearch);
        }
	}

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getId() == R.id.cboOpPrezzo) {
            // When the user picks the blank operator, the dropdown is reopened at once. A
            // selection made in code leaves the flag false, so it does not trigger this.
            if (opPrezzoSpinnerIsTouched && priceOperatorSpinner.getSelectedItemPosition() == 0)
                priceOperatorSpinner.performClick();
            opPrezzoSpinnerIsTouched = false;
        } else if (parent.getId() == R.id.cboOpAnno) {
			if (opAnnoSpinnerIsTouched && yearOperatorSpinner.getSelectedItemPosition() == 0)
                yearOperatorSpinner.performClick();
            opAnnoSpinnerIsTouched = false;
        } else if (parent.getId() == R.id.cboVolume) {
			// The series list is rebuilt only after a user change of volume. applyCriteria
			// rebuilds it itself after it sets the volume in code.
			if (materialSpinnerIsTouched) {
                populateSeriesSpinner((volumeSpinner.getSelectedItemPosition() == 0)?-100000:((Book) volumeSpinner.getSelectedItem()).bookNumber);
            }
            materialSpinnerIsTouched = false;
        } else if (parent.getId() == R.id.cboRicerche) {
			if (searchSpinnerIsTouched) {
				searchSpinnerIsTouched = false;
                // Position 0 applies the blank filter held by the spinner. Any other position
                // reads the stored filter at position - 1.
                applyCriteria((SearchFilter) (savedSearchSpinner.getSelectedItemPosition() == 0 ? savedSearchSpinner.getSelectedItem() : AppConfig.searchCriteria.get(savedSearchSpinner.getSelectedItemPosition() - 1)));
            }
		} else {
			onSpinnerSelected(parent);
		}
	}

    @Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.cboRicerche) {
			searchSpinnerIsTouched = true;
        } else if (v.getId() == R.id.cboOpPrezzo) {
            opPrezzoSpinnerIsTouched = true;
        } else if (v.getId() == R.id.cboOpAnno) {
            opAnnoSpinnerIsTouched = true;
        } else if (v.getId() == R.id.cboVolume) {
            materialSpinnerIsTouched = true;
        } else {
            onOtherTouch(v);
        }
        // Returning false lets the spinner go on handling the touch and open its dropdown as
        // usual.
        return false;
    }

    /**
     * Each icon and label array has three entries matching the tri-state indices. Entry 0 is the
     * state that clearFields restores.
     */
    public static final int[] identifiedIcons = new int[]{R.drawable.ics_tool_unidentified_x, R.drawable.ics_tool_unidentified, R.drawable.ics_tool_commit};
    public static final int[] subcollIcons = new int[]{R.drawable.ics_tool_subcoll_x, R.drawable.ics_tool_subcoll_b, R.drawable.ics_tool_subcoll_a};
    public static final int[] validIcons = new int[]{R.drawable.ics_tool_valid_x, R.drawable.ics_tool_valid_off, R.drawable.ics_tool_valid_on};
    public static final int[] anomalyIcons = new int[]{R.drawable.ics_tool_anomala_x, R.drawable.ics_tool_anomala_on, R.drawable.ics_tool_commit};
    public static final int[] authenticIcons = new int[]{R.drawable.ics_tool_authentic_x, R.drawable.ics_tool_authentic_on, R.drawable.ics_tool_authentic_off};
    public int identifiedIndex, subcollIndex, anomalyIndex, validIndex, authenticIndex;
public static final int[] identifiedLabels = new int[]{R.string.donot_filter_by_not_identified, R.string.filter_only_not_identified, R.string.filter_only_identified};
    public static final int[] subcollLabels = new int[]{R.string.donot_filter_by_subcollection, R.string.filter_only_subcollection, R.string.filter_only_not_subcollection};
    public static final int[] outOfDateLabels = new int[]{R.string.donot_filter_by_out_of_date, R.string.filter_only_out_of_date, R.string.filter_only_not_out_of_date};
    public static final int[] anomalyLabels = new int[]{R.string.donot_filter_by_anomalies, R.string.filter_only_anomalie, R.string.filter_only_standard};
    public static final int[] fakesLabels = new int[]{R.string.donot_filter_by_fakes, R.string.filter_only_authentic, R.string.filter_only_fakes};

}
