/*
 * Backs up the current collection database by copying its file and then either uploading the copy
 * or streaming it to an output that AppUtils opens. run closes the shared database, copies the
 * file next to the original as backupName plus ".db", strips the data the flags exclude, and
 * reopens the original before it uses the copy. The temporary copy is then deleted and a
 * BackupCompletedTask is posted to the UI handler. Any failure is logged and reported with a short
 * toast.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import app.cloud.CloudAdapter;
import app.db.Database;
import app.ui.tasks.AppState;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public final class BackupTask implements Runnable {

	public final String backupName;
	/**
	 * Indices 1 to 4 decide what stays in the copy, and a false entry clears the matching data.
	 * For example {x, true, false, true, true} runs only the source deleteAll. Index 0 is not read
	 * here.
	 */
	public final boolean[] flags;
	public final CloudAdapter callback;
	public final View view;
	public final ViewGroup container;
	public final ActionBar actionBar;
	public final MascheraConfig config;
	public final boolean reloadAfter;

	public BackupTask(String backupName, boolean[] flags, CloudAdapter callback, View view, ViewGroup container,
			ActionBar actionBar, MascheraConfig config, boolean reloadAfter) {
		this.backupName = backupName;
		this.flags = flags;
		this.callback = callback;
		this.view = view;
		this.container = container;
		this.actionBar = actionBar;
		this.config = config;
		this.reloadAfter = reloadAfter;
	}

	@Override
	public final void run() {
		try {
			String backupDbName = backupName + ".db";

			// The shared connection is closed before the copy so that its file is not being
			// written while it is copied.
			AppState.database.close();

			try {
				File db = AppState.app.getDatabasePath(AppState.currentCollection.name+".db");
				File destDb = new File(db.getParent() + "/" + backupDbName);

				try (FileChannel src = new FileInputStream(db).getChannel();
						FileChannel dst = new FileOutputStream(destDb).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}

				// Remove from the copy the tables that are not part of the backup
				if (!flags[1] || !flags[2] || !flags[3] || !flags[4]) {
					PocketCollectionDatabase pdb = Database.create(AppState.app, backupDbName);

					try {
						if (!flags[2]) {
							pdb.getSourceDao().deleteAll();
						}
						if (!flags[4]) {
							pdb.getIssuerDao().clearItems();
						}
						if (!flags[1]) {
							pdb.getAlloyDao().clearConfig();
						}
						if (!flags[3]) {
							pdb.getCountryDao().clearTags();
						}
					} finally {
						pdb.close();
					}
				}
			} finally {
				// Reopening is in finally, so the collection database comes back even if the copy
				// or the cleanup throws.
				AppState.database.open(AppState.app, AppState.currentCollection.name+".db");
			}
	        
			// Both this file and destDb are resolved in the databases directory, so this is the
			// copy made above.
			File backupDb = AppState.app.getDatabasePath(backupDbName);

            if(callback != null) {
				callback.uploadFile(backupDb, backupDbName);
			} else {
				// With no cloud callback, the copy is streamed in 32 KB chunks. If no stream is
				// returned, nothing is written, but the copy is still deleted and completion is
				// still posted.
				OutputStream os = AppUtils.openReportOutputStream("application/vnd.sqlite3", backupDbName);

				if (os != null) {
					try (os; FileInputStream is = new FileInputStream(backupDb)) {
						final byte[] buffer = new byte[32768];
						int read;

						while ((read = is.read(buffer, 0, buffer.length)) > 0) {
							os.write(buffer, 0, read);
						}
					}
				}
			}

	        if (!backupDb.delete()) {
	        	AppUtils.logDebug("BackupAdapter - Cannot delete the temporary backup db");
	        }

            AppState.lock.handler.post(new BackupCompletedTask(view, container, actionBar, config, reloadAfter));
		} catch (Throwable e) {
			AppUtils.logError("BackupAdapter.backup - Error", e);
			
			int msgId = R.string.msg_backup_error;
			
			AppUtils.showShortToast(view.getContext(), msgId);
		}
	}
}
