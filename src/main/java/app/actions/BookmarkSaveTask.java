/*
 * Writes the values entered in the bulk-edit fields of the filter activity onto every listed row,
 * then hands control back to the UI. Mode 0 looks up each row's stored record by its row id and
 * copies over only the fields the user filled in. If a bookmark choice was made, it also rewrites
 * the row's bookmark membership. It then applies and persists the record and posts a
 * BookmarkDeleteTask in mode 1, which reloads the list or finishes the activity. Mode 1 of this
 * class, posted by BookmarkDeleteTask after a delete, disables the update button, shows a tooltip
 * for ten seconds and restarts the background load.
 */
package app.actions;


import it.dv.pocket.engine.R;

import java.util.Date;

import app.model.Bookmark;
import app.model.Reference2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.GridUtils;
import app.util.FieldRegistry;
import app.stamp.StampHelper;

public final class BookmarkSaveTask implements Runnable {

    public final int mode;
    public final AbstractFilterActivity catalog;

    public BookmarkSaveTask(AbstractFilterActivity catalog, int mode) {
        this.mode = mode;
        this.catalog = catalog;
    }

    // mode 0 saves the edits in the background, any other mode updates the views afterwards
    @Override
    public void run() {
        switch (mode) {
            case 0: {
                //salva in interno
                for (Verse item : catalog.dataSource.rows) {
                    // The edits go to the record returned by GridUtils.findSeatById, not to the
                    // row object itself; a row whose id finds no record is skipped without any
                    // change.
                    Verse coin = GridUtils.findSeatById(item.rowId);
                    if (coin != null) {
                        // A spinner at position 0 means leave unchanged, so a field is only
                        // overwritten when another entry is picked; for the first spinner,
                        // position 0 is the empty Reference2 that CatalogLoadTask puts at the head
                        // of its list.
                        if (catalog.thirdSpinner.getSelectedItemPosition() != 0) coin.gradeCode = catalog.thirdSpinner.getSelectedItemPosition();
                        if (catalog.firstSpinner.getSelectedItemPosition() != 0) coin.descriptionId = ((Reference2) catalog.firstSpinner.getSelectedItem()).volume;
                        if (catalog.secondSpinner.getSelectedItemPosition() != 0) coin.code = (String)catalog.secondSpinner.getSelectedItem();
                        // An empty trimmed text field likewise leaves its field as it was; each
                        // check reads the view again rather than reusing the text.
                        if (AppUtils.getTextViewTrimmed(catalog.firstTextField).length() > 0) coin.label = AppUtils.getTextViewTrimmed(catalog.firstTextField);
                        if (AppUtils.getTextViewTrimmed(catalog.yearField).length() > 0) coin.parseNumber(AppUtils.getTextViewTrimmed(catalog.yearField));
                        if (AppUtils.getTextViewTrimmed(catalog.secondTextField).length() > 0) coin.description = AppUtils.getTextViewTrimmed(catalog.secondTextField);
                        if (AppUtils.getTextViewTrimmed(catalog.thirdTextField).length() > 0) {
                            // A number that does not parse sets the field to zero instead of
                            // keeping the old value: "12.5" gives a price of 12.5, while "12,5"
                            // gives 0.0.
                            try {coin.price = Double.parseDouble(AppUtils.getTextViewTrimmed(catalog.thirdTextField));} catch (Exception e) {coin.price = 0D;}
                        }
                        if (AppUtils.getTextViewTrimmed(catalog.fourthTextField).length() > 0) {
                            try {coin.purchasePrice = Double.parseDouble(AppUtils.getTextViewTrimmed(catalog.fourthTextField));} catch (Exception e) {coin.purchasePrice = 0D;}
                        }
                        if (AppUtils.getTextViewTrimmed(catalog.noteField).length() > 0) coin.remark = AppUtils.getTextViewTrimmed(catalog.noteField);
                        if (AppUtils.getTextViewTrimmed(catalog.autoCompleteField).length() > 0) coin.summary = AppUtils.getTextViewTrimmed(catalog.autoCompleteField);
                        if (AppUtils.getTextViewTrimmed(catalog.fifthTextField).length() > 0) {
                            try {coin.valuation = Double.parseDouble(AppUtils.getTextViewTrimmed(catalog.fifthTextField));} catch (Exception e) {coin.valuation = 0D;}
                        }
                        if (AppUtils.getTextViewTrimmed(catalog.sixthTextField).length() > 0) coin.title = AppUtils.getTextViewTrimmed(catalog.sixthTextField);
                        if (AppUtils.getTextViewTrimmed(catalog.ninthTextField).length() > 0) coin.extraInfo = AppUtils.getTextViewTrimmed(catalog.ninthTextField);
                        if (AppUtils.getTextViewTrimmed(catalog.seventhTextField).length() > 0) {
                            try {coin.issueIndex = Integer.parseInt(AppUtils.getTextViewTrimmed(catalog.seventhTextField));} catch (Exception e) {coin.issueIndex = 0;}
                        }
                        if (AppUtils.getTextViewTrimmed(catalog.eighthTextField).length() > 0) {
                            try {coin.mintage = Long.parseLong(AppUtils.getTextViewTrimmed(catalog.eighthTextField));} catch (Exception e) {coin.mintage = 0L;}
                        }
                        // Positions above 0 are stored directly as the rarity and priority codes,
                        // so picking position 3 stores the value 3.
                        if (catalog.fourthSpinner.getSelectedItemPosition() > 0) coin.rarity = catalog.fourthSpinner.getSelectedItemPosition();
                        if (catalog.fifthSpinner.getSelectedItemPosition() > 0) coin.priority = catalog.fifthSpinner.getSelectedItemPosition();
                        // Custom slots are matched to text fields by index, from 0 up to
                        // FieldRegistry.customFieldCount, so the record needs at least that many
                        // slots.
                        for (int count = 0; count < FieldRegistry.customFieldCount; count++) {
                            if (AppUtils.getTextViewTrimmed(catalog.textFields[count]).length() > 0) coin.slots.get(count).value = AppUtils.getTextViewTrimmed(catalog.textFields[count]);
                        }
                        // If the date field has text but yields no date, or formatting fails, the
                        // current date is stored instead, in dateFormatCompact form.
                        if (AppUtils.getTextViewTrimmed(catalog.dateField).length() > 0) {
                            try {
                                Date boughtDateDate = catalog.dateField.getDate();
                                if (boughtDateDate == null) throw new Exception();
                                coin.location = AppUtils.dateFormatCompact.format(boughtDateDate);
                            } catch (Exception ignored) {
                                coin.location = AppUtils.dateFormatCompact.format(new Date());
                            }
                        }
                        // These three indexes are tri-state: 0 keeps the value, 1 sets it to true,
                        // and any other value sets it to false, so an index of 2 clears the flag.
                        if (catalog.fcIndex != 0) coin.flagged = catalog.fcIndex == 1;
                        if (catalog.anomalaIndex != 0) coin.anomala = catalog.anomalaIndex == 1;
                        if (catalog.authenticIndex != 0) coin.enabled = catalog.authenticIndex == 1;
                        if (AppUtils.getButtonTrimmed(catalog.mapCodeButton).length() > 0) coin.keyword = AppUtils.getButtonTrimmed(catalog.mapCodeButton);

                        //aggiorna i bookmark
                        if (catalog.selectedIds != null) {
                            //rimuovi la moneta da tutti i bookmarks
                            for (Bookmark cData : AppState.app.catalogSets) {
                                cData.favorites.remove(item.rowId);
                            }
                            //aggiungi la moneta a quelli scelti
                            for (String aList : catalog.selectedIds) {
                                // Names are matched against the bookmarks in order and the loop
                                // stops at the first match, so if two bookmarks share a name only
                                // the first one receives the row.
                                for (Bookmark cData : AppState.app.catalogSets) {
                                    if (cData.name.equals(aList)) {
                                        cData.favorites.add(item.rowId);
                                        break;
                                    }
                                }
                            }
                        }

                        catalog.applyItem(coin);
                        StampHelper.persistItem(coin, true);
                    }
                }
                AppState.lock.handler.post(new BookmarkDeleteTask(catalog, 1));
                return;
            }
            default: {
                AppUtils.setImageButtonEnabled(catalog.updateButton, false);
                TooltipUtility.showTooltip(catalog, catalog.getText(R.string.confirm_save_bookmark), 10000L);
                catalog.runInBackground();
                return;
            }
        }
    }

}
