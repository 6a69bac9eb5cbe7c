/*
 * Does one of several unrelated jobs, chosen by the constructor that built it: each constructor
 * puts one object into the shared value field, and each method casts value back to the type it
 * needs, so only the methods matching that constructor run without a ClassCastException. The
 * migration methods walk DocumentFile folders of a MigrationTask, read file bytes through the
 * app's content resolver, write them through the database DAOs, ImageConfig and BitmapLoader, and
 * post a progress bar step per file. They gather failures as formatted strings in task.errors
 * instead of throwing. The listener methods release a one-count latch, and the cipher methods
 * stream data through AES in CBC mode with padding.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.provider.DocumentsContract;
import android.util.Log;

import it.dv.pocket.engine.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.ui.tasks.AppState;
import org.bouncycastle.crypto.engines.AESEngine;
import app.db.Database;
import androidx.documentfile.provider.DocumentFile;
import app.images.BitmapLoader;
import app.images.ImageConfig;
import app.legacy.migration.MigrationProgressDialog;
import app.legacy.migration.MigrationTask;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import app.model.Book;
import app.model.Bookmark;
import app.model.CachedImages;
import app.model.Book2;
import app.model.Lookup;
import app.model.Verse;
import network.NetworkRequest;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.KeyParameter;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import app.util.AppUtils;

public class MigrationWorker implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {

    /**
     * Returns false for a null value, a missing key or any Throwable, including a failed cast when
     * value is not SharedPreferences; only the Throwable case is logged.
     */
    public boolean getStoredFlag(String flag) {

        try {
            SharedPreferences preferences = (SharedPreferences) value;
            return preferences != null && preferences.getBoolean(flag, false);
        } catch (Throwable e) {
            Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", e);
        }
        return false;
    }

    /**
     * Migrates all flags
     */
    public void migrateFlags(DocumentFile root) {

        // Without a Flags folder the method returns at once and clearItems is never called.
        DocumentFile folder = root.findFile("Flags");
        if (folder != null) {

            MigrationTask task = (MigrationTask) value;
            DocumentFile[] files = folder.listFiles();
            task.progress.flagsBar.setMax(files.length + 1);
            // reads the shared decode options before the import
            BitmapFactory.Options options = ImageConfig.decodeOptions;
            Objects.requireNonNull(AppState.database);
            Database.instance.getIssuerDao().clearItems();

            // Holds partial records by base name until all three image arrays of a flag are read;
            // complete ones leave the map as soon as they are stored.
            HashMap<String, CachedImages> flags = new HashMap<>();
            for (DocumentFile file : files) {

                String name = file.getName();
                // Names with no dot are skipped, yet they still advance the progress bar below.
                if (name != null && name.lastIndexOf('.') >= 0) {

                    String ext = name.substring(name.lastIndexOf('.') + 1);
                    String key = name.substring(0, name.lastIndexOf('.'));
                    // Example: de_btn.png gives ext png and key de_btn, a hover image, so the key
                    // is cut to de and the file joins de.png and de.gif in one record.
                    boolean hover = key.endsWith("_btn");

                    if (hover) {
                        key = key.substring(0, key.length() - 4);
                    }

                    CachedImages flag = flags.get(key);
                    if (flag == null) {
                        flags.put(key, flag = new CachedImages());
                        flag.title = key;
                        flag.lastModified = Calendar.getInstance().getTimeInMillis();
                    }

                    try {

                        // Extensions are compared case-insensitively; gif fills fullData, png
                        // fills previewData or imageData by the _btn suffix, and any other
                        // extension adds nothing.
                        if (ext.equalsIgnoreCase("gif")) {
                            flag.fullData = AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(file.getUri()));
                        }

                        if (ext.equalsIgnoreCase("png")) {
                            if (hover) {
                                flag.previewData = AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(file.getUri()));
                            } else {
                                flag.imageData = AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(file.getUri()));
                            }
                        }

                        // Once all three arrays are present the record is stored and dropped from
                        // the map; a later file with the same key would start a fresh record.
                        if (flag.imageData != null && flag.fullData != null && flag.previewData != null) {

                            ImageConfig.store(flag);
                            flags.remove(key);
                        }

                    } catch (Exception e) {
                        // A read failure is logged against the key and the loop moves on, leaving
                        // the partial record in the map.
                        task.errors.add(String.format(AppState.app.getString(R.string.migration_error_flag), key, e.getMessage()));
                    }
                }

                MigrationProgressDialog.postBarUpdate(task.progress.flagsBar);
            }

            // Every record left here lacks at least one image and is stored with whatever arrays
            // it has.
            for (String key : flags.keySet()) {
                CachedImages flag = flags.get(key);
                if (flag != null) {
                    ImageConfig.store(flag);
                }
            }
        }
    }

    /**
     * Imports per-country files: plain files whose base name matches a country, and every child of
     * a folder named after one. clearTags runs first, and the bar gets one step before the loop
     * and one per entry, matching its max of files.length + 1.
     */
    public void migrateFiles(DocumentFile root) {

        MigrationTask task = (MigrationTask) value;
        DocumentFile[] files = root.listFiles();
        task.progress.countriesBar.setMax(files.length + 1);
        Objects.requireNonNull(AppState.database);
        Database.instance.getCountryDao().clearTags();
        MigrationProgressDialog.postBarUpdate(task.progress.countriesBar);

        for (DocumentFile file : files) {

            String name = file.getName();
            if (!file.isDirectory()) {

                boolean hasFile = false;
                // The extension test is case-insensitive and a null name never matches, so
                // nameless files are skipped.
                String[] candidates = new String[]{".xls", ".csv", ".txt", ".htm", ".jpg",
                        ".jpeg", ".png", ".gif", ".pdf"};
                for (String candidate : candidates) {
                    if (name != null && name.toLowerCase().endsWith(candidate)) {
                        hasFile = true;
                        break;
                    }
                }

                if (hasFile) {

                    // Each candidate holds a dot, so lastIndexOf finds one; e.g. fr.CSV gives key
                    // fr, matched case-insensitively by hasCountry and stored under FR.
                    String key = name.substring(0, name.lastIndexOf('.'));
                    if (hasCountry(key)) {
                        importCountryFile(file, key.toUpperCase());
                    }
                }

            } else if (name != null && hasCountry(name)) {

                // Children are passed on with no extension check and no deeper recursion; failures
                // are caught inside importCountryFile.
                DocumentFile[] children = file.listFiles();
                for (DocumentFile child : children) {
                    importCountryFile(child, name.toUpperCase());
                }
            }

            MigrationProgressDialog.postBarUpdate(task.progress.countriesBar);
        }
    }

    /**
     * Linear, case-insensitive scan of task.countries by sortKey; an empty list gives false.
     */
    public boolean hasCountry(String key) {
        boolean found = false;
        for (Book2 c : ((MigrationTask) value).countries) {
            if (c.sortKey.equalsIgnoreCase(key)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Reads the whole file into a Lookup tagged with the upper-cased country and the file name,
     * keeping the id from insertTag in lookup.key. A null stream stores and logs nothing; any
     * exception goes to task.errors rather than being thrown.
     */
    public void importCountryFile(DocumentFile file, String countryName) {

        try {

            InputStream stream = AppState.app.getContentResolver().openInputStream(file.getUri());
            if (stream != null) {

                Lookup lookup = new Lookup();
                lookup.value = countryName;
                lookup.displayName = file.getName();
                lookup.payload = AppUtils.readAllBytes(stream);
                Objects.requireNonNull(AppState.database);
                lookup.key = Database.instance.getCountryDao().insertTag(lookup);
            }

        } catch (Exception e) {
            ((MigrationTask) value).errors.add(String.format(AppState.app.getString(R.string.migration_error_country_file), file.getName(), countryName, e.getMessage()));
        }
    }

    /**
     * Each JPEG is matched by lowercase base name against task.itemsByPhoto, then
     * task.extraPhotos, then task.setsByPhoto, then album file names, and the first match takes
     * it. Text files are held as notes and saved after the loop against the image id attached
     * under the same base name.
     */
    public void migratePictures(DocumentFile root) {

        MigrationTask task = (MigrationTask) value;
        DocumentFile[] files = root.listFiles();
        task.progress.picturesBar.setMax(files.length + 1);

        // entry maps a base name to the last image id attach returned for it; entryNotes maps a
        // base name to the text of its .txt file.
        HashMap<String, Long> entry = new HashMap<>();
        HashMap<String, String> entryNotes = new HashMap<>();
        // One Verse serves every attach call, with only rowId changed per item.
        Verse verse = new Verse(null);

        for (DocumentFile file : files) {

            String name = file.getName();

            if (name != null) {

                if ("PicturesWantedList".equals(name) && file.isDirectory()) {

                    // This subfolder is not read here; its entries are only kept on the task.
                    task.extraFolders = file.listFiles();

                } else {

                    try {

                        // A name with no dot makes substring throw, which the outer catch records
                        // as a picture error. Example: Photo1.JPG gives ext .jpg and name photo1.
                        String ext = name.substring(name.lastIndexOf('.')).toLowerCase();
                        name = name.substring(0, name.lastIndexOf('.')).toLowerCase();

                        if (ext.endsWith(".jpg") || ext.endsWith(".jpeg")) {

                            List<Long> items = task.itemsByPhoto.get(name);
                            if (items != null) {

                                InputStream stream = AppState.app.getContentResolver().openInputStream(file.getUri());
                                if (stream != null) {

                                    byte[] imageData = AppUtils.readAllBytes(stream);
                                    for (Long id : items) {
                                        verse.rowId = id;
                                        // One image file may attach to many rows; entry keeps the
                                        // id from the last non-null result.
                                        Long imageId = BitmapLoader.attach(verse, imageData, false);
                                        if (imageId != null) {
                                            entry.put(name, imageId);
                                        }
                                    }
                                }

                            } else {

                                Long i = task.extraPhotos.get(name);
                                if (i != null) {
                                    InputStream stream = AppState.app.getContentResolver().openInputStream(file.getUri());
                                    if (stream != null) {
                                        BitmapLoader.createPicture(0L, i, AppUtils.readAllBytes(stream), false);
                                    }

                                } else {

                                    Bookmark s = task.setsByPhoto.get(name);
                                    if (s != null) {
                                        try {
                                            s.thumbnail = AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(file.getUri()));
                                            Database.instance.getMintDao().saveItem(s);
                                        } catch (Exception e) {
                                            task.errors.add(String.format(AppState.app.getString(R.string.migration_error_set_img), s.name, e.getMessage()));
                                        }

                                    } else {

                                        for (Book album : task.albums) {
                                            // Unlike the lookups above, this compares the raw file
                                            // name, case included, so for album 7 only BOOK_7.jpg
                                            // matches. The break follows a successful insert only,
                                            // so after a failure later albums are still tried.
                                            if (("BOOK_" + album.bookNumber + ".jpg").equals(file.getName())) {
                                                try {
                                                    album.icon = AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(file.getUri()));
                                                    Objects.requireNonNull(AppState.database);
                                                    Database.instance.getCollectionDao().insertAll(album);
                                                    break;
                                                } catch (Exception e) {
                                                    task.errors.add(String.format(AppState.app.getString(R.string.migration_error_book_img), album.title, e.getMessage()));
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } else if (ext.endsWith(".txt")) {
                            try {
                                // Notes are only gathered here and applied after the loop, so file
                                // order does not matter.
                                entryNotes.put(name, new String(AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(file.getUri()))));
                            } catch (Exception e) {
                                task.errors.add(String.format(AppState.app.getString(R.string.migration_error_picture_notes), name, e.getMessage()));
                            }
                        }

                    } catch (Exception e) {
                        task.errors.add(String.format(AppState.app.getString(R.string.migration_error_picture), name, e.getMessage()));
                    }
                }
            }

            MigrationProgressDialog.postBarUpdate(task.progress.picturesBar);
        }

        for (String key : entryNotes.keySet()) {

            // Notes with no image attached under the same base name are dropped.
            Long imageId = entry.get(key);
            if (imageId != null) {
                BitmapLoader.saveText(imageId, entryNotes.get(key), false);
            }
        }

        // Final bar step, the one beyond the per-file posts that the max of files.length + 1
        // allows for.
        MigrationProgressDialog.postBarUpdate(task.progress.picturesBar);
    }

    /**
     * Runs the JPEG and text part of migratePictures over a given array, looking up only
     * task.wantedByPhoto and passing true to attach and saveText, with no fallback chain. A
     * dotless name throws and is recorded as a picture error.
     */
    public void migratePictureArray(DocumentFile[] files) {

        MigrationTask task = (MigrationTask) value;
        task.progress.picturesWantedBar.setMax(files.length + 1);

        HashMap<String, Long> entry = new HashMap<>();
        HashMap<String, String> entryNotes = new HashMap<>();
        Verse verse = new Verse(null);

        for (DocumentFile file : files) {

            String name = file.getName();

            if (name != null) {

                try {

                    String ext = name.substring(name.lastIndexOf('.')).toLowerCase();
                    name = name.substring(0, name.lastIndexOf('.')).toLowerCase();

                    if (ext.endsWith(".jpg") || ext.endsWith(".jpeg")) {

                        List<Long> items = task.wantedByPhoto.get(name);
                        if (items != null) {
                            InputStream stream = AppState.app.getContentResolver().openInputStream(file.getUri());
                            if (stream != null) {

                                byte[] imageData = AppUtils.readAllBytes(stream);
                                for (Long id : items) {
                                    verse.rowId = id;
                                    Long imageId = BitmapLoader.attach(verse, imageData, true);
                                    if (imageId != null) {
                                        entry.put(name, imageId);
                                    }
                                }
                            }
                        }

                    } else if (ext.endsWith(".txt")) {
                        try {
                            entryNotes.put(name, new String(AppUtils.readAllBytes(AppState.app.getContentResolver().openInputStream(file.getUri()))));
                        } catch (Exception e) {
                            task.errors.add(String.format(AppState.app.getString(R.string.migration_error_picture_notes), name, e.getMessage()));
                        }
                    }

                } catch (Exception e) {
                    task.errors.add(String.format(AppState.app.getString(R.string.migration_error_picture), name, e.getMessage()));
                }
            }

            MigrationProgressDialog.postBarUpdate(task.progress.picturesWantedBar);
        }

        for (String key : entryNotes.keySet()) {

            Long imageId = entry.get(key);
            if (imageId != null) {
                BitmapLoader.saveText(imageId, entryNotes.get(key), true);
            }
        }

        MigrationProgressDialog.postBarUpdate(task.progress.picturesWantedBar);
    }

    /**
     * Each of the three Task outcomes counts the one-count latch down, so a thread waiting on it
     * wakes after whichever callback runs first; later calls leave the count at zero.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch) value).countDown();
    }

    @Override
    public void onSuccess(Object o) {
        ((CountDownLatch) value).countDown();
    }

    @Override
    public void onFailure(Exception e) {
        ((CountDownLatch) value).countDown();
    }

    /**
     * getOutputSize(0) bounds what is still buffered, doFinal writes the last block, adding
     * padding when encrypting or removing it when decrypting, and the array is trimmed to the
     * count written. Example: decrypting a last block ending in 4 padding bytes writes 12 bytes,
     * so a 12-byte copy is returned. Any cipher error, such as bad padding, comes back as
     * IllegalStateException.
     */
    public byte[] drainBuffer() {

        PaddedBufferedBlockCipher cipher = (PaddedBufferedBlockCipher) value;
        int length = cipher.getOutputSize(0);
        byte[] tmp = new byte[length];
        int bufLen;
        try {
            bufLen = cipher.doFinal(tmp, 0);
            if (bufLen == length) {
                return tmp;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        byte[] copy = new byte[bufLen];
        System.arraycopy(tmp, 0, copy, 0, bufLen);
        return copy;
    }

    /**
     * Feeds length bytes of in from offset j and returns only what the cipher emitted. Example: 20
     * fresh bytes when encrypting give an output size of 32, but only the first 16-byte block is
     * written, so a 16-byte copy comes back and 4 bytes stay buffered.
     */
    public byte[] processBytes(byte[] in, int j, int length) {

        int length2 = ((PaddedBufferedBlockCipher) value).getOutputSize(length);
        byte[] array = null;
        // With no output expected, array stays null and the cipher writes nothing to it.
        if (length2 > 0) {
            array = new byte[length2];
        }
        PaddedBufferedBlockCipher cipher = (PaddedBufferedBlockCipher) value;
        Objects.requireNonNull(cipher);
        // Whole blocks go out; at least one full block always stays buffered for the final call.
        int written = cipher.processBytes(in, j, length, array, 0);
        // A positive output size with nothing written yields an empty array, not null.
        if (array != null && written < array.length) {
            return Arrays.copyOf(array, written);
        }
        return array;
    }

    /**
     * Holds the one object set by the constructor: a MigrationTask, SharedPreferences, a cipher, a
     * CountDownLatch, a collection, an executor, or null.
     */
    public Object value;

    public MigrationWorker(MigrationTask task) {

        this.value = task;
    }

    /**
     * Opens another installed package's context to read its private preferences; any failure or a
     * null context leaves value null, which getStoredFlag reads as false.
     */
    public MigrationWorker(Context context) {
        SharedPreferences p = null;
        try {
            Context appContext = context.createPackageContext("com.google.android.gms", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            if (appContext != null) {
                p = appContext.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE);
            }
        } catch (Throwable e) {
            Log.w("GmscoreFlag", "Error while getting SharedPreferences ", e);
        }
        value = p;
    }

    /**
     * Sets up AES in CBC mode with the library's default PKCS7 padding; init rejects a key that is
     * not 16, 24 or 32 bytes or an IV that is not 16 bytes. processBytes and drainBuffer share
     * this one cipher state.
     */
    public MigrationWorker(boolean forEncryption, byte[] key, byte[] iv) {
        value = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        KeyParameter keyParams = new KeyParameter(key);
        ParametersWithIV params = new ParametersWithIV(keyParams, iv);
        PaddedBufferedBlockCipher cipher = (PaddedBufferedBlockCipher) value;
        cipher.init(forEncryption, params);
    }

    /**
     * Picks value by the argument: 2 gives an ArrayList, 4 leaves it null, 8 a thread pool, and
     * any other number a HashMap.
     */
    public MigrationWorker(int taskCount) {

        switch (taskCount) {
            case 2:

                //noinspection rawtypes
                value = new ArrayList();
                break;
            case 4:

                // leaves the value unset
                break;
            case 8:

                // Three core threads kept alive, no upper bound, idle extras dropped after 60
                // seconds; the SynchronousQueue holds nothing, so each task finding no idle thread
                // starts a new one.
                value = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
                        60L, TimeUnit.SECONDS,
                        new SynchronousQueue<>());
                break;
            default:
                value = new HashMap<>();
                break;
        }
    }

    public MigrationWorker(NetworkRequest request) {
        value = new CountDownLatch(1);
    }
}
