/*
 * One dialog click listener serves the confirm buttons of ten screens. The constructor overload
 * sets kind from 0 to 9, and onClick casts target back to that screen. Several branches only
 * prepare data on the calling thread and hand the rest to the ThreadPoolExecutor held in
 * AppState.executor. Other branches change the screen's state directly and cancel the dialog. The
 * page-move branch (kind 5) moves a Token between books' section lists and renumbers every Verse
 * and DefaultPage that points at an affected page. It then passes the touched books and entries to
 * a BackgroundTask.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.grid.Token;
import app.model.Book;
import app.model.Book2;
import app.model.DefaultPage;
import app.model.Verse;
import app.tasks.PostedTask;
import app.tasks2.DispatchRunnable2;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BackgroundTask;

/**
 * The dialog button listener.
 */
public final class DialogButtonListener  implements DialogInterface.OnClickListener{

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		switch (kind) {
		case 0:
			CoinEditorBase self = (CoinEditorBase) target;
			// The country is removed from the shared list before the task runs, and the task
			// receives the removed object together with the dialog.
			Book2 countryRemove = AppState.app.countries.remove(self.countryIndex);
			((ThreadPoolExecutor) AppState.executor.value).execute(new PostedTask(self, countryRemove, dialog));
			return;
		case 1:
			AbstractFilterActivity c = (AbstractFilterActivity) target;
			Runnable bookmarkSaver;
			bookmarkSaver = new BookmarkSaveTask(
					c, 0);
			((ThreadPoolExecutor) AppState.executor.value).execute(bookmarkSaver);
			return;
		case 2:
			MascheraColoriApp colorsScreen = (MascheraColoriApp) target;
			// Clear the pending selection before closing, so no row stays marked for the action.
			colorsScreen.selectedRow = null;
			dialog.cancel();
			return;
		case 3:
			MascheraDesktop desktop = (MascheraDesktop) target;
			Intent intent = new Intent(
					Intent.ACTION_OPEN_DOCUMENT_TREE);
			// Start the system folder picker through the desktop screen's launcher.
			desktop.launcher.launch(intent);
			return;
		case 4:
			MascheraDialogConfigColnect colnectDialog = (MascheraDialogConfigColnect) target;
			colnectDialog.pendingDeleteRow = null;
			dialog.cancel();
			return;
		case 5:
			MascheraDialogSpostaPagina moveDialog = (MascheraDialogSpostaPagina) target;
		    // Books are identified by bookNumber from the spinners' selected Book items. Pages are
		    // 0-based spinner positions.
		    final int volDa = ((Book) moveDialog.volumeFromSpinner
					.getSelectedItem()).bookNumber;
		    final int volA = ((Book) moveDialog.volumeToSpinner
					.getSelectedItem()).bookNumber;
		    final int pagDa = moveDialog.pageFromSpinner.getSelectedItemPosition();
		    final int pagA = moveDialog.pageToSpinner.getSelectedItemPosition();
			// volume di partenza e arrivo
			Book volumeDa = null;
			Book volumeA = null;

			// lista dei volumi
			final List<Book> listaVolumi = AppConfig.materialRules;

			if (listaVolumi != null) {
				for (final Book vol : listaVolumi) {
					if (vol.bookNumber == volDa) {
						volumeDa = vol;
					}
					if (vol.bookNumber == volA) {
						volumeA = vol;
					}
				}
			}
		    // If either book number is not in materialRules, nothing is changed and the dialog is
		    // just cancelled.
		    if (volumeDa == null || volumeA == null) {
                dialog.cancel();
		    	return;
		    }
			// elimina la pagina dalla lista
			final Token pageDel = volumeDa.sections.remove(pagDa);
			// la inserisce nella nuova posizione
			volumeA.sections.add(((volDa == volA) && (pagA > pagDa)) ? (pagA - 1) : pagA, pageDel);
			// minorCode holds 1-based page numbers, so the 0-based positions are shifted by one.
			int daPag = pagDa + 1;
			int aPag = pagA + 1;

			// aggiorna le comiche
			final List<Verse> comiche = new ArrayList<Verse>();
			final List<DefaultPage> comiche2 = new ArrayList<DefaultPage>();
			if (volDa == volA) {
				// Same-book moves renumber like the list move. For daPag=2 and aPag=5, aPag
				// becomes 4, so page 2 becomes 4 and pages 3 and 4 become 2 and 3. Moving back,
				// for daPag=5 and aPag=2, pages 2 to 4 become 3 to 5 and page 5 becomes 2.
				aPag = aPag > daPag ? aPag - 1 : aPag;
			    for (final Book2 coin : AppState.app.countries) {
				for (final Verse comica : coin.pages) {
					if(comica.majorCode == volDa) {
						if (comica.minorCode == daPag) {
							comica.minorCode = aPag;
							comiche.add(comica);
						} else if (comica.minorCode > daPag && comica.minorCode <= aPag) {
							comica.minorCode--;
							comiche.add(comica);
						} else if (comica.minorCode >= aPag && comica.minorCode < daPag) {
							comica.minorCode++;
							comiche.add(comica);
						}
					}
				}
			    }
			    // The wanted list gets the same renumbering. Changed entries are collected
			    // separately for the background save.
			    for (DefaultPage comica2 : AppState.app.wantedList) {
					if(comica2.majorCode == volDa) {
						if (comica2.minorCode == daPag) {
							comica2.minorCode = aPag;
							comiche2.add(comica2);
						} else if (comica2.minorCode > daPag && comica2.minorCode <= aPag) {
							comica2.minorCode--;
							comiche2.add(comica2);
						} else if (comica2.minorCode >= aPag && comica2.minorCode < daPag) {
							comica2.minorCode++;
							comiche2.add(comica2);
						}
					}
				}
			} else {
			    // Across books, pages after the moved one in the source book move down by one and
			    // the moved page takes volA and aPag. Pages at or after aPag in the target book
			    // move up by one. Because these are else-if branches, an entry just moved into
			    // volA is not shifted up again.
			    for (final Book2 coin : AppState.app.countries) {
				for (final Verse comica : coin.pages) {
					if ((comica.majorCode == volDa) && (comica.minorCode > daPag)) {
						comica.minorCode--;
						comiche.add(comica);
					} else if ((comica.majorCode == volDa) && (comica.minorCode == daPag)) {
						comica.majorCode = volA;
						comica.minorCode = aPag;
						comiche.add(comica);
					} else if ((comica.majorCode == volA) && (comica.minorCode >= aPag)) {
						comica.minorCode++;
						comiche.add(comica);
					}
				}
			    }
			    for (DefaultPage comica2 : AppState.app.wantedList) {
					if ((comica2.majorCode == volDa) && (comica2.minorCode > daPag)) {
						comica2.minorCode--;
						comiche2.add(comica2);
					} else if ((comica2.majorCode == volDa) && (comica2.minorCode == daPag)) {
						comica2.majorCode = volA;
						comica2.minorCode = aPag;
						comiche2.add(comica2);
					} else if ((comica2.majorCode == volA) && (comica2.minorCode >= aPag)) {
						comica2.minorCode++;
						comiche2.add(comica2);
					}
				}
			}
			// aggiorna i volumi
			final Book[] volumi = volDa == volA ? new Book[]{volumeDa} : new Book[]{volumeDa, volumeA};
		    ((ThreadPoolExecutor) AppState.executor.value).execute(new BackgroundTask(moveDialog, volumi,
			    		comiche, comiche2));
			// The dialog is closed right away, without waiting for the background save.
			dialog.cancel();
			return;
		case 6:
			final MascheraFoto photoScreen = (MascheraFoto) target;
			Bitmap bitmap;
			bitmap = photoScreen.cropView.getCroppedBitmap();
			// With a coin present, the cropped bitmap goes to a background task and is shown at
			// display width with its aspect ratio kept. An 800x600 crop on a display 1080 pixels
			// wide becomes 1080x810. Integer division rounds the height down.
			if (photoScreen.coin != null) {
				try {
					Runnable showResult;
					showResult = new UiActionRunnable(
							photoScreen, bitmap);
					((ThreadPoolExecutor) AppState.executor.value).execute(showResult);
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();
				    Point size = AppUtils.getDisplaySize(photoScreen);
				    final int width = size.x;
					photoScreen.photoView.setImageBitmap(AppUtils.scaleBitmap(bitmap,
							width, h * width / w));
					photoScreen.photoView.setVisibility(View.VISIBLE);
					// Return from crop mode: show the photo and the default toolbar, and hide the
					// crop view and both edit toolbars.
					photoScreen.defaultToolbar.setVisibility(View.VISIBLE);
					photoScreen.cropView.setVisibility(View.GONE);
					photoScreen.editToolbar.setVisibility(View.GONE);
					photoScreen.editToolbar2.setVisibility(View.GONE);
				} catch (Throwable e) {
					String message = photoScreen.getString(R.string.cannot_save_picture);
					message += ": " + e.toString();
					TooltipUtility.showTooltip(photoScreen, message, 5000L);
				}
				return;
			}
			// Without a coin, the crop is stored as a JPEG at quality 100 in coinSet.thumbnail,
			// and follow-up work is dispatched.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			photoScreen.coinSet.thumbnail = stream.toByteArray();
			Runnable showResult;
			showResult = new DispatchRunnable2(photoScreen);
			((ThreadPoolExecutor) AppState.executor.value).execute(showResult);
			return;
		case 7:
			MascheraFotoAggiuntive photosScreen = (MascheraFotoAggiuntive) target;
			int selected = photosScreen.selectedIndex;
			// Deletion is dispatched only when selectedIndex lies within the adapter's photo list.
			if (selected > -1 && selected < photosScreen.photoAdapter.photos.size()) {
				Runnable photoDelete;
				photoDelete = new DispatchRunnable2(photosScreen);
				((ThreadPoolExecutor) AppState.executor.value).execute(photoDelete);
			}
			return;
		case 8:
			MascheraNazione nationScreen = (MascheraNazione) target;
			// pendingRow must sit in a TableLayout. Once it is removed, Save (addPeriodButton) is
			// enabled unless the screen is read-only.
			final TableLayout parent = (TableLayout) nationScreen.pendingRow.getParent();
	        parent.removeView(nationScreen.pendingRow);
	        nationScreen.pendingRow = null;
			final ImageButton addPeriodButton = nationScreen.addPeriodButton;
			final boolean readOnly = nationScreen.readOnly;
	        AppUtils.setImageButtonEnabled(addPeriodButton, !readOnly);
			dialog.cancel();
			return;
		default:
			MascheraWantedList wantedListScreen = (MascheraWantedList) target;
			Runnable deleter;
			deleter = new UiActionRunnable(wantedListScreen, dialog);
			((ThreadPoolExecutor) AppState.executor.value).execute(deleter);
		}
	}

	/**
	 * Chosen by the constructor overload and read by onClick to pick the branch and the cast.
	 */
	public final int kind;
	public final Object target;

	public DialogButtonListener(CoinEditorBase target) {
		super();
		this.kind = 0;
		this.target = target;
	}

	public DialogButtonListener(AbstractFilterActivity target) {
		super();
		this.kind = 1;
		this.target = target;
	}

	public DialogButtonListener(MascheraColoriApp target) {
		super();
		this.kind = 2;
		this.target = target;
	}

	public DialogButtonListener(MascheraDesktop target) {
		super();
		this.kind = 3;
		this.target = target;
	}

	public DialogButtonListener(MascheraDialogConfigColnect target) {
		super();
		this.kind = 4;
		this.target = target;
	}

	public DialogButtonListener(MascheraDialogSpostaPagina target) {
		super();
		this.kind = 5;
		this.target = target;
	}

	public DialogButtonListener(MascheraFoto target) {
		super();
		this.kind = 6;
		this.target = target;
	}

	public DialogButtonListener(MascheraFotoAggiuntive target) {
		super();
		this.kind = 7;
		this.target = target;
	}

	public DialogButtonListener(MascheraNazione target) {
		super();
		this.kind = 8;
		this.target = target;
	}

	public DialogButtonListener(MascheraWantedList target) {
		super();
		this.kind = 9;
		this.target = target;
	}
}
