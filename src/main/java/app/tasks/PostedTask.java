/*
 * Packs one of fourteen kinds of work into a single Runnable. Each constructor stores a type code
 * and three untyped references, and run() switches on the code, casts the references back and does
 * the matching work. Most branches do blocking work first, such as a database call, a file rename,
 * a download, a CSV import, a migration or a grid build. They then post a follow-up runnable to
 * AppState.lock.handler, which applies the result. Branches 5, 6, 10, 11 and 13 change views
 * directly, so they must be run on the UI thread. Branch 12 ends by posting a branch-13 PostedTask
 * with the bitmap it built.
 */
package app.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.ui.tasks.AppState;
import app.cache.CacheRegistry;
import app.ui.tasks.UiActionRunnable;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiTask;

import app.util.AbstractDownloadTask;
import app.util.AppUtils;
import app.util.AppConfig;
import app.util.BackgroundTask;
import app.util.CoinImportTools;
import app.util.GridUtils;
import app.util.TintedListAdapter;

import app.cloud.CloudAdapter;

import app.actions.CodeClickListener;
import app.actions.CoinEditorBase;
import app.actions.DialogActionListener;
import app.actions.NationDialogDismissListener;

import app.bookconfig.CollectionConfigTable;
import app.bookconfig.CollectionRefreshTask;
import app.bookconfig.NameExistsOrRefreshTask;

import app.core.CoinRepository;

import entity.PocketCollectionEntity;
import app.model.CountryItem;

import app.images.ImageConfig;

import app.model.Book2;
import app.model.DefaultPage;
import app.model.Verse;
import app.model.Picture;
import app.model.NazioneValutaGruppo;

import app.core2.CountryUpdater;

import app.grid.RankedItem;
import app.grid.RowHolder;
import app.grid.TileGrid;
import app.grid.Token;

import app.tasks2.UiTaskRunnable;
import app.tasks2.LoadPhotoTask;

import app.legacy.migration.MigrationProgressDialog;
import app.legacy.migration.MigrationTask;

import ads.network.CurrencyRepository;

import app.stamp.StampHelper;

import adapter.CodiciLoader;
import adapter.CurrencyListAdapter;
import androidx.activity.result.ActivityResult;

/**
 * Runnable that performs one of several tasks, selected by the constructor used.
 */
public final class PostedTask implements Runnable
{
	/**
	 * Picks the branch of run(); only the constructors set it, so each instance always runs the
	 * same branch.
	 */
	public final int taskType;
	/**
	 * The types of target, payload and extra depend on taskType; each branch casts them back to
	 * exactly the types its constructor accepts.
	 */
	public final Object target;
	public final Object payload;
	public final Object extra;

	/**
	 * Rename request: the table to refresh afterwards, the new collection name, and the entity
	 * whose name and database file change.
	 */
	public PostedTask(CollectionConfigTable table, String newName, PocketCollectionEntity info)
	{
		taskType = 9;
		target = table;
		payload = newName;
		extra = info;
	}

