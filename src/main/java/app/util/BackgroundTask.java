/*
 * Runs one of nine jobs, chosen by the kind number each constructor sets. Each constructor stores
 * its four arguments in generic Object fields, and run() casts them back for that kind, so a
 * constructor and its branch must agree on which field holds what. Some kinds do slow work:
 * exporting a PDF, saving records, or restoring the collection database from a backup file or
 * cloud copy. These then post follow-up tasks through AppState.lock.handler, such as kind 5
 * posting a kind 6 task, or kind 0 posting UiUpdateTask. Other kinds only update views: filling a
 * spinner, binding a page grid, or loading a flag image.
 */
package app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import ads.network.AdsLog;
import app.cloud.CloudAdapter;
import app.core.CoinRepository;
import app.geometry2.ImageUtils;
import app.grid.TileGrid;
import app.legacy.migration.MigrationProgressDialog;
import app.model.Bookmark;
import app.model.Book;
import app.model.Book2;
import app.model.CachedImages;
import app.model.CatalogEntry;
import app.model.Category;
import app.model.DefaultPage;
import app.model.ExtendedRecord;
import app.model.Lookup;
import app.model.Picture;
import app.model.PositionRangeA;
import app.model.PositionRangeB;
import app.model.Reference;
import app.model.Reference2;
import app.model.Verse;
import app.stamp.StampHelper;
import app.tasks.PageAdapter;
import app.tasks.PageFragment;
import app.tasks2.RefreshUiTask;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.db.Database;
import app.handlers.AppHandlerHolder;
import app.entity.ImageEntry;
import app.images.BitmapLoader;

public final class BackgroundTask implements Runnable {
	/**
	 * Picks the branch of run(); values 0 to 7 have their own branch, and any other value,
	 * including the 8 set below, goes to loadFlagImage.
	 */
	public final int kind;
	/**
	 * What the four Object fields hold depends on kind; for kind 1 the constructor fills them in a
	 * different order from its parameters.
	 */
	public final Object primary;
	public final Object secondary;
	public final Object tertiary;
	public final Object quaternary;


	/**
	 * Kind 8 work. It loads the flag's photo bytes into the view through a Glide request, showing
	 * ImageUtils.getRightHalf() as the placeholder.
	 */
	private void loadFlagImage() {
		MascheraIdentificazione.ImageAdapter imageAdapter = (MascheraIdentificazione.ImageAdapter) primary;
		ImageEntry flag = (ImageEntry) tertiary;
		View view = (View) quaternary;
		String issuer = (String) secondary;

		try {
			((com.bumptech.glide.RequestBuilder) ImageUtils.buildBytesRequest(imageAdapter.outer, flag.photo).placeholder(new BitmapDrawable(null, ImageUtils.getRightHalf()))).into((ImageView) view);
		} catch (Exception ex) {
			// A failed load is only logged; the tag below is still set.
			AppUtils.logError("Error in MascheraIdentificazione.getView1", ex);
		}
		// The issuer string is stored under the R.id.txtNazione key whether or not the image
		// loaded.
		view.setTag(R.id.txtNazione, issuer);
	}


	/**
	 * Kind 8: adapter, issuer, flag entry and target view go into primary, secondary, tertiary and
	 * quaternary.
	 */
	public BackgroundTask(MascheraIdentificazione.ImageAdapter outer, ImageEntry flag, View view, String issuer) {
		kind = 8;
		primary = outer;
		tertiary = flag;
		quaternary = view;
		secondary = issuer;
	}

	/**
	 * Kind 3: fills the group spinner and sets whether the add button shows.
	 */
	public BackgroundTask(MascheraAddMultiNazione outer, TintedListAdapter markList, Bundle savedInstanceState, MyButton btnAdd) {
		kind = 3;
		primary = outer;
		secondary = markList;
		tertiary = savedInstanceState;
		quaternary = btnAdd;
	}


