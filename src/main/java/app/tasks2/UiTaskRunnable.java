package app.tasks2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;

import app.actions.CoinEditorBase;
import app.core.WireReader;
import app.core2.CountryUpdater;
import app.db.Database;
import app.images.BitmapLoader;
import app.legacy.migration.MigrationTask;
import app.model.Book;
import app.model.Book2;
import app.model.CachedImages;
import app.model.DefaultPage;
import app.model.Verse;
import app.stamp.StampHelper;
import app.ui.tasks.AppState;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.TransferState;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina3D;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

/**
 * Runs one follow-up step of a screen, chosen by the constructor (same pattern as
 * UiActionRunnable): some steps are queued on the executor and do database or file work, the
 * others are posted to the main thread and update views.
 */
public final class UiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /** main thread: keeps the result of the version check (app, codes, maps, identifiers) */
    public UiTaskRunnable(PocketApplication app, boolean[] updates) {
        this(0, app, updates);
    }

    /** main thread: reports the end of an export */
    public UiTaskRunnable(TransferState state, Activity activity) {
        this(1, state, activity);
    }

    /** main thread: shows a loaded drawable */
    public UiTaskRunnable(ImageView view, Drawable drawable) {
        this(2, view, drawable);
    }

    /** main thread: opens the 3D view of the book once its scene is prepared */
    public UiTaskRunnable(Book book, Activity activity) {
        this(3, book, activity);
    }

    /** main thread: ends the migration of the old collection and lists its errors */
    public UiTaskRunnable(MascheraDesktop desktop, MigrationTask task) {
        this(4, desktop, task);
    }

    /** executor: stores a flag picture the user picked for the country (request 204, 205, 206) */
    public UiTaskRunnable(MascheraNazione screen, Intent data) {
        this(5, screen, data);
    }

    /** main thread: shows the picture of a set */
    public UiTaskRunnable(MascheraSet screen, byte[] picture) {
        this(6, screen, picture);
    }

    /** executor: stores the country whose web address was bookmarked */
    public UiTaskRunnable(MascheraFotoByWebview screen, Book2 country) {
        this(7, screen, country);
    }

    /** main thread: shows the answer to the debug log that was sent */
    public UiTaskRunnable(MascheraConfig screen, String answer) {
        this(8, screen, answer);
    }

    /** executor: loads the picture of the wanted item that is being entered in the collection */
    public UiTaskRunnable(CoinEditorBase editor, DefaultPage wanted) {
        this(9, editor, wanted);
    }

    /** main thread: closes the dialog after the wanted list was emptied and shows the list */
    public UiTaskRunnable(MascheraWantedList screen, DialogInterface dialog) {
        this(10, screen, dialog);
    }

    /** executor: deletes a coin that was removed from the editor's country, then shows the next */
    public UiTaskRunnable(CoinEditorBase editor, Verse coin) {
        this(11, editor, coin);
    }

    private UiTaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                PocketApplication app = (PocketApplication) target;
                boolean[] updates = (boolean[]) argument;
                app.ready = updates[0];
                app.loading = updates[1];
                app.paused = updates[2];
                app.configured = updates[3];
                break;
            }
            case 1: {
                TransferState state = (TransferState) target;
                Activity activity = (Activity) argument;
                if (state == null || state.fileUri == null) {
                    TooltipUtility.showTooltip(activity, AppUtils.resolveAppStrings(activity, activity.getString(R.string.errorWritingCoinsFile)), 5000L);
                } else {
                    TooltipUtility.showTooltip(activity, activity.getString(R.string.export_completed, state.path), 5000L);
                }
                break;
            }
            case 2:
                ((ImageView) target).setImageDrawable((Drawable) argument);
                break;
            case 3: {
                Bundle bundle = new Bundle();
                bundle.putString("bookInfoName", ((Book) target).title);
                WireReader.startActivityWithZoom(MascheraPagina3D.class, bundle, (Activity) argument);
                break;
            }
            case 4: {
                MascheraDesktop desktop = (MascheraDesktop) target;
                MigrationTask task = (MigrationTask) argument;
                task.progress.dialog.cancel();
                if (!task.errors.isEmpty()) {
                    new AlertDialog.Builder(desktop).setTitle(R.string.migration_errors)
                            .setMessage(TextUtils.join("\n", task.errors))
                            .setPositiveButton(R.string.ok, null).show();
                }
                break;
            }
            case 5:
                storeFlag((MascheraNazione) target, (Intent) argument);
                break;
            case 6:
                ((MascheraSet) target).photoView.setImageBitmap(BitmapLoader.decode((byte[]) argument));
                break;
            case 7:
                try {
                    CountryUpdater.update((Book2) argument, false);
                } catch (Exception e) {
                    AppUtils.logError("UiTaskRunnable.run - Error saving the web address", e);
                }
                break;
            case 8: {
                MascheraConfig screen = (MascheraConfig) target;
                TooltipUtility.showTooltip(screen, (String) argument, 5000L);
                break;
            }
            case 9: {
                DefaultPage wanted = (DefaultPage) argument;
                ((CoinEditorBase) target).photoData = BitmapLoader.loadBytes(wanted.parentId, true);
                break;
            }
            case 10:
                ((DialogInterface) argument).dismiss();
                ((MascheraWantedList) target).refreshList(true);
                break;
            case 11: {
                final CoinEditorBase editor = (CoinEditorBase) target;
                StampHelper.deleteItem((Verse) argument);
                ((Handler) AppState.lock.handler).post(() -> {
                    int left = editor.currentCountry.pages.size();
                    editor.selectCoin(left == 0 ? -1 : Math.min(editor.coinIndex, left - 1), true);
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Flag kinds by request: 204 the square flag, 205 the button flag (the one lists show), 206
     * the animated one. The picked file replaces the country's flag of that kind, marked as the
     * user's own, and the screen shows it.
     */
    private static void storeFlag(MascheraNazione screen, Intent data) {
        try {
            byte[] picture;
            try (InputStream in = screen.getContentResolver().openInputStream(data.getData())) {
                picture = AppUtils.readAllBytes(in);
            }
            String code = AppUtils.getTextViewTrimmed(screen.codeEdit).toUpperCase();
            CachedImages flag = Database.db.getIssuerDao().getItemByKey(code);
            if (flag == null) {
                flag = new CachedImages();
                flag.title = code;
            }
            int type = screen.savedState - 204;
            if (type == 0) {
                flag.imageData = picture;
                flag.imageLoaded = true;
            } else if (type == 1) {
                flag.previewData = picture;
                flag.previewLoaded = true;
            } else {
                flag.fullData = picture;
                flag.fullLoaded = true;
            }
            flag.lastModified = System.currentTimeMillis();
            Database.db.getIssuerDao().insertItems(flag);
            PocketApplication.cacheFlag(type, flag);
            ((Handler) AppState.lock.handler).post(new DispatchRunnable(screen));
        } catch (Exception e) {
            AppUtils.logError("UiTaskRunnable.storeFlag - Error", e);
        }
    }
}
