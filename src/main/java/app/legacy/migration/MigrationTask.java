/*
 * Runs a full migration of a legacy collection from a user-picked document tree. migrate reads the
 * configuration, collection and wanted-list XML into the lists and maps held here, then saves them
 * in a fixed order and copies flags, pictures and country resources through MigrationWorker. Each
 * handler and the worker receive this task, so the photo maps and error list filled while parsing
 * stay available to later steps. Failures end up in errors rather than being thrown, except for
 * the permission request.
 */
package app.legacy.migration;

import static app.legacy.migration.MigrationProgressDialog.postBarUpdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.ui.tasks.AppState;
import app.model.Book;
import app.model.Book2;
import app.model.Bookmark;
import app.model.CatalogEntry;
import app.model.Category;
import app.model.DefaultPage;
import androidx.documentfile.provider.DocumentFile;
import app.core2.MigrationWorker;

/**
 * Migrazione della collezione da una directory di origine.
 * Le informazioni lette sono salvate nel database.
 */
public class MigrationTask {
    public final Context context;
    public final Uri sourceUri;
    public DocumentFile[] extraFolders = null;
    public final MigrationProgressDialog progress;
    /**
     * A Hashtable, so null values cannot be stored; CollectionXmlHandler writes empty strings for
     * missing credentials.
     */
    public final Hashtable<String, String> colnectSettings = new Hashtable<>();
    public final List<Book> albums = new ArrayList<>();
    public final List<Book2> countries = new ArrayList<>();
    public final List<DefaultPage> periods = new ArrayList<>();
    public final List<Bookmark> sets = new ArrayList<>();
    public final List<Category> flags = new ArrayList<>();
    public final List<String> errors = new ArrayList<>();
    public final List<CatalogEntry> catalogEntries = new ArrayList<>();
    /**
     * Keys in the photo maps are lowercased file names; values are row ids or, for setsByPhoto,
     * the set itself.
     */
    public final Map<String, List<Long>> itemsByPhoto = new HashMap<>();
    public final Map<String, Long> extraPhotos = new HashMap<>();
    public final Map<String, List<Long>> wantedByPhoto = new HashMap<>();
    public final Map<String, Bookmark> setsByPhoto = new HashMap<>();

    public MigrationTask(MigrationProgressDialog p, Uri uri, Context c) {
        progress = p;
        sourceUri = uri;
        context = c;
    }

    /**
     * Esegue la migrazione da {@link android.net.Uri} specificato nell'istanza
     * di {@link MigrationTask}.
     */
    public void migrate() {
        // get access to the picked directory
        AppState.app.getContentResolver().takePersistableUriPermission(
            sourceUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );
        // The permission call above sits outside the try, so its failure reaches the caller
        // instead of errors; setsByPhoto is cleared here because CollectionXmlHandler.parseXml
        // does not clear it.
        errors.clear();
        setsByPhoto.clear();
        try {
            // The maximum 7 equals the readingBar posts made below before the save steps: one each
            // on three lines, two together, and one before each of the last three lines of
            // reading.
            progress.resetBars(7);
            DocumentFile tree = DocumentFile.fromTreeUri(AppState.app, sourceUri);
            // PicturesNotes when AppState.initialized is true and Pictures otherwise, matching the
            // notes.xml or stamps.xml choice; a missing folder gives null and is skipped later.
            DocumentFile pictures = tree.findFile("Pictures" + (AppState.initialized ? "Notes" : ""));
            postBarUpdate(progress.readingBar); DocumentFile resources = tree.findFile("Resources");
            postBarUpdate(progress.readingBar); DocumentFile resourcesCountries =
                resources == null ? null : resources.findFile("Countries");
            postBarUpdate(progress.readingBar); postBarUpdate(progress.readingBar);
            // All three XML files are read before any save call below runs, so a parse failure
            // jumps to the catch before those saves.
            ConfigXmlHandler config = new ConfigXmlHandler(this, 0); config.loadConfig(tree, resources); // read configuration
            postBarUpdate(progress.readingBar); CollectionXmlHandler collection = new CollectionXmlHandler(this); collection.parseXml(tree); // read collection
            postBarUpdate(progress.readingBar); ConfigXmlHandler wishlist = new ConfigXmlHandler(this, 1); wishlist.loadWantedList(tree); // read wanted list
            // Save order is fixed: parameters, books, flags, countries, wanted items, then sets.
            postBarUpdate(progress.readingBar); config.saveParameters(); config.saveBooks();
            collection.saveFlags(); collection.importCountries(); wishlist.saveItems(); collection.importSets(); // migrate main app data
            MigrationWorker picture = new MigrationWorker(this);
            picture.migrateFlags(tree);
            if (pictures != null) picture.migratePictures(pictures);
            // extraFolders stays null unless something sets it, in which case an empty array is
            // passed.
            picture.migratePictureArray(extraFolders == null ? new DocumentFile[0] : extraFolders);
            if (resourcesCountries != null) picture.migrateFiles(resourcesCountries);
            // Reached only when every step above completed without throwing.
            AppState.app.loadConfiguration(context);
        } catch (Exception e) {
            // Any exception skips the remaining steps, and its message is added through the
            // generic migration error string.
            errors.add(String.format(AppState.app.getString(R.string.migration_error_generic), e.getMessage()));
        }
    }
}
