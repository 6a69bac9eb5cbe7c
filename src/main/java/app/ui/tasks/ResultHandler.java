/*
 * Routes finished activity results and quick-action menu clicks back to the screen that started
 * them, updating that screen's fields, widgets or background work. Each instance is bound to one
 * target screen by its constructor, which also fixes `kind`. `onActivityResult` switches on `kind`
 * to cast `target`, then usually branches on the target's `savedState` request code to decide how
 * to read the returned `Intent` extras. Some branches read shared static state instead of the
 * result: `AbstractDownloadTask.loadedBitmap`, the `AppUtils.lastKey + ".jpg"` camera file, and
 * `AppUtils.currentCountry`. Slow work is handed to the thread pool held in `AppState.executor`.
 */
package app.ui.tasks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import app.actions.PhotoImageTarget;
import app.actions.SearchFilterActivity;
import app.images.BitmapLoader;
import app.bookconfig.BookConfigPanel;
import app.bookconfig.PageList;
import com.bumptech.glide.Glide;
import app.core.WireReader;
import app.core2.MigrationWorker;
import app.grid.Token;
import app.grid.Material;
import app.grid.ScoreSet;
import app.grid.MaterialHolder;
import app.grid.SearchFilter;
import app.legacy.migration.MigrationProgressDialog;
import app.model.Reference2;
import app.model.Verse;
import app.tasks.PostedTask;
import app.tasks2.DispatchRunnable2;
import app.tasks2.LoadPhotoTask;
import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.ConfigTasks;
import app.util.GridUtils;
import app.util.TintedListAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraCompareFoto;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.notes.engine.gui.MascheraInserimento;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * One class serves two callback roles. As an `ActivityResultCallback` it handles results for kinds
 * 1 to 9. As a QuickAction item listener it is only usable when built with the `BasicMenuActivity`
 * constructor, because `onItemClick` casts `target` to that type.
 */
public final class ResultHandler implements me.piruin.quickaction.QuickAction.OnActionItemClickListener,ActivityResultCallback<ActivityResult>{
    // selects which screen this callback serves
    public final int kind;
    /**
     * The screen this callback writes into, stored as `Object`. Each switch branch casts it to the
     * type that matches `kind`, so the pair set by the constructor must stay consistent.
     */
    public final Object target;

