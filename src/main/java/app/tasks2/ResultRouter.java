/*
 * Routes results from launched activities, quick-action menu picks and color picks back to the
 * screen that owns them. Each constructor stores one screen as target along with a fixed kind
 * number. onActivityResult switches on that kind, casts target back to the concrete screen, and
 * usually reads the screen's savedState to learn which request the result answers. The branches
 * then copy returned extras into fields, widgets, filters or table adapters, refresh the view,
 * finish the screen, or post follow-up work to the shared executor in AppState. onItemClick serves
 * the kind 2 menu screen and onColorSelected serves the kind 5 drawing screen.
 */
package app.tasks2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import it.dv.pocket.notes.engine.gui.MascheraUpdateMassivi;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.actions.AbstractFilterActivity;
import adapter.CloneTableAdapter;
import adapter.DialogSetTableAdapter;
import adapter.DownloadTableAdapter;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.grid.Annotation;
import app.grid.ScoreSet;
import app.grid.MaterialHolder;
import app.grid.SearchFilter;
import me.piruin.quickaction.ActionItem;
import app.legacy.migration.MigrationProgressDialog;
import app.model.Bookmark;
import app.model.Verse;
import app.filter.ColorPickerDialog;
import app.tasks.PostedTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Defaults;
import app.util.GridUtils;
import app.util.TableConfig;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * A single class implements three listener interfaces, and kind records which screen an instance
 * was built for, so only the callback matching that screen is meaningful.
 */
public final class ResultRouter implements me.piruin.quickaction.QuickAction.OnActionItemClickListener, ActivityResultCallback<ActivityResult>, ColorPickerDialog.OnColorSelectedListener {
    /**
     * Set once by the constructor, from 2 to 16 depending on the screen type; it selects the
     * branch in onActivityResult. Kind 16 and any kind without its own case reach the default
     * branch.
     */
    public final int kind;
    /**
     * Holds the owning screen as a plain Object; each branch casts it back to the type that its
     * kind implies.
     */
    public final Object target;

    /**
     * Each constructor pairs its screen with a distinct kind, so which constructor was called is
     * the only thing that decides how later results are handled.
     */
    public ResultRouter(MascheraAcquisizioneFoto mascheraAcquisizioneFoto) {
        this.kind = 4;
        this.target = mascheraAcquisizioneFoto;
    }

    public ResultRouter(MascheraAppuntiGrafici mascheraAppuntiGrafici) {
        this.kind = 5;
        this.target = mascheraAppuntiGrafici;
    }

    public ResultRouter(MascheraClonazione mascheraClonazione) {
        this.kind = 6;
        this.target = mascheraClonazione;
    }

    public ResultRouter(MascheraDesktop mascheraDesktop) {
        this.kind = 7;
        this.target = mascheraDesktop;
    }

    public ResultRouter(MascheraDialogSet mascheraDialogSet) {
        this.kind = 8;
        this.target = mascheraDialogSet;
    }

    public ResultRouter(MascheraDownload mascheraDownload) {
        this.kind = 9;
        this.target = mascheraDownload;
    }

    public ResultRouter(MascheraFileChooser mascheraFileChooser) {
        this.kind = 10;
        this.target = mascheraFileChooser;
    }

    public ResultRouter(MascheraGriglia mascheraGriglia) {
        this.kind = 11;
        this.target = mascheraGriglia;
    }

    public ResultRouter(MascheraNazione mascheraNazione) {
        this.kind = 12;
        this.target = mascheraNazione;
    }

    public ResultRouter(MascheraTabelle mascheraTabelle) {
        this.kind = 13;
        this.target = mascheraTabelle;
    }

    public ResultRouter(MascheraWantedList mascheraWantedList) {
        this.kind = 14;
        this.target = mascheraWantedList;
    }

    public ResultRouter(MascheraValute mascheraValute) {
        this.kind = 15;
        this.target = mascheraValute;
    }

    public ResultRouter(MascheraUpdateMassivi mascheraUpdateMassivi) {
        this.kind = 16;
        this.target = mascheraUpdateMassivi;
    }

    /**
     * Kind 2 has no case in onActivityResult; this instance is meant for onItemClick, which casts
     * target to BasicMenuActivity.
     */
    public ResultRouter(BasicMenuActivity basicMenuActivity) {
        this.kind = 2;
        this.target = basicMenuActivity;
    }