	/**
	 * Only one branch runs per call; an unknown code falls to default and does nothing.
	 */
	@Override
	public final void run()
	{
		switch (taskType)
		{
			case 9:
				final CollectionConfigTable table = (CollectionConfigTable) target;
				String newName = (String) payload;
				final PocketCollectionEntity info = (PocketCollectionEntity) extra;

				long id = info.id;
				// A non-null result means the new name is already in use, so the table is told
				// through NameExistsOrRefreshTask and nothing is renamed or reopened.
				String existing = CacheRegistry.db.pocketCollectionDao().findByKeyAndTime(newName, id);
				if (existing != null)
				{
					AppState.lock.handler.post(new NameExistsOrRefreshTask(table, 0));
					return;
				}

				// Status 1 marks the collection whose database is currently open. It is closed
				// before the file move and reopened afterwards under the name its file now has.
				boolean wasOpen = (info.current == 1);
				if (wasOpen)
				{
					AppState.database.close();
				}

				// Both files sit in the app's database directory with a ".db" suffix; renaming
				// "Euro" to "World" moves Euro.db to World.db.
				File source = AppState.app.getDatabasePath(info.name + ".db");
				File destination = AppState.app.getDatabasePath(newName + ".db");
				// If renameTo fails, the entity keeps its old name and is not re-inserted, so the
				// reopen below uses the old, unmoved file.
				if (source.renameTo(destination))
				{
					info.name = newName;
					CacheRegistry.db.pocketCollectionDao().insert(info);
				}

				if (wasOpen)
				{
					AppState.database.open(table.config, info.name + ".db");
					AppState.currentCollection = info;
				}

				// The cached list is reloaded whether or not the rename succeeded, so the table is
				// refreshed in both cases.
				AppState.collections = CacheRegistry.db.pocketCollectionDao().getAll();
				AppState.lock.handler.post(new CollectionRefreshTask(table, 0));
				break;
			case 12:
				final CodiciLoader loaderT = (CodiciLoader) target;
				final String crcT = (String) payload;
				final String hrefT = (String) extra;

				try
				{
					Drawable d = null;

					// Uses the locally stored flag when ImageConfig has one; otherwise it
					// downloads the PNG named after the crc from the flags address.
					if (ImageConfig.hasFlag(crcT, 0))
					{
						d = ImageConfig.loadFlag(crcT, 0);
					}
					else
					{
						String urlS = AbstractDownloadTask.flagsAddress() + "resources/flags/statics/" + crcT + ".png";
						try (InputStream in = new URL(urlS).openStream())
						{
							d = Drawable.createFromStream(in, "src name");
						}
					}

					// A failed decode becomes an exception here, so the catch below logs it and
					// shows the tooltip instead of going on with a null drawable.
					if (d == null)
					{
						throw new Exception();
					}

					// Renders the drawable at its intrinsic size. A non-positive intrinsic size
					// makes createBitmap throw, which also lands in the catch.
					Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(b);
					d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					d.draw(canvas);

					int size = b.getWidth();
					double parentSize = AppUtils.isPortrait(loaderT.activity) ? (float) AppUtils
							.getDisplaySize(loaderT.activity).x * .9 : AppUtils.getDisplaySize(loaderT.activity).y;
					// The same factor is used on both axes, so the aspect ratio is kept and the
					// width becomes half of parentSize. Example: a 1080-wide portrait display
					// gives parentSize 972; a 200-px flag gets factor 2.43 and comes out about 486
					// px wide.
					float one = (float) parentSize / (size * 2);
					Matrix matrix = new Matrix();
					matrix.postScale(one, one);
					b = Bitmap.createBitmap(b, 0, 0, size, b.getHeight(), matrix, true);

					// Hands the scaled bitmap to branch 13 on the handler so that the views are
					// built there.
					AppState.lock.handler.post(new PostedTask(loaderT, b, hrefT));
				}
				catch (Exception e)
				{
					AppUtils.logError("Error in CodeTableAdapter.onClick", e);
					// on the main thread: this task runs on a worker
					AppState.lock.handler.post(() -> TooltipUtility.showTooltip(loaderT.activity, loaderT.activity.getString(R.string.error_jpg_file, e.toString()), 5000L));
				}
				break;
			case 13:
				final CodiciLoader loaderP = (CodiciLoader) target;
				Bitmap bitmap = (Bitmap) payload;
				final String href = (String) extra;

				View layout;

				// A null bitmap shows a text button with the no-internet message instead of the
				// image.
				if (bitmap == null)
				{
					MyTextButton mtb = new MyTextButton(loaderP.activity);
					mtb.setText(R.string.codes_errorInternet);
					layout = mtb;
				}
				else
				{
					ImageButton trueCodes = new ImageButton(loaderP.activity);
					trueCodes.setImageBitmap(bitmap);
					trueCodes.setScaleType(ImageView.ScaleType.FIT_CENTER);
					layout = trueCodes;
				}

				// Replaces the host's whole content with the new view.
				loaderP.host.setContentView(layout);
				layout.postInvalidate();
				// The href travels on the view itself, as its content description.
				layout.setContentDescription(href);

				layout.setOnClickListener(new CodeClickListener(loaderP));
				break;
			case 11:
				final MascheraIdentificazione.PagerAdapter pager = (MascheraIdentificazione.PagerAdapter) target;
				final MascheraIdentificazione.PageViewHolder holder = (MascheraIdentificazione.PageViewHolder) payload;
				final List tutorialCurrencies = (List) extra;

				// Fills the page's table with a currency adapter built from the supplied list.
				holder.tableView.setAdapter(new CurrencyListAdapter(pager.outer, tutorialCurrencies));
				break;
			case 8:
				final MascheraWantedList mwl = (MascheraWantedList) target;
				final Uri uri = (Uri) payload;
				final String link = (String) extra;

				int[] returned;

				try
				{
					// The stream comes from the uri first. If that gives nothing and a link is
					// set, the link is downloaded to a temp file. returned stays null while a
					// stream exists and becomes {0, 0} on failure, which skips the import.
					InputStream is = null;
					returned = null;
					if (uri != null)
					{
						try
						{
							is = AppState.app.getContentResolver().openInputStream(uri);
						}
						catch (Exception e)
						{
							AppUtils.logDebug(AppUtils.resolveAppStrings(mwl, mwl.getString(R.string.errorWritingCoinsFile)));
							returned = new int[] { 0, 0 };
						}
					}

					File tempFile = null;
					if (is == null && link != null)
					{
						try
						{
							// The text after the last dot becomes the temp-file suffix, with no
							// dot added, so "a.csv" gives "csv". A link with no dot uses the whole
							// link.
							String extension = link.substring(link.lastIndexOf('.') + 1);
							tempFile = File.createTempFile("temp", extension);
							CloudAdapter.current.downloadFile(link, tempFile);

							is = new FileInputStream(tempFile);
							// Clears a {0, 0} set by a failed uri open, because the downloaded
							// file now supplies the stream.
							returned = null;
						}
						catch (Throwable e)
						{
							AppUtils.logDebug(AppUtils.resolveAppStrings(mwl, mwl.getString(R.string.errorWritingCoinsFile)));
							returned = new int[] { 0, 0 };
							if (tempFile != null)
							{
								tempFile.delete();
							}
						}
					}

					if (returned == null)
					{
						List<String> returnedL;
						try
						{
							returnedL = CoinImportTools.importFromCsv(mwl, is);
						}
						finally
						{
							// The finally removes the temp file even if the import throws; a
							// failed delete is only logged.
							if (tempFile != null && !tempFile.delete())
							{
								AppUtils.logDebug("MascheraWantedList.importFromCsvContentTask - Error during deletion of file " + tempFile.getName());
							}
						}
						// The first two entries of the import result are read as integers and
						// passed on as a two-element array.
						returned = new int[] { Integer.parseInt(returnedL.get(0)), Integer.parseInt(returnedL.get(1)) };
					}

					// Posts the counts, or {0, 0} after a failure; an exception thrown here is
					// only logged and nothing is posted.
					AppState.lock.handler.post(new LoadPhotoTask(mwl, returned));
				}
				catch (Exception e)
				{
					AppUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
				}

				break;
			case 7:
				final MascheraPagina mp = (MascheraPagina) target;
				final RowHolder holderPage = (RowHolder) payload;
				final Verse book = (Verse) extra;
				// A column of -1 saves the item as a DefaultPage through CoinRepository; any other
				// column saves it through StampHelper. Both calls pass false.
				if (holderPage.column == -1)
				{
					CoinRepository.save((DefaultPage) book, false);
				}
				else
				{
					StampHelper.persistItem(book, false);
				}
				// Posted only after the save returns, so the UI step sees the stored item.
				AppState.lock.handler.post(new UiActionRunnable(mp, book));
				break;
			case 1:
				final CoinEditorBase coinEditor = (CoinEditorBase) target;
				Book2 book2 = (Book2) payload;
				DialogInterface dialog = (DialogInterface) extra;

				// Updates the Book2 before posting, so the dialog step runs after the update
				// completes.
				CountryUpdater.update(book2, false);
				AppState.lock.handler.post(new LoadPhotoTask(coinEditor, dialog));
				break;
			case 0:
				PageFragment fragment = (PageFragment) target;
				Integer pageNumber = (Integer) payload;
				View responseView = (View) extra;
				try
				{
					TileGrid layout1 = null;
					// Edge pages get a statistics grid built here; every other page gets the
					// layout from PageAdapter.buildLayout.
					if (PageAdapter.isEdgePage(pageNumber, fragment.book))
					{
						int items = fragment.book.sections.size();
						// At least 3 columns, because items is raised to 9 first. For 20 sections,
						// ceil(sqrt(20)) = 5.
						int cols = (int) Math.ceil(Math.sqrt(Math.max(9, items)));

						boolean portrait = AppUtils.isPortrait(fragment.host);
						// Portrait caps the width at 3; landscape doubles cols and caps at 5. For
						// 20 sections: portrait 3 columns, landscape 5.
						int colMax = portrait ? Math.min(3, cols) : Math.min(5, cols * 2);

						// Ceiling division. With 20 items and 3 columns, 20/3 = 6 and 18 < 20, so
						// there are 7 rows; with 5 columns there are exactly 4.
						int rows = items / colMax;
						if (rows * colMax < items)
						{
							rows++;
						}

						layout1 = new TileGrid(rows, colMax, 3);

						String settings = AppConfig.getSetting(portrait ? "THUMBNAILS_PORTRAIT" : "THUMBNAILS_LANDSCAPE");
						int use = 0;
						try
						{
							// The third character, read as a digit, picks the statistics mode
							// passed to buildStatistics. A setting shorter than three characters
							// throws here and keeps mode 0.
							use = (settings == null) ? 0 : (int) (settings.charAt(2) - '0');
						}
						catch (Exception e)
						{
							// malformed setting: keep the default
						}

						// Each letter in the setting turns on one caption line; a null setting
						// turns all of them off.
						boolean showName = (settings == null) ? false : settings.contains("N");
						boolean showPrice = (settings == null) ? false : settings.contains("V");
						boolean showDate = (settings == null) ? false : settings.contains("Y");
						boolean showIdentify = (settings == null) ? false : settings.contains("U");
						boolean showDateMismatch = (settings == null) ? false : settings.contains("O");
						boolean showEuro = (settings == null) ? false : settings.contains("C");
						boolean fillCoins = (settings == null) ? false : settings.contains("F");

						String lblPrice = fragment.host.getString(R.string.price);
						String lblIdentify = fragment.host.getString(R.string.notIdentified);
						String lblDateMismatch = fragment.host.getString(R.string.out_of_date);
						String lblEuro = fragment.host.getString(R.string.countries);
						String euroSymbol = AppConfig.getSetting("SIMBOLO_VALUTA_RIFERIMENTO");

						SparseArray<RankedItem> values = GridUtils.buildStatistics(AppState.app.countries, fragment.book.bookNumber, use);
						int index = 0;
						boolean leftToRight = AppUtils.isLeftToRight();
						for (int i = 0; i < rows; i++)
						{
							for (int j = 0; j < colMax; j++, index++)
							{
								// Statistics are keyed from 1, so cell index 0 reads key 1.
								RankedItem value3 = values.get(index + 1);
								Token vb = null;
								// Cells past the last section get no caption and sequenceIndex 0.
								if (index < items)
								{
									vb = fragment.book.sections.get(index);
								}

								// In right-to-left locales the column is mirrored, so cell 0 lands
								// in the rightmost column.
								int x = leftToRight ? j : colMax - 1 - j;
								layout1.tiles[i][x] = new Verse(null);
								layout1.tiles[i][x].sequenceIndex = index < items ? index + 1 : 0;
								layout1.captions[(i * colMax) + x][0] = vb == null ? null : new SpannableStringBuilder(((index + 1) + " - " + (value3 != null ? value3.points : 0) + "/"
										+ vb.start + "x" + vb.end + "<br>") +
										(showName && vb.text.length() > 0 ? ("<b>" + vb.text + "</b><br>") : "") +
										(showPrice ? (lblPrice + ": " + AppUtils.priceFormat.format(value3 != null ? value3.averageScore : 0.0) + euroSymbol + "<br>") : "") +
										(showDate && value3 != null ? ((value3.cards == value3.shots ? "" : value3.cards + "-") + value3.shots + "<br>") : "") +
										(showIdentify ? lblIdentify + ": " + (value3 != null ? value3.assists : 0) + "<br>" : "") +
										(showDateMismatch ? lblDateMismatch + ": " + (value3 != null ? value3.goals : 0) + "<br>" : "") +
										(showEuro ? lblEuro + ": " + (value3 != null ? value3.members.size() : 0) : ""));
								// A non-blank name is parsed as the cell's parentId. A non-numeric
								// name throws, and the outer catch then logs it and posts no
								// layout.
								if (value3 != null && value3.name != null && value3.name.trim().length() > 0)
								{
									layout1.loadedFlags[i][x] = 1;
									layout1.tiles[i][x].parentId = Long.parseLong(value3.name);
								}

								// With F set, each cell gets a copy of its members list, empty
								// when the cell has no statistics; otherwise the slot is cleared.
								if (fillCoins)
								{
									List row = new ArrayList();
									if (value3 != null)
									{
										row.addAll(value3.members);
									}
									layout1.cellItems[(i * colMax) + x] = row;
								}
								else
								{
									layout1.cellItems[(i * colMax) + x] = null;
								}
							}
						}
					}
					else
					{
						layout1 = PageAdapter.buildLayout(fragment.host, fragment.book, fragment.pageAdapter.pageSettings, fragment.pageAdapter.mirrored,
								pageNumber);
					}
					AppState.lock.handler.post(new BackgroundTask(fragment, responseView, pageNumber, layout1));
				}
				catch (Exception e)
				{
					AppUtils.logError("Error in PageFragment.loadContentTask", e);
				}
				break;
			case 2:
				final MascheraAddMultiNazione screen = (MascheraAddMultiNazione) target;
				final Bundle instance = (Bundle) payload;
				final MyButton buttonView = (MyButton) extra;

				int typeItem = R.layout.spinner_big_layout;
				// Builds the group spinner adapter off the UI thread and posts it together with
				// the saved state and the button.
				TintedListAdapter adapter = new TintedListAdapter<>(screen, typeItem, CurrencyRepository.listGroups());
				AppState.lock.handler.post(new BackgroundTask(screen, adapter, instance, buttonView));
				break;
			case 4:
				final MascheraDesktop md = (MascheraDesktop) target;
				final MigrationProgressDialog dialog2 = (MigrationProgressDialog) payload;
				final ActivityResult result = (ActivityResult) extra;
				// The migration runs to completion on this thread from the Uri in the result's
				// Intent; the finished task is then posted to the desktop screen.
				MigrationTask runnable2 = new MigrationTask(dialog2, result.getData().getData(), md.getBaseContext());
				runnable2.migrate();
				AppState.lock.handler.post(new UiTaskRunnable(md, runnable2));
				break;
			case 3:
				final MascheraConfig mc = (MascheraConfig) target;
				final MigrationProgressDialog dialog3 = (MigrationProgressDialog) payload;
				final ActivityResult main = (ActivityResult) extra;
				// Same as branch 4, but the finished migration is posted to the config screen
				// through LoadPhotoTask.
				MigrationTask runnable3 = new MigrationTask(dialog3, main.getData().getData(), mc.getBaseContext());
				runnable3.migrate();
				AppState.lock.handler.post(new LoadPhotoTask(mc, runnable3));
				break;
			case 5:
				final MascheraFotoAggiuntive mfa = (MascheraFotoAggiuntive) target;
				final GalleryForContent gallery3 = (GalleryForContent) payload;
				final List<Picture> images = (List<Picture>) extra;

				// The adapter is stored on the screen before the gallery gets it and before
				// updateButtons runs.
				mfa.photoAdapter = mfa.new PhotoAdapter(images);
				gallery3.setAdapter(mfa.photoAdapter);

				mfa.updateButtons();
				break;
			case 6:
				final MascheraNazione mg = (MascheraNazione) target;
				final List periods = (List) payload;
				final List subCountries = (List) extra;

				// Imports straight away for a new country or when both tables hold a single child;
				// otherwise the user must confirm overwriting them.
				if (mg.isNewCountry || (mg.periodsTable.getChildCount() == 1 && mg.subTable.getChildCount() == 1))
				{
					mg.fillFromImport(periods, subCountries);
				}
				else
				{
					AlertDialog overrideDialog = new AlertDialog.Builder(mg).//
							setMessage(R.string.confirm_override_periods_subcountries).//
							setCancelable(false).//
							setPositiveButton(mg.getString(R.string.yes), new DialogActionListener(mg, periods, subCountries)).//
							setNegativeButton(mg.getString(R.string.no), NationDialogDismissListener.INSTANCE).//
							create();
					overrideDialog.show();
				}

				// Runs in both branches, even while the confirmation dialog is still open.
				mg.setTutorial(false);
				AppUtils.setImageButtonEnabled(mg.saveButton, !mg.readOnly);
				break;
			case 10:
				final MascheraCodici mc2 = (MascheraCodici) target;
				final TintedListAdapter<NazioneValutaGruppo> adapterG = (TintedListAdapter<NazioneValutaGruppo>) payload;
				final Bundle savedInstanceState = (Bundle) extra;

				mc2.groupSpinner.setAdapter(adapterG);

				// A restored state takes precedence: the saved "gruppo" position is selected
				// directly.
				if (savedInstanceState != null)
				{
					mc2.groupSpinner.setSelection(savedInstanceState.getInt("gruppo"));
				}
				else if (mc2.getIntent() != null)
				{
					int row = AppUtils.countryCodeToId(mc2.getIntent().getStringExtra("siglaNazione"));
					int index = mc2.groupSpinner.getCount();
					// Scans from the last item down and selects the first group whose id matches
					// the intent's country code. The selection is posted to the spinner; with no
					// match, nothing is selected.
					while (--index >= 0)
					{
						if (((NazioneValutaGruppo) mc2.groupSpinner.getItemAtPosition(index)).id == row)
						{
							mc2.groupSpinner.post(new UiTask(mc2, index));
							break;
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Migration started from the config screen: the progress dialog and the result holding the
	 * source Uri.
	 */
	public PostedTask(MascheraConfig mc, MigrationProgressDialog applicationDialog, ActivityResult main)
	{
		taskType = 3;
		target = mc;
		payload = applicationDialog;
		extra = main;
	}

	public PostedTask(MascheraDesktop md, MigrationProgressDialog applicationDialog, ActivityResult main)
	{
		taskType = 4;
		target = md;
		payload = applicationDialog;
		extra = main;
	}

	/**
	 * Supplies the gallery and the pictures for which branch 5 builds a new adapter.
	 */
	public PostedTask(MascheraFotoAggiuntive mfa, GalleryForContent gallery, List<Picture> images)
	{
		taskType = 5;
		target = mfa;
		payload = gallery;
		extra = images;
	}

	public PostedTask(MascheraNazione mg, List periods, List subCountries)
	{
		taskType = 6;
		target = mg;
		payload = periods;
		extra = subCountries;
	}

	/**
	 * The holder's column decides which store branch 7 saves the item to.
	 */
	public PostedTask(MascheraPagina mvb, RowHolder holder, Verse verseBook)
	{
		taskType = 7;
		target = mvb;
		payload = holder;
		extra = verseBook;
	}

	/**
	 * Either uri or link supplies the CSV; branch 8 tries uri first.
	 */
	public PostedTask(MascheraWantedList mwl, Uri uri, String link)
	{
		taskType = 8;
		target = mwl;
		payload = uri;
		extra = link;
	}

	public PostedTask(MascheraIdentificazione.PagerAdapter pager, MascheraIdentificazione.PageViewHolder holder, List tutorialCurrencies)
	{
		taskType = 11;
		target = pager;
		payload = holder;
		extra = tutorialCurrencies;
	}

	public PostedTask(MascheraCodici mc, TintedListAdapter<NazioneValutaGruppo> adapterG, Bundle savedInstanceState)
	{
		taskType = 10;
		target = mc;
		payload = adapterG;
		extra = savedInstanceState;
	}

	public PostedTask(CoinEditorBase mc, Book2 moneteContainer, DialogInterface currencyPopup)
	{
		taskType = 1;
		target = mc;
		payload = moneteContainer;
		extra = currencyPopup;
	}

	public PostedTask(MascheraAddMultiNazione screen, Bundle instance, MyButton buttonView)
	{
		taskType = 2;
		target = screen;
		payload = instance;
		extra = buttonView;
	}

	/**
	 * Display step for a bitmap that is already scaled; a null bitmap shows the error button.
	 */
	public PostedTask(CodiciLoader loader, Bitmap b, String href)
	{
		taskType = 13;
		target = loader;
		payload = b;
		extra = href;
	}

	/**
	 * Fetch step: crc names the flag image, and href is passed on unchanged to the display step.
	 */
	public PostedTask(CodiciLoader loader, String crc, String href)
	{
		taskType = 12;
		target = loader;
		payload = crc;
		extra = href;
	}

	/**
	 * Builds the grid for one page; responseView is passed on to the BackgroundTask that receives
	 * the layout.
	 */
	public PostedTask(PageFragment pageFragment, Integer pageNumber, View responseView)
	{
		taskType = 0;
		target = pageFragment;
		payload = pageNumber;
		extra = responseView;
	}
}