    /**
     * Most branches act only when the result code is -1 (`Activity.RESULT_OK`). Kind 2 also
     * handles code 0 (`RESULT_CANCELED`) and other codes. Which request the result answers is not
     * in the result itself; it comes from the target's `savedState`, read at the moment the result
     * arrives.
     */
    @Override public void onActivityResult(ActivityResult o){
        boolean checked = true;
        Uri uri = null;
        String noBookmark = null;
        int extraId = 0;
        // Kind 9 and any unlisted kind fall to `default`. Kind 0 is registered only for menu
        // clicks, not for results.
        switch(this.kind){
            case 1:
                SearchFilterActivity finder = (SearchFilterActivity)this.target;
                ActivityResult finderResult = o;
                if(finderResult.getResultCode() == -1){
                    Intent finderData = finderResult.getData();
                    if(finderData != null){
                        Bundle finderExtras = finderData.getExtras();
                        // Request 110 copies the "nuovaData" string into the year field. Requests
                        // 111 and 137 replace `Sets` or `Groups` with the "listaRicerca" list.
                        // Request 113 rebuilds the country spinner. Any other request code, or
                        // null extras, leaves the screen unchanged.
                        int finderRequest = finder.savedState;
                        if(finderRequest == 110){
                            if(finderExtras != null){
                                finder.yearField.setText(finderExtras.getString("nuovaData"));
                            }
                        }else if(finderRequest == 111){
                            if(finderExtras != null){
                                finder.Sets = finderExtras.getStringArrayList("listaRicerca");
                            }
                        }else if(finderRequest == 137){
                            if(finderExtras != null){
                                finder.Groups = finderExtras.getStringArrayList("listaRicerca");
                            }
                        }else if(finderRequest == 113 && finderExtras != null){
                            finder.CountriesList = finderExtras.getStringArrayList("listaNazioni");
                            // The spinner list starts with one empty `Reference2`, then gets the
                            // pages of each selected country in selection order. For ["A","B"],
                            // where A has 2 pages and B has 3, the adapter shows 1 + 2 + 3 = 6
                            // entries, and `flags` holds 2 bitmaps in the same country order.
                            ArrayList items = new ArrayList();
                            items.add(new Reference2());
                            ArrayList<Bitmap> flags = new ArrayList<>();
                            Iterator<String> countryIterator = finder.CountriesList.iterator();
                            while(countryIterator.hasNext()){
                                String country = countryIterator.next();
                                // `findRoomByName` is assumed to find every listed country in
                                // `AppState.app.countries`; its `.pages` is read without a null
                                // check.
                                items.addAll(GridUtils.findRoomByName(country, AppState.app.countries).pages);
                                flags.add(AppUtils.getFlagBitmap(country));
                            }
                            // The adapter and the flags button are replaced together, so the
                            // spinner contents and the flag row always come from the same
                            // `CountriesList`.
                            finder.countrySpinner.setAdapter(new TintedListAdapter(finder, R.layout.spinner_big_layout, items));
                            finder.flagsButton.setFlags(flags);
                        }
                    }
                }
                break;
            case 2:
                MascheraAcquisizioneFoto photo = (MascheraAcquisizioneFoto)this.target;
                ActivityResult photoResult = o;
                String photoMessage;
                // On success, every branch either returns or sets `photoMessage` to an error text.
                // Only an error reaches the tooltip at the end of this case.
                if(photoResult.getResultCode() == -1){
                    Intent photoData = photoResult.getData();
                    // `photoExtras` stays null when no data came back. Request 307 checks for
                    // that; requests 106, 305, 601 and 602 do not read it.
                    Bundle photoExtras = null;
                    if(photoData != null){
                        photoExtras = photoData.getExtras();
                    }
                    int photoRequest = photo.savedState;
                    // Request 106 ignores the returned intent. It displays the bitmap that a
                    // download stored earlier in the static `AbstractDownloadTask.loadedBitmap`,
                    // which must be non-null by this point.
                    if(photoRequest == 106){
                        if(photo.dualSided){
                            ImageView frontView = photo.frontImage;
                            Bitmap loaded = AbstractDownloadTask.loadedBitmap;
                            // For a two-sided item, the single image is cut vertically into
                            // halves: the left half becomes the front and the right half the back.
                            // With width 1000, the front is x 0 to 499 and the back is x 500 to
                            // 999. With width 1001, both halves are 500 wide and the last column
                            // is dropped.
                            photo.showImage(frontView, Bitmap.createBitmap(loaded, 0, 0, loaded.getWidth() / 2, AbstractDownloadTask.loadedBitmap.getHeight()), true);
                            ImageView backView = photo.backImage;
                            Bitmap loadedAgain = AbstractDownloadTask.loadedBitmap;
                            photo.showImage(backView, Bitmap.createBitmap(loadedAgain, loadedAgain.getWidth() / 2, 0, AbstractDownloadTask.loadedBitmap.getWidth() / 2, AbstractDownloadTask.loadedBitmap.getHeight()), false);
                            return;
                        }
                        photo.showImage(photo.frontImage, AbstractDownloadTask.loadedBitmap, true);
                        return;
                    }
                    // Request 305 handles an image picked through a content `Uri`. Request 307
                    // loads a remote "urlImmagine" through Glide into a `PhotoImageTarget`.
                    // Requests 601 and 602 read the camera file. Every other code returns
                    // silently.
                    if(photoRequest != 305){
                        if(photoRequest == 307){
                            if(photoExtras != null){
                                String imageUrl = photoExtras.getString("urlImmagine");
                                if(imageUrl != null){
                                    Glide.with(photo).asBitmap().load(imageUrl).into(new PhotoImageTarget(photo));
                                    return;
                                }
                            }
                            return;
                        }
                        if(photoRequest != 601 && photoRequest != 602){
                            return;
                        }
                        try{
                            // The camera writes to `AppUtils.lastKey + ".jpg"`, and those bytes go
                            // to cropping with request code `savedState + 100`. So 601 leads to
                            // 701 and 602 leads to 702, which puts the follow-up result into the
                            // same 700 range used by picked images.
                            photo.cropImage(AppUtils.readAllBytes(new FileInputStream(AppUtils.lastKey + ".jpg")), photo.savedState + 100, R.string.camera_problem);
                            return;
                        }catch(Exception e){
                            AppUtils.logError("Error during retrieve picture by Camera", e);
                            // A failure to read or crop falls through to the tooltip, which shows
                            // the exception message inside the `camera_problem` text.
                            photoMessage = photo.getString(R.string.camera_problem, e.getMessage());
                        }
                    }else{
                        Intent pickedData = photoResult.getData();
                        if(pickedData != null){
                            // The picked `Uri` comes from the intent's data, not from its extras.
                            // With no intent or no `Uri`, nothing is shown and no error is
                            // reported.
                            uri = pickedData.getData();
                        }
                        if(uri == null){
                            return;
                        }
                        try{
                            String uriText = uri.toString();
                            // The whole stream is read into memory before any decision is made, so
                            // both the display path and the crop path work on the same byte array.
                            byte[] imageBytes = AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(Uri.parse(uriText)));
                            int mode = photo.pickSource;
                            // Pick source 3 decodes and shows the image directly, splitting it in
                            // two for two-sided items as request 106 does. Any other source is
                            // cropped with request code `mode + 700`, so source 1 becomes 701.
                            if(mode == 3){
                                Bitmap bitmap = BitmapLoader.decode(imageBytes);
                                if(photo.dualSided){
                                    photo.showImage(photo.frontImage, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight()), true);
                                    photo.showImage(photo.backImage, Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight()), false);
                                }else{
                                    photo.showImage(photo.frontImage, bitmap, true);
                                }
                            }else{
                                // The crop request code is derived from the source, so the later
                                // crop result can tell where the image came from.
                                photo.cropImage(imageBytes, mode + 700, R.string.error_jpg_file);
                            }
                            return;
                        }catch(Exception e){
                            AppUtils.logError("Error in ACT_POPUP_PER_IMAGE", e);
                            photoMessage = photo.getString(R.string.error_jpg_file, e.toString());
                        }
                    }
                }else{
                    // A cancelled camera capture (601 or 602) deletes its temporary file so a
                    // stale picture is not reused. If the delete fails, this is only logged.
                    // Cancelling any other request does nothing.
                    if(photoResult.getResultCode() == 0){
                        int cancelledRequest = photo.savedState;
                        if(cancelledRequest == 601 || cancelledRequest == 602){
                            File tempFile = new File(AppUtils.lastKey + ".jpg");
                            if(tempFile.exists() && !tempFile.delete()){
                                AppUtils.logDebug("Temporary file cannot e deleted");
                            }
                            return;
                        }
                        return;
                    }
                    // Any result code other than -1 or 0 is logged with its number, but the user
                    // is shown the generic `camera_problem` text built around the `cancel` string.
                    photoMessage = "Error: " + photoResult.getResultCode();
                    AppUtils.logDebug(photoMessage);
                    photoMessage = photo.getString(R.string.camera_problem, photo.getString(R.string.cancel));
                }
                // Reached only on the three error paths above; shows the message for 5000 ms.
                TooltipUtility.showTooltip(photo, photoMessage, 5000L);
                break;
            case 3:
                MascheraConfig config = (MascheraConfig)this.target;
                ActivityResult configResult = o;
                Intent configData = configResult.getData();
                // Unlike the other kinds, the null check on the data comes before the result-code
                // check. A result without an intent is ignored whatever its code.
                if(configData != null){
                    Bundle configExtras = configData.getExtras();
                    if(configResult.getResultCode() == -1){
                        int configRequest = config.savedState;
                        // Request 116 writes the returned page count and page list into the row of
                        // `volumeTable` whose first cell holds the returned "idVolume". It then
                        // enables saving on the panel's config, even when no row matched.
                        if(configRequest == 116){
                            BookConfigPanel panel = config.booksSection;
                            if(configExtras != null){
                                int volumeId = configExtras.getInt("idVolume");
                                // Rows are scanned from index 1, so row 0 is never compared
                                // against the volume id. The first cell of each later row must
                                // parse as an integer, or `parseInt` throws.
                                int rowIndex = 1;
                                while(rowIndex < panel.volumeTable.getChildCount()){
                                    TableRow tableRow = (TableRow)panel.volumeTable.getChildAt(rowIndex);
                                    if(Integer.parseInt(AppUtils.getTextViewTrimmed((EditText)tableRow.getChildAt(0))) != volumeId){
                                        ++rowIndex;
                                        continue;
                                    }
                                    ((Button)tableRow.getChildAt(4)).setText(String.valueOf(configExtras.getInt("numPagine")));
                                    // Child 4 of the matched row is the page-count button. It gets
                                    // the number as its text and carries the full `PageList` under
                                    // the `layConfMappe` tag key. The row itself is tagged with
                                    // the serialized "tagRiga".
                                    View pagesButton = tableRow.getChildAt(4);
                                    List<Token> pages = PageList.pagesFromBundle(configExtras);
                                    pagesButton.setTag(R.id.layConfMappe, new PageList(pages));
                                    tableRow.setTag(configExtras.getSerializable("tagRiga"));
                                    break;
                                }
                                // Returns here, so the outer `applySaveEnabled` at the end of this
                                // case runs only when request 116 arrived with null extras.
                                panel.config.applySaveEnabled(true);
                                return;
                            }
                        }else{
                            if(configRequest != 202){
                                if(configRequest == 117){
                                    if(configExtras == null){
                                        return;
                                    }
                                    // Request 117 sets the start position in child 1 of
                                    // `pendingPositionRow`, but only when `isBeforeCoordinate(new,
                                    // current end in child 2)` is true. Otherwise nothing changes
                                    // and the device vibrates for 250 ms.
                                    if(GridUtils.isBeforeCoordinate(configExtras.getString("nuovaPosizione"), AppUtils.getButtonTrimmed((MyTextButton)config.pendingPositionRow.getChildAt(2)))){
                                        ((MyTextButton)config.pendingPositionRow.getChildAt(1)).setText(configExtras.getString("nuovaPosizione"));
                                        return;
                                    }
                                    AppUtils.vibrate(config, 250);
                                    return;
                                }
                                if(configRequest == 118){
                                    if(configExtras == null){
                                        return;
                                    }
                                    String newPosition = configExtras.getString("nuovaPosizione");
                                    // Request 118 mirrors 117 for the end position: the check is
                                    // `isBeforeCoordinate(current start in child 1, new)`, and on
                                    // success child 2 receives the new value. The start and end
                                    // are never swapped.
                                    if(GridUtils.isBeforeCoordinate(AppUtils.getButtonTrimmed((MyTextButton)config.pendingPositionRow.getChildAt(1)), newPosition)){
                                        ((MyTextButton)config.pendingPositionRow.getChildAt(2)).setText(newPosition);
                                        return;
                                    }
                                    AppUtils.vibrate(config, 250);
                                    return;
                                }
                                if(configRequest == 134){
                                    if(configExtras == null){
                                        return;
                                    }
                                    // Unless "soloPalette" is true, all twelve colors, six back
                                    // and six front, are copied into their fields and button
                                    // backgrounds. A key missing from the bundle yields 0. The
                                    // "palettes" string is stored in every case, and control then
                                    // falls through to the final `applySaveEnabled`.
                                    if(!configExtras.getBoolean("soloPalette", false)){
                                        config.backCCColor = configExtras.getInt("coloreBackCC");
                                        config.backCCButton.setBackgroundColor(config.backCCColor);
                                        config.backABColor = configExtras.getInt("coloreBackAB");
                                        config.backABButton.setBackgroundColor(config.backABColor);
                                        config.backTBColor = configExtras.getInt("coloreBackTB");
                                        config.backTBButton.setBackgroundColor(config.backTBColor);
                                        config.backR1Color = configExtras.getInt("coloreBackR1");
                                        config.backR1Button.setBackgroundColor(config.backR1Color);
                                        config.backR2Color = configExtras.getInt("coloreBackR2");
                                        config.backR2Button.setBackgroundColor(config.backR2Color);
                                        config.backPPColor = configExtras.getInt("coloreBackPP");
                                        config.backPPButton.setBackgroundColor(config.backPPColor);
                                        config.frontCCColor = configExtras.getInt("coloreFrontCC");
                                        config.frontCCButton.setBackgroundColor(config.frontCCColor);
                                        config.frontABColor = configExtras.getInt("coloreFrontAB");
                                        config.frontABButton.setBackgroundColor(config.frontABColor);
                                        config.frontTBColor = configExtras.getInt("coloreFrontTB");
                                        config.frontTBButton.setBackgroundColor(config.frontTBColor);
                                        config.frontR1Color = configExtras.getInt("coloreFrontR1");
                                        config.frontR1Button.setBackgroundColor(config.frontR1Color);
                                        config.frontR2Color = configExtras.getInt("coloreFrontR2");
                                        config.frontR2Button.setBackgroundColor(config.frontR2Color);
                                        config.frontPPColor = configExtras.getInt("coloreFrontPP");
                                        config.frontPPButton.setBackgroundColor(config.frontPPColor);
                                    }
                                    config.customPalettes = configExtras.getString("palettes");
                                }else{
                                    if(configRequest == 132){
                                        // Request 132 re-reads all fields and returns, so saving
                                        // is not re-enabled by this path.
                                        config.fillFields();
                                        return;
                                    }
                                    if(configRequest == 301){
                                        if(configExtras != null){
                                            if(configExtras.getBoolean("dialogForCloud")){
                                                // For 301 and 303, the "dialogForCloud" flag decides
                                                // the source. When it is true, only the remote name
                                                // "nomeFileRemoto" is passed. Otherwise the local
                                                // "nomeFileLocale" is parsed as a `Uri`. If the flag
                                                // is false and the local name is missing, the result
                                                // is dropped.
                                                config.confirmImport(null, configExtras.getString("nomeFileRemoto"));
                                                return;
                                            }
                                            String localFile = configExtras.getString("nomeFileLocale");
                                            if(localFile != null){
                                                config.confirmImport(Uri.parse(localFile), null);
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    if(configRequest == 303){
                                        if(configExtras != null){
                                            if(configExtras.getBoolean("dialogForCloud")){
                                                // Request 303 uses the same extras as 301, but runs
                                                // `ConfigTasks.restoreConfig` directly instead of
                                                // `confirmImport`.
                                                ConfigTasks.restoreConfig(config, null, configExtras.getString("nomeFileRemoto"));
                                                return;
                                            }
                                            String localFile = configExtras.getString("nomeFileLocale");
                                            if(localFile != null){
                                                ConfigTasks.restoreConfig(config, Uri.parse(localFile), null);
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    if(configRequest == 201){
                                        // Request 201 starts work on the shared executor.
                                        // `PostedTask` receives the screen, a progress dialog
                                        // titled with `migration`, and the whole `ActivityResult`,
                                        // so any result data is read there, off the main thread.
                                        MigrationProgressDialog progressDialog = new MigrationProgressDialog(config, R.string.migration);
                                        MigrationWorker migrationExecutor = AppState.executor;
                                        PostedTask migrationTask = new PostedTask(config, progressDialog, configResult);
                                        ((ThreadPoolExecutor)migrationExecutor.value).execute(migrationTask);
                                        return;
                                    }
                                    if(configRequest != 203){
                                        if(configRequest == 993){
                                            // Request 993 opens the sync screen; like every other
                                            // unlisted code, it returns without enabling save.
                                            WireReader.startActivityWithZoom(MascheraSynch.class, null, config);
                                        }
                                        return;
                                    }
                                    // Request 203 receives a folder `Uri` as intent data. Flag 3
                                    // asks for both read and write access to be kept across
                                    // restarts. The `Uri` text is shown in `reportPathText`, and
                                    // control falls through to enable saving.
                                    Uri folderUri = configResult.getData().getData();
                                    if(folderUri == null){
                                        return;
                                    }
                                    AppState.app.getContentResolver().takePersistableUriPermission(folderUri, 3);
                                    config.reportPathText.setText(folderUri.toString());
                                }
                            }else{
                                // Request 202 receives a single file `Uri`. Only read access (flag
                                // 1) is made persistent. The label in child 2 of
                                // `pendingPositionRow` shows a decoded file name.
                                Uri fileUri = configResult.getData().getData();
                                if(fileUri != null){
                                    config.getContentResolver().takePersistableUriPermission(fileUri, 1);
                                    TextView fileLabel = (MyLabel)config.pendingPositionRow.getChildAt(2);
                                    String uriText = fileUri.toString();
                                    try{
                                        // Keeps only the text after the last "%2F" and URL-decodes
                                        // it, so "…primary%3ADocs%2Fmy%20file.db" shows as "my
                                        // file.db". With no "%2F", the text after the last '/' is
                                        // decoded. A decode failure is
                                        // logged, and the label keeps its old text while its tag
                                        // still gets the new URI.
                                        fileLabel.setText(uriText.length() > 1
                                                ? URLDecoder.decode(uriText.substring(uriText.contains("%2F") ? uriText.lastIndexOf("%2F") + 3 : uriText.lastIndexOf('/') + 1), "UTF-8") : "");
                                    }catch(Exception e){
                                        AppUtils.logError("MaskConfig - Error in encoding", e);
                                    }
                                    // The tag always holds the full, undecoded `Uri` text. This is
                                    // what should be read back later, not the label text.
                                    fileLabel.setTag(R.id.txtNomeFile, uriText);
                                }
                            }
                            // Reached after 202, 203 and 134, and after 116 when it had null
                            // extras.
                            config.applySaveEnabled(true);
                        }
                    }
                }
                break;
            case 4:
                MascheraFoto foto = (MascheraFoto)this.target;
                ActivityResult fotoResult = o;
                if(fotoResult.getResultCode() == -1){
                    Intent fotoData = fotoResult.getData();
                    // Opens a comparison between this screen's coin and the serialized "moneta"
                    // returned by the picker. They are passed in that order as "moneta1" and
                    // "moneta2".
                    if(fotoData != null && fotoData.getExtras() != null){
                        Verse currentCoin = foto.coin;
                        Verse otherCoin = (Verse)fotoResult.getData().getExtras().getSerializable("moneta");
                        Bundle compareArgs = new Bundle();
                        compareArgs.putSerializable("moneta1", currentCoin);
                        compareArgs.putSerializable("moneta2", otherCoin);
                        WireReader.startActivityWithZoom(MascheraCompareFoto.class, compareArgs, foto);
                    }
                }
                break;
            case 5:
                MascheraFotoAggiuntive extraPhotos = (MascheraFotoAggiuntive)this.target;
                ActivityResult extraResult = o;
                if(extraResult.getResultCode() == -1){
                    Intent extraData = extraResult.getData();
                    if(extraData != null && extraData.getExtras() != null){
                        // Loading the additional photos runs on the shared executor.
                        // `LoadPhotoTask` gets the whole result and reads its extras itself.
                        MigrationWorker photoExecutor = AppState.executor;
                        LoadPhotoTask photoTask = new LoadPhotoTask(extraPhotos, extraResult);
                        ((ThreadPoolExecutor)photoExecutor.value).execute(photoTask);
                    }
                }
                break;
            case 6:
                MascheraMappa map = (MascheraMappa)this.target;
                ActivityResult mapResult = o;
                if(mapResult.getResultCode() == -1){
                    Intent mapData = mapResult.getData();
                    if(mapData != null && mapData.getExtras() != null){
                        // The returned "codice" is highlighted on the map; the `true` flag is
                        // passed through to `highlight` unchanged.
                        map.mapView.highlight(mapData.getExtras().getString("codice"), true);
                    }
                }
                break;
            case 7:
                MascheraPagina page = (MascheraPagina)this.target;
                ActivityResult pageResult = o;
                if(pageResult.getResultCode() == -1){
                    Intent pageData = pageResult.getData();
                    if(pageData != null){
                        int pageRequest = page.savedState;
                        // Request 114 only invalidates the pager. Requests 121 and 136 end in
                        // `switchView(false)`, with 121 first replacing the global
                        // `AppUtils.currentCountry` filter when extras exist. Request 102 with
                        // null extras also ends there. Codes other than 101, 102, 114, 121 and 136
                        // do nothing.
                        if(pageRequest == 114){
                            page.viewPager.invalidate();
                        }else{
                            if(pageRequest == 121){
                                if(pageData.getExtras() != null){
                                    AppUtils.currentCountry = (SearchFilter)pageResult.getData().getExtras().getParcelable("criterioRicerca");
                                }
                            }else if(pageRequest != 136){
                                MigrationWorker pageExecutor;
                                Runnable pageTask;
                                if(pageRequest != 102){
                                    if(pageRequest != 101){
                                        return;
                                    }
                                    Bundle pageExtras = pageData.getExtras();
                                    if(pageExtras != null){
                                        // "EXTRA_ID" is read as a long and narrowed to int, so
                                        // only the low 32 bits survive; for example, 4294967301
                                        // becomes 5. Ids of 0 or less, including a missing key or
                                        // null extras, stop here.
                                        extraId = (int)pageExtras.getLong("EXTRA_ID");
                                    }
                                    if(extraId <= 0){
                                        return;
                                    }
                                    pageExecutor = AppState.executor;
                                    pageTask = new UiTask(extraId, pageExtras);
                                    ((ThreadPoolExecutor)pageExecutor.value).execute(pageTask);
                                    return;
                                }
                                if(pageData.getExtras() != null){
                                    // Request 102 updates the current coin's codes from
                                    // "nuovaPosizione" before handing the page to
                                    // `DispatchRunnable2` on the executor, so the background task
                                    // sees the new position.
                                    page.currentCoin.parseCodes(pageResult.getData().getExtras().getString("nuovaPosizione"));
                                    pageExecutor = AppState.executor;
                                    pageTask = new DispatchRunnable2(page);
                                    ((ThreadPoolExecutor)pageExecutor.value).execute(pageTask);
                                    return;
                                }
                            }
                            page.switchView(false);
                        }
                    }
                }
                break;
            case 8:
                MascheraStatistiche stats = (MascheraStatistiche)this.target;
                ActivityResult statsResult = o;
                if(statsResult.getResultCode() == -1){
                    Intent statsData = statsResult.getData();
                    if(statsData != null && statsData.getExtras() != null){
                        SearchFilter criteria = (SearchFilter)statsResult.getData().getExtras().getParcelable("criterioRicerca");
                        stats.searchCriteria = criteria;
                        // The sub-collection box is ticked only when criteria exist,
                        // `matchModeAny` is false and `matchMode` is 1. A null criteria unticks
                        // it. Statistics are recomputed after the new criteria are stored.
                        stats.subCollectionCheck.setChecked(criteria == null || criteria.matchModeAny || criteria.matchMode != 1 ? false : checked);
                        stats.computeStatistics();
                    }
                }
                break;
            default:
                MascheraInserimento insert = (MascheraInserimento)this.target;
                ActivityResult insertResult = o;
                if(insertResult.getResultCode() == -1){
                    Intent insertData = insertResult.getData();
                    if(insertData != null){
                        Bundle insertExtras = insertData.getExtras();
                        // The materials list is built from the extras before the request code is
                        // checked, so it is read even for requests that ignore it.
                        List<ScoreSet> materials = MaterialHolder.fromBundle(insertExtras);
                        int insertRequest = insert.savedState;
                        if(insertRequest == 103 || insertRequest == 108){
                            if(insertRequest == 103){
                                // For request 103, each returned value overwrites its field only
                                // when it is non-null and non-empty, so an empty string keeps what
                                // the user already typed.
                                String km = insertExtras == null ? null : insertExtras.getString("km");
                                if(km != null && km.length() > 0){
                                    insert.descriptionField.setText(km);
                                }
                                String weight = insertExtras == null ? null : insertExtras.getString("peso");
                                if(weight != null && weight.length() > 0){
                                    insert.weightEdit.setText(weight);
                                }
                                String diameter = insertExtras == null ? null : insertExtras.getString("diametro");
                                if(diameter != null && diameter.length() > 0){
                                    insert.diameterEdit.setText(diameter);
                                }
                                String yearFrom = insertExtras == null ? null : insertExtras.getString("anno_da");
                                if(yearFrom != null && yearFrom.length() > 0){
                                    insert.yearFromEdit.setText(yearFrom);
                                }
                                String yearTo = insertExtras == null ? null : insertExtras.getString("anno_a");
                                if(yearTo != null && yearTo.length() > 0){
                                    insert.yearToEdit.setText(yearTo);
                                }
                                // `pendingText` is always replaced for request 103. It becomes
                                // null when the extras are null or lack "bookmarkForCoin".
                                insert.pendingText = insertExtras != null ? insertExtras.getString("bookmarkForCoin") : noBookmark;
                            }
                            // For both 103 and 108, a non-empty returned list replaces the
                            // screen's materials entirely rather than merging, and the summary
                            // text is rebuilt from the new list. An empty or null list keeps the
                            // old materials.
                            if(materials != null && materials.size() > 0){
                                insert.materials.clear();
                                insert.materials.addAll(materials);
                                insert.materialEdit.setText(AppConfig.formatMaterials(insert.materials));
                            }
                        }
                        // Runs for every successful result that has an intent, whatever the
                        // request code: saving is enabled whenever the screen is not read-only.
                        AppUtils.setImageButtonEnabled(insert.saveButton, !insert.readOnly);
                    }
                }
        }
    }

    /**
     * Turns a quick-action id into the title of a game section and opens it. Ids 1 to 6 map to the
     * six game titles; any other id is ignored and no section opens.
     */
    @Override public void onItemClick(me.piruin.quickaction.ActionItem item){
        BasicMenuActivity menu = (BasicMenuActivity)this.target;
        int titleId;
        int actionId = item.actionId;
        if(actionId == 1){
            titleId = R.string.identify_game_title;
        }else if(actionId == 2){
            titleId = R.string.compare_game_title;
        }else if(actionId == 3){
            titleId = R.string.memory_game_title;
        }else if(actionId == 4){
            titleId = R.string.fifteen_game_title;
        }else if(actionId == 5){
            titleId = R.string.mine_game_title;
        }else if(actionId == 6){
            titleId = R.string.identify_flag_game;
        }else{
            return;
        }

        menu.openSection(titleId);
    }

    /**
     * Each constructor fixes `kind` from the static type of the screen passed in. The number
     * chosen here is the switch case that will later cast `target` back to that type.
     */
    public ResultHandler(MascheraAcquisizioneFoto target){this.kind = 2; this.target = target;}
    public ResultHandler(MascheraConfig target){this.kind = 3; this.target = target;}
    public ResultHandler(MascheraFoto target){this.kind = 4; this.target = target;}
    public ResultHandler(MascheraFotoAggiuntive target){this.kind = 5; this.target = target;}
    public ResultHandler(MascheraMappa target){this.kind = 6; this.target = target;}
    public ResultHandler(MascheraPagina target){this.kind = 7; this.target = target;}
    public ResultHandler(MascheraStatistiche target){this.kind = 8; this.target = target;}
    public ResultHandler(MascheraInserimento target){this.kind = 9; this.target = target;}
    /**
     * Kind 0 exists for `onItemClick`; a result delivered to this instance would go to the
     * `default` branch, which casts to `MascheraInserimento`.
     */
    public ResultHandler(BasicMenuActivity target){this.kind = 0; this.target = target;}
    public ResultHandler(SearchFilterActivity target){this.kind = 1; this.target = target;}
}