    public ResultRouter(AbstractFilterActivity abstractFilterActivity) {
        this.kind = 3;
        this.target = abstractFilterActivity;
    }

    /**
     * Every branch acts only when result.getResultCode() matches the value it tests. Most branches also check
     * pendingRequest on the target to decide what the returned extras mean.
     */
    @Override // ActivityResultCallback<ActivityResult>
    public void onActivityResult(ActivityResult obj) {
        ActivityResult result = (ActivityResult) obj;
        switch (this.kind) {
            // Filter screen: savedState is read as the code of the request that produced this
            // result. Codes 121, 107, 110 and 111 each read one extra, and other codes change
            // nothing but the button below.
            case 3:
                AbstractFilterActivity abstractFilterActivity = (AbstractFilterActivity) this.target;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Bundle extras = result.getData().getExtras();
                    int request = abstractFilterActivity.savedState;
                    // Code 121 returns a whole SearchFilter under "criterioRicerca", which
                    // replaces the current filter before the background run starts again.
                    if (request == 121) {
                        if (extras != null) {
                            abstractFilterActivity.filter = (SearchFilter) extras.getParcelable("criterioRicerca");
                            abstractFilterActivity.runInBackground();
                        }
                    } else if (request == 107) {
                        if (extras != null) {
                            abstractFilterActivity.mapCodeButton.setText(extras.getString("codice"));
                        }
                    } else if (request == 110) {
                        if (extras != null) {
                            abstractFilterActivity.dateField.setText(extras.getString("nuovaData"));
                        }
                    } else if (request == 111 && extras != null) {
                        // Bundle.getStringArrayList gives null when the key is absent, so
                        // selectedIds can become null here.
                        abstractFilterActivity.selectedIds = extras.getStringArrayList("listaRicerca");
                    }
                    // The grid button is tinted after any request once result.getResultCode() is RESULT_OK and result.getData()
                    // is present, including request codes not listed above.
                    AppUtils.setImageButtonEnabled(abstractFilterActivity.updateButton, true);
                }
                break;
            // Photo capture: the picture is read back from the file named by AppUtils.lastKey plus
            // ".jpg" rather than from the result Intent.
            case 4:
                MascheraAcquisizioneFoto mascheraAcquisizioneFoto = (MascheraAcquisizioneFoto) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    File file = null;
                    try {
                        file = new File(AppUtils.lastKey + ".jpg");
                        Bitmap bitmap;
                        // try-with-resources closes the stream as soon as the drawable has been
                        // decoded, before any rotation or display.
                        try (FileInputStream inputStream = new FileInputStream(file)) {
                            bitmap = new BitmapDrawable(mascheraAcquisizioneFoto.getResources(), inputStream).getBitmap();
                        }
                        if (!mascheraAcquisizioneFoto.extraMode) {
                            // Outside extraMode, when AppState.initialized is set, a portrait
                            // bitmap is turned 90 degrees to landscape; for example, 1080x1920
                            // becomes 1920x1080. A square or landscape image is left as it is.
                            if (AppState.initialized && bitmap.getWidth() < bitmap.getHeight()) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90.0f);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                        }
                        // cropSource 701 sends the picture to the front image slot; any other
                        // value sends it to the back slot, with the boolean argument telling
                        // showImage which side it is.
                        if (mascheraAcquisizioneFoto.cropSource == 701) {
                            mascheraAcquisizioneFoto.showImage(mascheraAcquisizioneFoto.frontImage, bitmap, true);
                        } else {
                            mascheraAcquisizioneFoto.showImage(mascheraAcquisizioneFoto.backImage, bitmap, false);
                        }
                    } catch (Throwable th) {
                        // Any failure, such as a missing file, is logged and shown to the user as
                        // a tooltip for 5000 ms instead of propagating.
                        AppUtils.logError("Error during retrieve picture by CropView", th);
                        TooltipUtility.showTooltip(mascheraAcquisizioneFoto, mascheraAcquisizioneFoto.getString(R.string.camera_problem, th.getMessage()), 5000L);
                    } finally {
                        // The captured picture is temporary and removed in every case
                        try {
                            // A false return from delete is turned into an exception so that the
                            // same catch logs it; file is still null only if creating the File
                            // object failed.
                            if (file != null && !file.delete()) {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            AppUtils.logError("Cannot delete the file in MascheraAcquisizioneFoto.oActivityResult", e);
                        }
                    }
                }
                break;
            // Cloning screen: code 102 returns a new position, 110 a new date and 114 a changed
            // table layout; other codes are ignored.
            case 6:
                MascheraClonazione mascheraClonazione = (MascheraClonazione) this.target;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Bundle extras = result.getData().getExtras();
                    int request = mascheraClonazione.savedState;
                    if (request != 102) {
                        if (request != 110) {
                            if (request == 114) {
                                // Code 114 copies the clone table's values and column order into
                                // the adapter's static fields, then notifies observers so the
                                // table redraws with them.
                                CloneTableAdapter cloneTableAdapter = mascheraClonazione.rowAdapter;
                                TableConfig tableConfig = AppConfig.cloneTable;
                                CloneTableAdapter.sharedValues = tableConfig.values;
                                CloneTableAdapter.sharedOrder = tableConfig.order;
                                cloneTableAdapter.observable.notifyChanged();
                            }
                        } else if (extras != null) {
                            // The button text is set first, and then the row to change is found
                            // through the Annotation stored as the button's tag under R.id.btnSu,
                            // matched by id.
                            mascheraClonazione.rowAdapter.dateButton.setText(extras.getString("nuovaData"));
                            long id = ((Annotation) mascheraClonazione.rowAdapter.dateButton.getTag(R.id.btnSu)).id;
                            Iterator<Annotation> iterator = mascheraClonazione.rowAdapter.rows.iterator();
                            while (iterator.hasNext()) {
                                Annotation annotation = iterator.next();
                                if (annotation.id == id) {
                                    String date = extras.getString("nuovaData");
                                    // A null date still clears the button text but leaves the
                                    // matching annotation's date unchanged; only the first row
                                    // with that id is updated.
                                    if (date != null) {
                                        annotation.setDate(date);
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (extras != null) {
                        // The position comes back as space-separated numbers, and the row is
                        // located the same way as for the date, through the tag on the coordinate
                        // button.
                        mascheraClonazione.rowAdapter.coordinate.setText(extras.getString("nuovaPosizione"));
                        long id = ((Annotation) mascheraClonazione.rowAdapter.coordinate.getTag(R.id.btnSu)).id;
                        Iterator<Annotation> iterator = mascheraClonazione.rowAdapter.rows.iterator();
                        while (iterator.hasNext()) {
                            Annotation annotation = iterator.next();
                            if (annotation.id == id) {
                                String position = extras.getString("nuovaPosizione");
                                if (position != null) {
                                    // Each part is parsed on its own, and a missing or non-numeric
                                    // part becomes 0. For example, "3 5" gives posRow 3 and posCol
                                    // 5, while posLevel and posSlot fall to 0 because parts[2] and
                                    // parts[3] are out of range.
                                    String[] parts = position.split(" ");
                                    try {
                                        annotation.posRow = Integer.parseInt(parts[0]);
                                    } catch (Exception e) {
                                        annotation.posRow = 0;
                                    }
                                    try {
                                        annotation.posCol = Integer.parseInt(parts[1]);
                                    } catch (Exception e) {
                                        annotation.posCol = 0;
                                    }
                                    try {
                                        annotation.posLevel = Integer.parseInt(parts[2]);
                                    } catch (Exception e) {
                                        annotation.posLevel = 0;
                                    }
                                    try {
                                        annotation.posSlot = Integer.parseInt(parts[3]);
                                    } catch (Exception e) {
                                        annotation.posSlot = 0;
                                    }
                                } else {
                                    annotation.posRow = 0;
                                    annotation.posCol = 0;
                                    annotation.posLevel = 0;
                                    annotation.posSlot = 0;
                                }
                                break;
                            }
                        }
                        // Notification happens after the loop whether or not any row matched, so
                        // the table redraws with the new button text in every case.
                        mascheraClonazione.rowAdapter.observable.notifyChanged();
                    }
                }
                break;
            // Desktop screen: the whole result is handed to a PostedTask together with a progress
            // dialog and run on the shared executor, so the migration work leaves the main thread.
            case 7:
                MascheraDesktop mascheraDesktop = (MascheraDesktop) this.target;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    MigrationProgressDialog progressDialog = new MigrationProgressDialog(mascheraDesktop, R.string.migration);
                    PostedTask postedTask = new PostedTask(mascheraDesktop, progressDialog, result);
                    ((ThreadPoolExecutor) AppState.executor.value).execute(postedTask);
                }
                break;
            // Dialog set screen: on RESULT_OK the two lists are rebuilt from
            // AppState.app.catalogSets, and each bookmark is copied into exactly one of them.
            case 8:
                MascheraDialogSet mascheraDialogSet = (MascheraDialogSet) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The matching list is sized for the whole catalog, because every bookmark
                    // could land in it.
                    mascheraDialogSet.matchingItems = new ArrayList<>(AppState.app.catalogSets.size());
                    mascheraDialogSet.otherItems = new ArrayList<>();
                    for (Bookmark bookmark : AppState.app.catalogSets) {
                        (bookmark.type == mascheraDialogSet.groupType && bookmark.hasTag(mascheraDialogSet.nation) ? mascheraDialogSet.matchingItems : mascheraDialogSet.otherItems).add(bookmark.copy());
                    }
                    // The new adapter receives only the matching items; otherItems is kept on the
                    // screen but is not passed here.
                    mascheraDialogSet.table.setAdapter(new DialogSetTableAdapter(mascheraDialogSet, mascheraDialogSet.currency, mascheraDialogSet.searchResults, mascheraDialogSet.matchingItems, mascheraDialogSet.table, mascheraDialogSet.groupType));
                }
                break;
            case 9:
                MascheraDownload mascheraDownload = (MascheraDownload) this.target;
                // The adapter is read before the result code is checked, because the cancel path
                // further down needs its rows too.
                DownloadTableAdapter downloadTableAdapter = (DownloadTableAdapter) mascheraDownload.tableView.getAdapter();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    int request = mascheraDownload.savedState;
                    // Code 109 finds the row whose sequenceIndex equals POS_MONETA_FOR_CLONE (0 if
                    // the key is absent). That row's issueIndex becomes its annotation count, and
                    // hasAnnotations is true when the count is above 0; for example, three
                    // annotations give 3 and true, and a null list gives 0 and false.
                    if (request == 109) {
                        if (result.getData() == null || result.getData().getExtras() == null) {
                            return;
                        }
                        int cloneIndex = result.getData().getExtras().getInt("POS_MONETA_FOR_CLONE");
                        Iterator<Verse> iterator = downloadTableAdapter.rows.iterator();
                        while (iterator.hasNext()) {
                            Verse verse = iterator.next();
                            if (verse.sequenceIndex == cloneIndex) {
                                List<Annotation> list = verse.annotations;
                                int size = list == null ? 0 : list.size();
                                verse.issueIndex = size;
                                verse.hasAnnotations = size > 0;
                                break;
                            }
                        }
                        mascheraDownload.populateTable(downloadTableAdapter.rows, null, downloadTableAdapter.sortColumn);
                        return;
                    }
                    // Code 114 skips this whole block and reaches the repopulate call at the end
                    // of the case; every other path inside the block returns by itself.
                    if (request != 114) {
                        if (request != 117) {
                            // Code 118 sets a new end position: it is written into child 2 only
                            // when the start in child 1 comes before it, and otherwise the phone
                            // vibrates below.
                            if (request == 118) {
                                if (result.getData() == null || result.getData().getExtras() == null) {
                                    return;
                                }
                                String position = result.getData().getExtras().getString("nuovaPosizione");
                                if (GridUtils.isBeforeCoordinate(AppUtils.getButtonTrimmed((MyTextButton) mascheraDownload.rowToEdit.getChildAt(1)), position)) {
                                    MyTextButton myTextButton = (MyTextButton) mascheraDownload.rowToEdit.getChildAt(2);
                                    myTextButton.setText(position);
                                    return;
                                }
                            } else {
                                // Code 126 enables login only when Defaults.currentValue is not
                                // empty; a disabled button also resets the login state to 0.
                                if (request == 126) {
                                    mascheraDownload.btnLogin.setEnabled(Defaults.currentValue.length() > 0);
                                    if (!mascheraDownload.btnLogin.isEnabled()) {
                                        mascheraDownload.setLoginState(0);
                                    }
                                    return;
                                }
                                // Any code other than those handled here returns without
                                // repopulating the table.
                                if (request != 122) {
                                    return;
                                }
                                // A visibility other than View.VISIBLE means the download
                                // button is hidden. In that case the screen closes with RESULT_OK
                                // and an empty Intent instead of updating a row.
                                if (mascheraDownload.btnDownload.getVisibility() != View.VISIBLE) {
                                    mascheraDownload.setResult(Activity.RESULT_OK, new Intent());
                                    mascheraDownload.finish();
                                    return;
                                }
                                if (result.getData() == null || result.getData().getExtras() == null) {
                                    return;
                                }
                                // Returning from code 122 with the button shown marks the row at
                                // "posizione" (0 if absent) as having annotations and redraws the
                                // table.
                                downloadTableAdapter.rows.get(result.getData().getExtras().getInt("posizione")).hasAnnotations = true;
                                mascheraDownload.populateTable(downloadTableAdapter.rows, null, downloadTableAdapter.sortColumn);
                                return;
                            }
                        } else {
                            // Code 117 is the mirror of 118: the new start goes into child 1 only
                            // when it comes before the end held in child 2.
                            if (result.getData() == null || result.getData().getExtras() == null) {
                                return;
                            }
                            String position = result.getData().getExtras().getString("nuovaPosizione");
                            if (GridUtils.isBeforeCoordinate(position, AppUtils.getButtonTrimmed((MyTextButton) mascheraDownload.rowToEdit.getChildAt(2)))) {
                                MyTextButton myTextButton = (MyTextButton) mascheraDownload.rowToEdit.getChildAt(1);
                                myTextButton.setText(result.getData().getExtras().getString("nuovaPosizione"));
                                return;
                            }
                        }
                        // Reached only when a start or end position was rejected by
                        // isBeforeCoordinate, as a 250 ms vibration cue.
                        AppUtils.vibrate(mascheraDownload, 250);
                        return;
                    }
                } else if (result.getResultCode() != Activity.RESULT_CANCELED || mascheraDownload.savedState != 122 || mascheraDownload.btnDownload.getVisibility() != View.VISIBLE) {
                    return;
                } else {
                    if (result.getData() == null || result.getData().getExtras() == null) {
                        return;
                    }
                    // A cancelled code 122 undoes the row at "posizione" by clearing its
                    // annotations and resetting issueIndex to 0.
                    Verse verse = downloadTableAdapter.rows.get(result.getData().getExtras().getInt("posizione"));
                    verse.hasAnnotations = false;
                    verse.issueIndex = 0;
                    verse.annotations = null;
                }
                // Reached only by RESULT_OK with code 114 and by the cancelled code 122 path, both
                // of which redraw the table with its current sort column.
                mascheraDownload.populateTable(downloadTableAdapter.rows, null, downloadTableAdapter.sortColumn);
                return;
            // File chooser: a picked Uri has its read permission persisted, with flag 1 being
            // Intent.FLAG_GRANT_READ_URI_PERMISSION, so access survives restarts; -1 passed on is
            // the value of Activity.RESULT_OK.
            case 10:
                MascheraFileChooser mascheraFileChooser = (MascheraFileChooser) this.target;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    mascheraFileChooser.getContentResolver().takePersistableUriPermission(result.getData().getData(), 1);
                    mascheraFileChooser.finishWithResult(result.getData().getData().toString(), -1);
                }
                break;
            case 11:
                MascheraGriglia mascheraGriglia = (MascheraGriglia) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Code 114 only drops versoAdapter so that the reload below builds it again;
                    // extras are not needed on this path.
                    if (mascheraGriglia.savedState == 114) {
                        mascheraGriglia.versoAdapter = null;
                    } else {
                        if (result.getData() == null || result.getData().getExtras() == null) {
                            return;
                        }
                        // Paging is reset before the request code is checked, so codes other than
                        // 121, 111 and 137 return here with paging reset but no reload.
                        mascheraGriglia.backPointers.clear();
                        mascheraGriglia.startPointer = 0;
                        mascheraGriglia.startNextPage = -1;
                        int request = mascheraGriglia.savedState;
                        if (request == 121) {
                            mascheraGriglia.searchCriteria = (SearchFilter) result.getData().getExtras().getParcelable("criterioRicerca");
                        } else {
                            if (request != 111 && request != 137) {
                                return;
                            }
                            if (mascheraGriglia.searchCriteria == null) {
                                // A filter with no name and default settings is created when none
                                // exists yet, so the id list below always has a filter to attach
                                // to.
                                mascheraGriglia.searchCriteria = SearchFilter.withName(null, false, null, 0);
                            }
                            SearchFilter searchFilter = mascheraGriglia.searchCriteria;
                            // Code 111 passes type 1 and code 137 passes type 2 to
                            // Bookmark.filterNotOfType, together with the current ids and the
                            // returned "listaRicerca"; the result replaces ids, and idsEmpty is
                            // true when it is null or empty.
                            searchFilter.ids = Bookmark.filterNotOfType(searchFilter.ids, mascheraGriglia.savedState == 111 ? 1 : 2, result.getData().getExtras().getStringArrayList("listaRicerca"));
                            searchFilter.idsEmpty = searchFilter.ids == null || searchFilter.ids.isEmpty();
                        }
                    }
                    // Reached for code 114 and for codes 121, 111 and 137 when extras are present.
                    mascheraGriglia.reload();
                }
                break;
            // Nation screen: every path that goes on ends in a single executor call, with the
            // runnable chosen by the request code.
            case 12:
                MascheraNazione mascheraNazione = (MascheraNazione) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    Bundle extras = intent == null ? null : intent.getExtras();
                    int request = mascheraNazione.savedState;
                    Runnable runnable;
                    // Code 131 with extras fills the name and code fields from "nome" and
                    // "codice2", the keys that the currency branch below writes.
                    if (request == 131 && extras != null) {
                        mascheraNazione.name.setText(extras.getString("nome"));
                        mascheraNazione.codeEdit.setText(extras.getString("codice2"));
                        runnable = new DispatchRunnable2(mascheraNazione);
                    } else {
                        // Code 127 simply closes the screen, whatever data came back.
                        if (request == 127) {
                            mascheraNazione.finish();
                            return;
                        }
                        if (intent == null || intent.getData() == null) {
                            return;
                        }
                        int currentRequest = mascheraNazione.savedState;
                        // Codes 204, 205 and 206 return a document Uri whose read permission is
                        // persisted before UiTaskRunnable processes it; every other code,
                        // including 131 without extras, stops here.
                        if (currentRequest != 204 && currentRequest != 205 && currentRequest != 206) {
                            return;
                        }
                        mascheraNazione.getContentResolver().takePersistableUriPermission(intent.getData(), 1);
                        runnable = new UiTaskRunnable(mascheraNazione, intent);
                    }
                    ((ThreadPoolExecutor) AppState.executor.value).execute(runnable);
                }
                break;
            // Table screen: codes 121, 111 and 137 update criterioRicerca the same way as the grid
            // branch, but without resetting any paging.
            case 13:
                MascheraTabelle mascheraTabelle = (MascheraTabelle) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    int request = mascheraTabelle.savedState;
                    if (request == 121) {
                        if (result.getData() != null && result.getData().getExtras() != null) {
                            SearchFilter searchFilter = (SearchFilter) result.getData().getExtras().getParcelable("criterioRicerca");
                            mascheraTabelle.criterioRicerca = searchFilter;
                            // The sub-collection box is checked only when a filter came back,
                            // matchModeAny is false and matchMode equals 1.
                            mascheraTabelle.chkSubColl.setChecked(searchFilter != null && !searchFilter.matchModeAny && searchFilter.matchMode == 1);
                        }
                    } else if (request == 111 || request == 137) {
                        if (result.getData() != null && result.getData().getExtras() != null) {
                            if (mascheraTabelle.criterioRicerca == null) {
                                mascheraTabelle.criterioRicerca = SearchFilter.withName(null, false, null, 0);
                            }
                            SearchFilter searchFilter = mascheraTabelle.criterioRicerca;
                            searchFilter.ids = Bookmark.filterNotOfType(searchFilter.ids, mascheraTabelle.savedState == 111 ? 1 : 2, result.getData().getExtras().getStringArrayList("listaRicerca"));
                            searchFilter.idsEmpty = searchFilter.ids == null || searchFilter.ids.isEmpty();
                        }
                    }
                    // The table is refreshed for every request once result.getResultCode() is RESULT_OK, even when the
                    // extras are missing.
                    mascheraTabelle.refreshTable();
                }
                break;
            // Wanted list screen: code 106 refreshes with true directly, 121 also replaces the
            // filter first, 114 refreshes with false, 301 imports a file and 115 loads a photo;
            // other codes do nothing.
            case 14:
                MascheraWantedList mascheraWantedList = (MascheraWantedList) this.target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Bundle extras = result.getData() == null ? null : result.getData().getExtras();
                    int request = mascheraWantedList.savedState;
                    if (request != 106) {
                        if (request != 121) {
                            // Code 301: getBoolean gives false when "dialogForCloud" is absent, so
                            // the local path is the default, and a missing local name means
                            // nothing is imported.
                            if (request != 301) {
                                if (request != 114) {
                                    if (request == 115 && extras != null) {
                                        ((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(mascheraWantedList, extras));
                                    }
                                    return;
                                }
                                mascheraWantedList.refreshList(false);
                                return;
                            }
                            if (extras != null) {
                                if (!extras.getBoolean("dialogForCloud")) {
                                    String localFile = extras.getString("nomeFileLocale");
                                    if (localFile != null) {
                                        mascheraWantedList.importFile(Uri.parse(localFile), null);
                                    }
                                } else {
                                    mascheraWantedList.importFile(null, extras.getString("nomeFileRemoto"));
                                }
                            }
                            return;
                        }
                        // Code 121 with no extras returns without refreshing, leaving the current
                        // filter in place.
                        if (extras == null) {
                            return;
                        }
                        // searchCriteria is static, so the new filter is shared by every
                        // MascheraWantedList instance, not only by this target.
                        MascheraWantedList.searchCriteria = (SearchFilter) extras.getParcelable("criterioRicerca");
                    }
                    mascheraWantedList.refreshList(true);
                }
                break;
            // Currency screen: the picked "codice" and "nome" are passed back to the caller under
            // "codice2" and "nome", and the screen then closes.
            case 15:
                MascheraValute mascheraValute = (MascheraValute) this.target;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("codice2", result.getData().getExtras().getString("codice"));
                    bundle.putString("nome", result.getData().getExtras().getString("nome"));
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);
                    mascheraValute.setResult(Activity.RESULT_OK, resultIntent);
                    mascheraValute.finish();
                }
                break;
            // Kind 16 arrives here: a material list rebuilt from the extras replaces the current
            // one only when it is non-null and non-empty, so an empty pick keeps the old materials
            // and leaves the button as it was.
            default:
                MascheraUpdateMassivi mascheraUpdateMassivi = (MascheraUpdateMassivi) this.target;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    List<ScoreSet> listFromBundle = MaterialHolder.fromBundle(result.getData().getExtras());
                    if (listFromBundle != null && listFromBundle.size() > 0) {
                        mascheraUpdateMassivi.materials.clear();
                        mascheraUpdateMassivi.materials.addAll(listFromBundle);
                        mascheraUpdateMassivi.material.setText(AppConfig.formatMaterials(mascheraUpdateMassivi.materials));
                        AppUtils.setImageButtonEnabled(mascheraUpdateMassivi.updateButton, true);
                    }
                }
                break;
        }
    }

    @Override // me.piruin.quickaction.QuickAction.OnActionItemClickListener
    public void onItemClick(ActionItem actionItem) {
        // Valid only for the instance built with BasicMenuActivity, since target is cast to that
        // type.
        BasicMenuActivity basicMenuActivity = (BasicMenuActivity) this.target;
        TableRow.LayoutParams layoutParams = BasicMenuActivity.cellParams;
        // Action ids 1 to 7 each open one section named by a string resource, and any other id is
        // ignored.
        switch (actionItem.actionId) {
            case 1:
                basicMenuActivity.openSection(R.string.add);
                break;
            case 2:
                basicMenuActivity.openSection(R.string.mnu_page);
                break;
            case 3:
                basicMenuActivity.openSection(R.string.mnu_grid);
                break;
            case 4:
                basicMenuActivity.openSection(R.string.mnu_table);
                break;
            case 5:
                basicMenuActivity.openSection(R.string.slideshow);
                break;
            case 6:
                basicMenuActivity.openSection(R.string.stats_view_title);
                break;
            case 7:
                basicMenuActivity.openSection(R.string.wantedlist_view_title);
                break;
        }
    }

    /**
     * A color of 0 is fully transparent in ARGB, so it is replaced with opaque black.
     */
    @Override // ColorPickerDialog.OnColorSelectedListener
    public void onColorSelected(int color) {
        ((MascheraAppuntiGrafici) this.target).fingerView.setCurrColor(color == 0 ? Color.BLACK : color);
    }
}
