package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.grid.Candidate;
import app.model.Verse;
import app.tasks2.DispatchRunnable;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import it.dv.pocket.engine.R;

/**
 * A download that a screen starts and keeps in its ScreenState: creating it shows the shared
 * progress dialog and runs the command on the app's executor. The site-specific work (country
 * list, items of a country, pictures) is done by the subclass (AppState.app.createFilter builds
 * it). When the command is done the owner's clearConsultation() runs on the main thread, where
 * the screen reads the results from the static fields (currentItems, loadedBitmap ...).
 * <p>
 * Commands: 3 and 10 load the country list (downloadCountries), 7 and 11 load the items of the
 * country whose key is the first parameter (downloadCoins), 4 loads the picture whose id is the
 * first parameter into loadedBitmap (loadItemBitmap).
 */
public abstract class AbstractDownloadTask implements Runnable {
    /** true while a download runs; screens re-show the progress dialog on re-creation meanwhile */
    public static boolean running;
    /** the one progress dialog of the running download */
    public static ProgressDialog progressDialog;
    /** picture loaded by the last picture command */
    public static Bitmap loadedBitmap;
    /** items loaded by the last item command */
    public static List<Verse> currentItems = new ArrayList<>();
    /** exchange rates and their date, for MascheraExchange */
    public static ArrayList<Candidate> exchangeRates;
    public static String exchangeDate;
    /** sort order and free positions for the import of items (MascheraDownload.startDownload) */
    public static int sortMode;
    public static boolean sortDirection;
    public static ArrayList<int[]> blanks;

    public final BasicMenuActivity owner;
    public final int command;
    public final boolean flag;
    public final List<String> parameters;
    /** 1 done, 0 failed, -1 host unreachable */
    public int result;

    public AbstractDownloadTask(BasicMenuActivity owner, int command, boolean flag, List<String> parameters) {
        this.owner = owner;
        this.command = command;
        this.flag = flag;
        this.parameters = parameters;
        running = true;
        showProgressDialog(owner);
        ((ThreadPoolExecutor) AppState.executor.value).execute(this);
    }

    /** Shows the shared progress dialog on the given screen, replacing one shown on another. */
    public void showProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(activity.getString(R.string.download));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void run() {
        try {
            switch (command) {
                case 3:
                case 10:
                    result = downloadCountries();
                    break;
                case 7:
                case 11:
                    result = downloadCoins(parameters.get(0));
                    break;
                case 4:
                    result = loadItemBitmap(parameters.get(0));
                    break;
                default:
                    AppUtils.logDebug("AbstractDownloadTask: unknown command " + command);
                    result = 0;
            }
            postProcess();
            if (result != 1) {
                AppUtils.logDebug("AbstractDownloadTask: command " + command + (result == -1 ? " host unreachable" : " failed"));
            }
        } catch (Exception e) {
            AppUtils.logError("AbstractDownloadTask.run - Error", e);
            result = 0;
        }
        final Handler handler = (Handler) AppState.lock.handler;
        handler.post(() -> {
            running = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
        // the owner reads the results once the dialog is gone
        handler.post(new DispatchRunnable(this));
    }

    /** Starts the progress bar again with max steps. */
    public void setMax2(final int max) {
        ((Handler) AppState.lock.handler).post(() -> {
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.setMax(max);
            }
        });
    }

    /** Advances the progress bar by one step. */
    public static void updateProgress() {
        ((Handler) AppState.lock.handler).post(RefreshRunnable.INSTANCE);
    }

    /** Reads the bytes at an address (a picture of an item). */
    public byte[] downloadItemImage(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return AppUtils.readAllBytes(in);
        }
    }

    /** Copies the fields of one row of a downloaded list into an item. */
    public abstract void fillItem(Verse item, String[] row);

    /** Runs after every command, on the download thread. */
    public abstract void postProcess();

    /** Loads the picture with the given id into loadedBitmap; returns 1, 0 or -1 like run. */
    public abstract int loadItemBitmap(String id);

    /** Returns the picture bytes with the given id. */
    public abstract byte[] downloadPicture(String id) throws IOException;

    /** Loads the items of a country into currentItems; returns 1, 0 or -1. */
    public abstract int downloadCoins(String country);

    /** Builds the picture of one row of a downloaded list. */
    public abstract Bitmap buildBitmap(String[] row);

    /** Loads the list of countries; returns 1, 0 or -1. */
    public abstract int downloadCountries();
}