	/**
	 * Kind 4: saves books, verses and pages, then posts RefreshUiTask for the dialog.
	 */
	public BackgroundTask(MascheraDialogSpostaPagina dialog, Book[] books1, List<Verse> defs, List<DefaultPage> srcs) {
		kind = 4;
		primary = dialog;
		secondary = books1;
		tertiary = defs;
		quaternary = srcs;
	}


	/**
	 * Kind 6: the step after an export, given the TransferState that kind 5 produced, or null.
	 */
	public BackgroundTask(MascheraPagina outer, ProgressBar barPdf, ActionBar mActionBar, TransferState transferState) {
		kind = 6;
		primary = outer;
		secondary = barPdf;
		tertiary = mActionBar;
		quaternary = transferState;
	}


	/**
	 * Kind 5: exports the book's pages to PDF and then hands off to a kind 6 task.
	 */
	public BackgroundTask(MascheraPagina mascheraPagina, Book aBook, ProgressBar barPdf, ActionBar mActionBar) {
		kind = 5;
		primary = mascheraPagina;
		secondary = aBook;
		tertiary = barPdf;
		quaternary = mActionBar;
	}


	/**
	 * Kind 7: saves a wanted-list entry with its picture and copies its ids to the new entry.
	 */
	public BackgroundTask(MascheraWantedListSlideShow outer, DefaultPage source, Bundle b, DefaultPage newSource) {
		kind = 7;
		primary = outer;
		secondary = source;
		tertiary = b;
		quaternary = newSource;
	}


	/**
	 * Kind 2: binds a page's grid view to a thumbnail or coin adapter for the given position.
	 */
	public BackgroundTask(PageFragment target, View view, Integer position, TileGrid grid) {
		kind = 2;
		primary = target;
		secondary = view;
		tertiary = position;
		quaternary = grid;
	}


	/**
	 * Kind 0: restores the collection database. A non-null second argument is used as a cloud file
	 * id; when it is null, fileUri is read instead.
	 */
	public BackgroundTask(MigrationProgressDialog mpd, String filePath, Uri fileUri, MascheraConfig mascheraConfig) {
		kind = 0;
		primary = mpd;
		secondary = filePath;
		tertiary = fileUri;
		quaternary = mascheraConfig;
	}


	/**
	 * Kind 1: reports import counts. Unlike the other constructors, this one stores progressbar in
	 * secondary and config in quaternary.
	 */
	public BackgroundTask(int[] results, MascheraConfig config, Dialog progressbar, ProgressDialog mProgressDialog) {
		kind = 1;
		primary = results;
		quaternary = config;
		secondary = progressbar;
		tertiary = mProgressDialog;
	}


	/**
	 * Dispatches on kind; each branch reads only the fields its constructor filled.
	 */
	@Override
	public final void run() {
		int k = kind;
		if (k == 6) {
			// Re-enables the children of the progress bar's parent and the action bar actions,
			// hides the bar, then shows a 5000 ms tooltip. A null transferState or fileUri gives
			// the error text; otherwise the export path is shown and MascheraSchede is launched
			// with the file URI.
			MascheraPagina outer = (MascheraPagina) primary;
			ProgressBar barPdf = (ProgressBar) secondary;
			ActionBar mActionBar = (ActionBar) tertiary;
			TransferState transferState = (TransferState) quaternary;
			int disableAds = MascheraPagina.DEFAULT_VALUE;

			AppUtils.setChildrenEnabled((ViewGroup) barPdf.getParent(), true);
			mActionBar.setActionsEnabled(true);
			barPdf.setVisibility(View.GONE);
			if (transferState == null || transferState.fileUri == null) {
				TooltipUtility.showTooltip(outer, AppUtils.resolveAppStrings(outer, outer.getResources().getString(R.string.errorWritingCoinsFile)), 5000L);
			} else {
				String msg = String.format(outer.getString(R.string.export_completed), transferState.path);
				TooltipUtility.showTooltip(outer, msg, 5000L);
				MascheraSchede.launch(outer, null, transferState.fileUri);
			}
		} else if (k == 5) {
			// The export uses the front and back check states and the pager's current item. Its
			// result goes to a new kind 6 task, posted through the handler, which does the view
			// updates.
			MascheraPagina outer = (MascheraPagina) primary;
			Book aBook = (Book) secondary;
			ProgressBar barPdf = (ProgressBar) tertiary;
			ActionBar mActionBar = (ActionBar) quaternary;
			int disableAds = MascheraPagina.DEFAULT_VALUE;
			try {
				// On an exception a kind 6 task with a null transferState is posted instead.
				TransferState exported = ExportUtility.exportPdfPages(outer, aBook, outer.frontSideCheck.checked, outer.backSideCheck.checked, outer.viewPager.getCurrentItem());
				AppHandlerHolder holder = AppState.lock;
				Runnable task = new BackgroundTask(outer, barPdf, mActionBar, exported);
				holder.handler.post(task);
			} catch (Exception ex) {
				AppUtils.logError("Error in MascheraPagina.onClick.btnPrint", ex);
				AppState.lock.handler.post(new BackgroundTask(outer, barPdf, mActionBar, null));
			}
		} else if (k == 4) {
			MascheraDialogSpostaPagina dialog = (MascheraDialogSpostaPagina) primary;
			Book[] newBooks = (Book[]) secondary;
			List<Verse> defs = (List<Verse>) tertiary;
			List<DefaultPage> srcs = (List<DefaultPage>) quaternary;
			// Nothing here catches errors, so an exception in any save ends run() before
			// RefreshUiTask is posted.
			AdsLog.saveBooks(newBooks);
			for (Verse def : defs) {
				StampHelper.persistItem(def, false);
			}
			for (DefaultPage src : srcs) {
				CoinRepository.save(src, false);
			}
			AppHandlerHolder holder = AppState.lock;
			Runnable task = new RefreshUiTask(dialog);
			holder.handler.post(task);
		} else if (k == 7) {
			MascheraWantedListSlideShow mascheraWantedListSlideShow = (MascheraWantedListSlideShow) primary;
			DefaultPage source = (DefaultPage) secondary;
			Bundle b = (Bundle) tertiary;
			DefaultPage newSource = (DefaultPage) quaternary;
			// The source is saved and its picture bytes (bundle key "WANTED_PICTURE") attached
			// first. Only then are parentId and linkId copied to newSource, so it gets the values
			// source holds after the save.
			CoinRepository.save(source, true);
			BitmapLoader.attach(source, b.getByteArray("WANTED_PICTURE"), true);
			newSource.parentId = source.parentId;
			newSource.linkId = source.linkId;
			AppHandlerHolder holder = AppState.lock;
			Runnable task = new UiActionRunnable(mascheraWantedListSlideShow, source);
			holder.handler.post(task);
		} else if (k == 3) {
			MascheraAddMultiNazione mascheraAddMultiNazione = (MascheraAddMultiNazione) primary;
			TintedListAdapter markList = (TintedListAdapter) secondary;
			Bundle savedInstanceState = (Bundle) tertiary;
			MyButton btnAdd = (MyButton) quaternary;
			// A saved "gruppo" index is restored only when a saved state exists. The add button
			// shows only for an empty adapter: 0 items gives VISIBLE, 3 items gives GONE.
			mascheraAddMultiNazione.groupSpinner.setAdapter(markList);
			if (savedInstanceState != null) {
				mascheraAddMultiNazione.groupSpinner.setSelection(savedInstanceState.getInt("gruppo"));
			}
			btnAdd.setVisibility(mascheraAddMultiNazione.groupSpinner.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
		} else if (k == 2) {
			PageFragment target = (PageFragment) primary;
			View view = (View) secondary;
			Integer position = (Integer) tertiary;
			TileGrid grid = (TileGrid) quaternary;

			// The row view's tag holds its ViewHolder. The progress indicator is swapped for the
			// grid before binding.
			PageFragment.ViewHolder viewHolder = (PageFragment.ViewHolder) view.getTag();
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.grid.setVisibility(View.VISIBLE);
			// Edge pages, as judged by PageAdapter.isEdgePage, get a PageThumbnailAdapter; other
			// pages get a CoinGridAdapter.
			if (PageAdapter.isEdgePage(position, target.book)) {
				PageThumbnailAdapter ui;
				// An adapter of the other type is released through its grid before a new one
				// replaces it. An adapter of the matching type is reused and retargeted to the new
				// grid.
				if (viewHolder.grid.getAdapter() == null || !(viewHolder.grid.getAdapter() instanceof PageThumbnailAdapter)) {
					if (viewHolder.grid.getAdapter() != null) {
						((CoinGridAdapter) viewHolder.grid.getAdapter()).grid.release();
					}
					// The space handed to the adapter is the pager size minus the offset dimension
					// minus 6 px per column (width) or per row (height). For example, 1080 - 40 -
					// 4*6 = 1016 for 4 columns.
					ui = new PageThumbnailAdapter(target.host, grid,
							target.host.viewPager.getWidth() - (int) target.host.getResources().getDimension(R.dimen.offsetx_page_cover_view) - (grid.cols * 6),
							target.host.viewPager.getHeight() - (int) target.host.getResources().getDimension(R.dimen.offsetx_page_cover_view) - (grid.rows * 6));
				} else {
					ui = (PageThumbnailAdapter) viewHolder.grid.getAdapter();
					int dW = target.host.viewPager.getWidth() - (int) target.host.getResources().getDimension(R.dimen.offsetx_page_cover_view) - (grid.cols * 6);
					int dH = target.host.viewPager.getHeight() - (int) target.host.getResources().getDimension(R.dimen.offsetx_page_cover_view) - (grid.rows * 6);
					// The old TileGrid is released before the new one is assigned.
					ui.pageGrid.release();
					ui.pageGrid = grid;
					// Continuing the example, 1016 / 4 + 1 = 255 px per thumbnail. Height is dH /
					// rows clamped between the min and max thumbnail dimensions, so 1500 / 3 = 500
					// is cut to the max if that is smaller.
					ui.thumbWidth = dW / grid.cols + 1;
					// compute the height
					ui.thumbHeight = Math.min(Math.max(dH / grid.rows, (int) ui.context.getResources().getDimension(R.dimen.min_height_thumbnails)), (int) ui.context.getResources().getDimension(R.dimen.max_height_thumbnails));
					ui.itemLayoutParams = new AbsListView.LayoutParams(ui.thumbWidth, ui.thumbHeight);
				}
				viewHolder.grid.setAdapter(ui);
				viewHolder.grid.setNumColumns(grid.cols);
				viewHolder.grid.setOnItemClickListener(target.host);
				// compute width of grid according to images
				viewHolder.grid.getLayoutParams().width = (ui.thumbWidth + 5) * ui.pageGrid.cols;
				// With thumbWidth 255 and 4 columns, the grid width is (255 + 5) * 4 = 1040 px.
				// Height likewise adds 6 px per row.
				viewHolder.grid.getLayoutParams().height = (ui.thumbHeight + 6) * ui.pageGrid.rows;
				// Child views already laid out are given the new cell size too, walking indexes
				// from childCount - 1 down to 0.
				int j = viewHolder.grid.getChildCount();
				AbsListView.LayoutParams gridLayoutParams = new AbsListView.LayoutParams(ui.thumbWidth, ui.thumbHeight);
				while (--j >= 0) {
					viewHolder.grid.getChildAt(j).setLayoutParams(gridLayoutParams);
				}
			} else {
				CoinGridAdapter ui;
				if (viewHolder.grid.getAdapter() == null || !(viewHolder.grid.getAdapter() instanceof CoinGridAdapter)) {
					if (viewHolder.grid.getAdapter() != null) {
						((PageThumbnailAdapter) viewHolder.grid.getAdapter()).pageGrid.release();
					}
					// A new adapter takes the pager width and chapter count; a reused one gets the
					// new grid and recomputes its cell size from the pager width.
					ui = new CoinGridAdapter(target.host, grid, target.host.viewPager.getWidth(), target.book.chapterCount);
				} else {
					ui = (CoinGridAdapter) viewHolder.grid.getAdapter();
					ui.grid.release();
					ui.grid = grid;
					ui.computeCellSize(target.host.viewPager.getWidth());
				}
				// These flags are copied on every bind, so a reused adapter picks up changes made
				// in pageAdapter.
				ui.textOnly = target.pageAdapter.fitWidth;
				ui.obverse = target.pageAdapter.mirrored;
				viewHolder.grid.setAdapter(ui);
				viewHolder.grid.setNumColumns(grid.cols);
				// keep the adapter as the grid's tag
				viewHolder.grid.setTag(ui);
				// set listeners for the grid
				viewHolder.grid.setOnTouchListener(target.pageAdapter);
				viewHolder.grid.setOnItemLongClickListener(target.pageAdapter);
				viewHolder.grid.setOnItemClickListener(target.host);
				// The background is made transparent only when chapterCount is non-zero; otherwise
				// it is left as it was.
				if (target.book.chapterCount != 0) {
					viewHolder.grid.setBackgroundColor(Color.TRANSPARENT);
				}
				// Resizing runs after the adapter and column count are set.
				target.pageAdapter.resizeGrid(viewHolder.grid);
			}
		} else if (k == 1) {
			int[] results = (int[]) primary;
			MascheraConfig config = (MascheraConfig) quaternary;
			Dialog progressbar = (Dialog) secondary;
			ProgressDialog mProgressDialog = (ProgressDialog) tertiary;
			String msg = "";
			// results[0] and results[1] are the two counts shown in the message. {3, 0} sums to 3
			// and gives the completed text; {0, 0} gives the none-imported text.
			if (results[0] + results[1] > 0) {
				msg = AppUtils.resolveAppStrings(config, String.format(config.getString(R.string.import_completed), "" + results[0], "" + results[1]));
			} else {
				msg = AppUtils.resolveAppStrings(config, config.getString(R.string.import_no_coins_imported));
			}
			TooltipUtility.showTooltip(config, msg, 5000L);
			// The first dismissal is guarded, so if it fails the error is logged and
			// mProgressDialog is still dismissed.
			try {
				progressbar.dismiss();
			} catch (Exception e) {
				AppUtils.logError("Error in BackupAdapter.importFromCsv", e);
			}
			mProgressDialog.dismiss();
		} else if (k == 0) {
			MigrationProgressDialog progress = (MigrationProgressDialog) primary;
			String cloudId = (String) secondary;
			Uri fileUri = (Uri) tertiary;
			MascheraConfig config = (MascheraConfig) quaternary;
			boolean success = true;
			File restoredFile = null;
			PocketCollectionDatabase destDb = null;

			try {
				// The live database is closed before temp.db is written next to the current
				// collection's .db file.
				AppState.database.close();
				File dbFile = AppState.app.getDatabasePath(AppState.currentCollection.name + ".db");
				restoredFile = new File(dbFile.getParent() + "/temp.db");
				MigrationProgressDialog.postBarUpdate(progress.readingBar);

				// copy the chosen backup into the temporary DB file
				if (cloudId == null) {
					InputStream is = AppState.app.getContentResolver().openInputStream(fileUri);
					if (is == null) {
						throw new Exception("Input stream is null");
					}
					// Try-with-resources closes both streams. Bytes are copied in 32 KB chunks
					// until read returns no bytes.
					try (is; FileOutputStream fos = new FileOutputStream(restoredFile)) {
						byte[] buffer = new byte[32768];
						int count;
						while ((count = is.read(buffer, 0, buffer.length)) > 0) {
							fos.write(buffer, 0, count);
						}
					}
				} else {
					CloudAdapter.current.downloadFile(cloudId, restoredFile);
				}

				MigrationProgressDialog.postBarUpdate(progress.readingBar);

				// ricopio tutto quanto
				AppState.database.open(AppState.app, AppState.currentCollection.name + ".db");
				PocketCollectionDatabase anAppDb = Database.instance;
				destDb = Database.create(AppState.app, "temp.db");
				MigrationProgressDialog.postBarUpdate(progress.readingBar);

				// A max of 2 matches the two updates made after deleteAll and after insertAll.
				progress.booksBar.setMax(2);
				List<Book> books1 = destDb.getCollectionDao().getAll();
				Book[] books2 = new Book[books1.size()];
				books2 = books1.toArray(books2);
				anAppDb.getCollectionDao().deleteAll();
				MigrationProgressDialog.postBarUpdate(progress.booksBar);
				anAppDb.getCollectionDao().insertAll(books2);
				MigrationProgressDialog.postBarUpdate(progress.booksBar);
				List<CatalogEntry> pieces1 = destDb.getPieceDao().getAll();
				CatalogEntry[] pieces2 = new CatalogEntry[pieces1.size()];
				pieces2 = pieces1.toArray(pieces2);
				anAppDb.getPieceDao().deleteAll();
				anAppDb.getPieceDao().insertAll(pieces2);
				List<Category> conditions1 = destDb.getConditionDao().getAll();
				Category[] conditions2 = new Category[conditions1.size()];
				conditions2 = conditions1.toArray(conditions2);
				anAppDb.getConditionDao().deleteAll();
				anAppDb.getConditionDao().insertAll(conditions2);

				List<Book2> issuers1 = destDb.getIssuerDao().getAllSections();
				List<Verse> defs1 = destDb.getDenominationDao().getAllTemplates();
				List<Picture> pictures1 = destDb.getDenominationDao().getAllProjects();
				List<Lookup> countries1 = destDb.getCountryDao().getAllTags();
				// Issuers count twice when country tags exist, because they are updated again in
				// the countries step. For example, 10 issuers, 5 defs and 3 pictures with
				// countries present give 18 + 10 = 28.
				int firstStepCount = issuers1.size() + defs1.size() + pictures1.size();
				int secondStepCount = countries1.isEmpty() ? 0 : issuers1.size();
				progress.itemsBar.setMax(firstStepCount + secondStepCount);

				anAppDb.getIssuerDao().clearSettings();
				for (Book2 issuer : issuers1) {
					// lastOpened is cleared on each issuer before it is inserted.
					issuer.lastOpened = null;
					anAppDb.getIssuerDao().insertSection(issuer);
					MigrationProgressDialog.postBarUpdate(progress.itemsBar);
				}
				List<Reference2> periods1 = destDb.getVarietyDao().getAllRecords();
				Reference2[] periods2 = new Reference2[periods1.size()];
				periods2 = periods1.toArray(periods2);
				anAppDb.getVarietyDao().deleteAllRecords();
				anAppDb.getVarietyDao().insertRecords(periods2);
				anAppDb.getDenominationDao().clearAll();
				for (Verse def : defs1) {
					// parentId is cleared on each def before it is inserted.
					def.parentId = null;
					anAppDb.getDenominationDao().insertTemplate(def);
					MigrationProgressDialog.postBarUpdate(progress.itemsBar);
				}
				List<Bookmark> mints1 = destDb.getMintDao().getAllItems();
				progress.setsBar.setMax(mints1.size());
				anAppDb.getMintDao().deleteAll();
				for (Bookmark mint : mints1) {
					anAppDb.getMintDao().insertItem(mint);
					MigrationProgressDialog.postBarUpdate(progress.setsBar);
				}
				for (PositionRangeA range : destDb.getMintDao().getAllTags()) {
					anAppDb.getMintDao().saveTag(range);
				}
				progress.picturesBar.setMax(pictures1.size());
				for (Picture picture : pictures1) {
					anAppDb.getDenominationDao().insertProject(picture);
					MigrationProgressDialog.postBarUpdate(progress.picturesBar);
					if (!picture.deleted) {
						// Pictures not marked deleted also get updateLinks with their length,
						// offset and the current time.
						anAppDb.getDenominationDao().updateLinks(picture.length, picture.offset, System.currentTimeMillis());
					}
					MigrationProgressDialog.postBarUpdate(progress.itemsBar);
				}
				List<Reference> alloys1 = destDb.getAlloyDao().getAllConfigs();
				if (!alloys1.isEmpty()) {
					progress.configBar.setMax(1);
					Reference[] alloys2 = new Reference[alloys1.size()];
					alloys2 = alloys1.toArray(alloys2);
					anAppDb.getAlloyDao().clearConfig();
					anAppDb.getAlloyDao().insertConfigs(alloys2);
					MigrationProgressDialog.postBarUpdate(progress.configBar);
				}
				// wanted list and pictures
				List<DefaultPage> wanted1 = destDb.getSourceDao().getAllTags();
				if (!wanted1.isEmpty()) {
					List<ExtendedRecord> wantedX1 = destDb.getSourceDao().getAllRecords();
					// One step for deleteAll, one per wanted entry and one per wanted picture: 4
					// entries and 6 pictures give 11.
					progress.wantedBar.setMax(1 + wanted1.size() + wantedX1.size());
					anAppDb.getSourceDao().deleteAll();
					MigrationProgressDialog.postBarUpdate(progress.wantedBar);
					for (DefaultPage wanted : wanted1) {
						wanted.parentId = null;
						anAppDb.getSourceDao().insertTag(wanted);
						MigrationProgressDialog.postBarUpdate(progress.wantedBar);
					}
					// Notes are copied only inside this branch, so they are skipped when the
					// backup has no wanted entries.
					for (PositionRangeB r : destDb.getMintDao().getAllNotes()) {
						anAppDb.getMintDao().saveNote(r);
					}
					progress.picturesWantedBar.setMax(wantedX1.size());
					for (ExtendedRecord wantedPicture : wantedX1) {
						anAppDb.getSourceDao().insertRecord(wantedPicture);
						if (!wantedPicture.deleted) {
							anAppDb.getSourceDao().updateRecordValues(wantedPicture.length, wantedPicture.offset, System.currentTimeMillis());
						}
						MigrationProgressDialog.postBarUpdate(progress.picturesWantedBar);
						MigrationProgressDialog.postBarUpdate(progress.wantedBar);
					}
				}
				if (!countries1.isEmpty()) {
					// One step for clearTags, then one per country.
					progress.countriesBar.setMax(1 + countries1.size());
					anAppDb.getCountryDao().clearTags();
					MigrationProgressDialog.postBarUpdate(progress.countriesBar);
					for (Lookup country : countries1) {
						anAppDb.getCountryDao().insertTag(country);
						MigrationProgressDialog.postBarUpdate(progress.countriesBar);
					}
					// A second pass over the same issuer objects, run after the country tags are
					// inserted.
					for (Book2 issuer : issuers1) {
						anAppDb.getIssuerDao().updateSection(issuer);
						MigrationProgressDialog.postBarUpdate(progress.itemsBar);
					}
				}
				List<CachedImages> images1 = destDb.getIssuerDao().getAllItems();
				if (!images1.isEmpty()) {
					progress.flagsBar.setMax(2);
					CachedImages[] images2 = new CachedImages[images1.size()];
					images2 = images1.toArray(images2);
					anAppDb.getIssuerDao().clearItems();
					MigrationProgressDialog.postBarUpdate(progress.flagsBar);
					anAppDb.getIssuerDao().insertItems(images2);
					MigrationProgressDialog.postBarUpdate(progress.flagsBar);
				}
				// destDb is set to null once closed, so the catch block does not close it a second
				// time.
				destDb.close();
				destDb = null;

				// A temp file that cannot be deleted is only logged and does not fail the restore.
				if (!restoredFile.delete()) {
					AppUtils.logDebug("BackupAdapter.restore - cannot delete the temp file of the DB");
				}
				AppState.app.loadConfiguration(config.getBaseContext());
				config.finish();
			} catch (Throwable ex) {
				success = false;
				AppUtils.logError("Errore during restore: ", ex);
				if (destDb != null) {
					destDb.close();
				}
				if (restoredFile != null) {
					restoredFile.delete();
				}
				AppState.lock.handler.post(new ConfigTask(config, 0));
			}
			// Posted on both success and failure; UiUpdateTask closes the progress dialog and,
			// when success is true, shows the completed tooltip.
			AppState.lock.handler.post(new UiUpdateTask(progress, success, config));
		} else {
			loadFlagImage();
		}
	}
}
