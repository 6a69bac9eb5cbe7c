/*
 * Adapts several screens to three callback interfaces: quick-action menu clicks, tab titles for a
 * paged view, and results returned by launched activities. Each constructor stores a numeric tag
 * in type and the target object. onActivityResult switches on that tag, casts target back to the
 * matching screen, and then uses that screen's savedState to decide which extras to read and which
 * fields to update. onConfigureTab always casts target to PageFragment and onItemClick always
 * casts it to BasicMenuActivity, so those two callbacks throw ClassCastException for other
 * targets. Slower work such as photo loading runs on the shared ThreadPoolExecutor in
 * AppState.executor.
 */
package app.tasks2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import app.actions.BasePdfActivity;
import app.actions.CoinEditorBase;
import app.core.WireReader;
import app.fields.CountryRef;
import app.filter.GroupingTextWatcher;
import app.geometry2.ImageUtils;
import app.grid.MaterialHolder;
import app.grid.ScoreSet;
import app.grid.SearchFilter;
import com.bumptech.glide.Glide;
import app.model.Book;
import app.model.Book2;
import app.model.Bookmark;
import app.model.DefaultPage;
import app.model.Lookup;
import app.model.Reference2;
import app.model.Verse;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import me.piruin.quickaction.ActionItem;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.tasks.PageAdapter;
import app.tasks.PageFragment;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.UiActionRunnable;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BackgroundTask;
import app.util.CoinGalleryAdapter;
import app.util.TableConfig;
import adapter.DownloadTableAdapter;
import me.piruin.quickaction.QuickAction;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;
import it.dv.pocket.engine.gui.maschere.MascheraGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.notes.engine.gui.MascheraCatalogo;
import it.dv.pocket.notes.engine.gui.MascheraWantedListDett;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class CallbackDispatcher implements QuickAction.OnActionItemClickListener,
		TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback<ActivityResult> {

	/**
	 * Tag set by the constructor, from 1 to 14. It selects the branch of onActivityResult and
	 * stays in step with the runtime class of target.
	 */
	public final int type;

	/**
	 * The screen or adapter passed to the constructor. Each callback casts it back to the concrete
	 * type that its tag implies.
	 */
	public final Object target;

	/**
	 * Every constructor follows the same pattern: it pins one tag to one target class, and the tag
	 * is final. The tags are 9 set, 7 charts, 4 coin editor, 14 wanted detail, 12 download table,
	 * 8 cards, 10 slideshow, 11 wanted slideshow, 13 catalogue, 1 menu, 6 materials, 3 PDF, 5 3D
	 * and 2 page fragment.
	 */
	public CallbackDispatcher(MascheraSet target) {
		type = 9;
		this.target = target;
	}

	public CallbackDispatcher(MascheraGrafici target) {
		type = 7;
		this.target = target;
	}

	public CallbackDispatcher(CoinEditorBase target) {
		type = 4;
		this.target = target;
	}

	public CallbackDispatcher(MascheraWantedListDett target) {
		type = 14;
		this.target = target;
	}

	public CallbackDispatcher(DownloadTableAdapter target) {
		type = 12;
		this.target = target;
	}

	public CallbackDispatcher(MascheraSchede target) {
		type = 8;
		this.target = target;
	}

	public CallbackDispatcher(MascheraSlideShow target) {
		type = 10;
		this.target = target;
	}

	public CallbackDispatcher(MascheraWantedListSlideShow target) {
		type = 11;
		this.target = target;
	}

	public CallbackDispatcher(MascheraCatalogo target) {
		type = 13;
		this.target = target;
	}

	public CallbackDispatcher(BasicMenuActivity target) {
		type = 1;
		this.target = target;
	}

	public CallbackDispatcher(MascheraDialogMateriali target) {
		type = 6;
		this.target = target;
	}

	public CallbackDispatcher(BasePdfActivity target) {
		type = 3;
		this.target = target;
	}

	public CallbackDispatcher(Maschera3D target) {
		type = 5;
		this.target = target;
	}

	public CallbackDispatcher(PageFragment target) {
		type = 2;
		this.target = target;
	}

	/**
	 * Edge pages, as judged by PageAdapter.isEdgePage, show the book title. Other pages show a
	 * 1-based counter over book.sections. With 10 sections and pageIndex 3, left-to-right gives
	 * "3/10 " plus sections[2].text. Right-to-left mirrors the order, giving sections[6].text plus
	 * " 10/7".
	 */
	@Override
	public void onConfigureTab(TabLayout.Tab view, int pageIndex) {
		String title;
		PageFragment pageFragment = ((PageFragment) this.target);
		if (PageAdapter.isEdgePage(pageIndex, pageFragment.book)) {
			title = pageFragment.book.title;
		} else {
			if (AppUtils.isLeftToRight()) {
				title = String.valueOf(pageIndex)
						.concat("/")
						.concat(String.valueOf(pageFragment.book.sections.size()))
						.concat(" ")
						.concat(pageFragment.book.sections.get(pageIndex - 1).text);
			} else {
				title = pageFragment.book.sections.get(pageFragment.book.sections.size() - pageIndex - 1).text
						.concat(" ")
						.concat(String.valueOf(pageFragment.book.sections.size()))
						.concat("/")
						.concat(String.valueOf(pageFragment.book.sections.size() - pageIndex));
			}
			// Removes the separator space left over when a section's text is empty. Edge titles
			// skip this step and are used as they are.
			title = title.trim();
		}
		view.setText(title);
	}

	/**
	 * Maps quick-action ids 1 to 8 to the string resource that openSection receives. Any other id
	 * returns without opening anything.
	 */
	@Override
	public void onItemClick(ActionItem actionItem) {
		BasicMenuActivity basicMenuActivity = ((BasicMenuActivity) target);
		int titleRes;
		switch (actionItem.actionId) {
			case 1:
				titleRes = R.string.number_subtitle;
				break;
			case 2:
				titleRes = R.string.identification_title;
				break;
			case 3:
				titleRes = R.string.mnu_values;
				break;
			case 4:
				titleRes = R.string.exchange_title;
				break;
			case 5:
				titleRes = R.string.metal_detector_title;
				break;
			case 6:
				titleRes = R.string.ruler_title;
				break;
			case 7:
				titleRes = R.string.magnifying_glass_title;
				break;
			case 8:
				titleRes = R.string.mnu_forum;
				break;
			default:
				return;
		}
		basicMenuActivity.openSection(titleRes);
	}

	@Override
	public void onActivityResult(ActivityResult activityResult) {

		// Extra key that both the coin editor and the wanted detail screen read for state 110.
		final String EXTRA_CONSUME_KEY = "nuovaData";

		switch (this.type) {
			// PDF screen: a successful result moves the view to the item the child chose.
			case 3: {
				BasePdfActivity basePdfActivity = ((BasePdfActivity) target);
				ActivityResult result = activityResult;
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent data = result.getData();
					if (data != null) {
						// The "quantita" extra is 1-based and the view index is 0-based. When the
						// extra is missing it defaults to 1, which opens index 0.
						basePdfActivity.pdfView.setCurrentItem(data.getIntExtra("quantita", 1) - 1);
					}
				}
				return;
			}
			case 4: {
				CoinEditorBase coinEditorBase = ((CoinEditorBase) target);
				ActivityResult activity = activityResult;
				// Set before the result code is checked, so a cancelled result also marks the
				// editor as initialized.
				coinEditorBase.initialized = true;
				int resultCode = activity.getResultCode();
				if (resultCode == Activity.RESULT_OK) {
					Intent data = activity.getData();
					if (data != null) {
						Bundle extras = data.getExtras();
						// savedState chooses how the returned extras are read. Every case checks
						// extras for null itself, except 106, which reads none, and 121, which
						// forwards them as they are.
						switch (coinEditorBase.savedState) {
							case 100:
								if (extras != null) {
									String nation = extras.getString("nazioneDest");
									// When the returned coin belongs to another country, that
									// country is selected first and the selection is cleared with
									// index -1. The coin is bound only after that.
									if (!coinEditorBase.currentCountry.title.equals(nation)) {
										coinEditorBase.selectCountryByName(nation);
										coinEditorBase.selectCoin(-1, true);
									}
									coinEditorBase.bindCoin((Verse) extras.getSerializable("moneta"));
								}
								break;
							case 101:
								if (extras != null) {
									coinEditorBase.photoData = extras.getByteArray("foto");
								}
								break;
							case 102:
								if (extras != null) {
									coinEditorBase.positionField.setText(extras.getString("nuovaPosizione"));
								}
								break;
							// Restores the app's selected item as the current coin, resets both
							// tool icons, and clears the gallery highlight by setting
							// selectedPosition to -1. The adapter is then refreshed.
							case 106:
								// torna alla moneta predefinita senza selezione nella galleria
								coinEditorBase.coinIndex = -1;
								coinEditorBase.currentCoin = AppState.app.selectedItem;
								coinEditorBase.setButton.setImageResource(R.drawable.ics_tool_set);
								coinEditorBase.groupButton.setImageResource(R.drawable.ics_tool_group);
								coinEditorBase.bindCoin(coinEditorBase.currentCoin);
								AppUtils.setImageButtonEnabled(coinEditorBase.saveButton, false);
								coinEditorBase.coinAdapter.selectedPosition = -1;
								coinEditorBase.coinAdapter.notifyDataSetChanged();
								break;
							case 107:
								if (extras != null) {
									coinEditorBase.mintButton.setText(extras.getString("codice"));
								}
								break;
							case 109:
								if (extras != null) {
									String nation = extras.getString("nazioneDest");
									// A country change returns at once. This skips the gallery
									// rebuild and also the save-button update further down.
									if (!coinEditorBase.currentCountry.title.equals(nation)) {
										coinEditorBase.selectCountryByName(nation);
										return;
									}
									// Rebuilds the gallery for the current country's pages. It
									// uses the expanded layout only when expandState is 1, then
									// reselects the current coin by rowId.
									coinEditorBase.coinGallery.setAdapter(coinEditorBase.coinAdapter = new CoinGalleryAdapter<>(coinEditorBase, coinEditorBase.currentCountry.pages, (coinEditorBase.expandState != 1 ? coinEditorBase.compactLayout : coinEditorBase.expandedLayout), false));
									coinEditorBase.selectCoinById(coinEditorBase.currentCoin.rowId);
								}
								// Returns even when extras are null, so state 109 never reaches
								// the save-button update below.
								return;
							case 110:
								if (extras != null) {
									coinEditorBase.yearField.setText(extras.getString(EXTRA_CONSUME_KEY));
								}
								break;
							case 111: {
								// evidenzia i pulsanti se la moneta corrente appartiene a una serie o a un gruppo
								boolean inSet = false;
								boolean inGroup = false;
								// Scans every bookmark without stopping early. A match in a
								// bookmark of type 1 lights the set icon, and a match in any other
								// type lights the group icon, so both can end up on.
								for (Bookmark bookmark : AppState.app.catalogSets) {
									for (Long coinId : bookmark.favorites) {
										if (coinId.longValue() == coinEditorBase.currentCoin.rowId) {
											if (bookmark.type == 1) {
												inSet = true;
											} else {
												inGroup = true;
											}
										}
									}
								}
								coinEditorBase.setButton.setImageResource(inSet ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
								coinEditorBase.groupButton.setImageResource(inGroup ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);
								break;
							}
							case 115:
								if (extras != null) {
									DefaultPage wanted = (DefaultPage) extras.getSerializable("WANTED_FOR_DETAIL");
									if (wanted != null) {
										// The returned wanted item is added to the shared list and
										// its photo is handled by LoadPhotoTask on the executor.
										// Save is disabled here, and the line after the switch
										// keeps it disabled because of the savedState != 115 test.
										AppState.app.wantedList.add(wanted);
										LoadPhotoTask wantedUpdateRunnable = new LoadPhotoTask(wanted, extras);
										((ThreadPoolExecutor) AppState.executor.value).execute(wantedUpdateRunnable);
										AppUtils.setImageButtonEnabled(coinEditorBase.saveButton, false);
									}
								}
								break;
							case 121:
								// Passes the extras on to MascheraTabelle without checking them;
								// they may be null at this point.
								WireReader.startActivityWithZoom(MascheraTabelle.class, extras, coinEditorBase);
								break;
							default:
								break;
						}
						// After any OK result that carries data, save is enabled unless the editor
						// is read-only or the state is 115.
						AppUtils.setImageButtonEnabled(coinEditorBase.saveButton, !coinEditorBase.readOnly && coinEditorBase.savedState != 115);
						return;
					}
				}
				// Reached on a non-OK result or on OK with no data. A result code of 1, which is
				// Activity.RESULT_FIRST_USER, in state 106 only refreshes the gallery adapter.
				if (resultCode == 1 && coinEditorBase.savedState == 106) {
					((BaseAdapter) coinEditorBase.coinGallery.getAdapter()).notifyDataSetChanged();
				}
				return;
			}
			case 5: {
				Maschera3D maschera3D = ((Maschera3D) target);
				// Stays null unless the result is OK and carries a "moneta" extra. The zoom and
				// reset buttons are shown only when there is no coin, and UiTaskRunnable receives
				// that coin even when it is null.
				Verse currentCoin = null;
				if (activityResult.getResultCode() == Activity.RESULT_OK) {
					Intent data = activityResult.getData();
					if (data != null && data.getExtras() != null) {
						currentCoin = (Verse) activityResult.getData().getExtras().getSerializable("moneta");
					}
				}
				maschera3D.zoomPreferredButton.setVisibility(currentCoin == null ? View.VISIBLE : View.GONE);
				maschera3D.resetButton.setVisibility(currentCoin == null ? View.VISIBLE : View.GONE);
				UiTaskRunnable uiTaskRunnable = new UiTaskRunnable(maschera3D, currentCoin);
				((ThreadPoolExecutor) AppState.executor.value).execute(uiTaskRunnable);
				return;
			}
			case 6: {
				MascheraDialogMateriali maschera = ((MascheraDialogMateriali) target);
				int requestCode = maschera.savedState;

				// State 123 refreshes the table whatever the result code. State 114 refreshes it
				// only on RESULT_OK.
				if (requestCode == 123 || (activityResult.getResultCode() == Activity.RESULT_OK && requestCode == 114)) {
					maschera.refreshTable();
				}
				return;
			}
			case 7: {
				MascheraGrafici mascheraGrafici = ((MascheraGrafici) target);
				if (activityResult.getResultCode() == Activity.RESULT_OK) {
					int requestCode = mascheraGrafici.savedState;
					// State 121 replaces the filter only when extras are present; otherwise the
					// old filter is kept. The sub-collection toggle is checked only when the
					// filter exists, matchModeAny is false and matchMode is 1.
					if (requestCode == 121) {
						// modifica criteri ricerca
						Intent data = activityResult.getData();
						if (data != null && data.getExtras() != null) {
							mascheraGrafici.filter = (SearchFilter) activityResult.getData().getExtras().getParcelable("criterioRicerca");
						}

						SearchFilter filter = mascheraGrafici.filter;
						mascheraGrafici.subCollectionButton.setChecked(filter != null && !filter.matchModeAny && filter.matchMode == 1);
					} else if (requestCode != 135) {
						return;
					}
					mascheraGrafici.refreshChart();
				}
				return;
			}
			case 8: {
				MascheraSchede maschera2 = ((MascheraSchede) this.target);
				if (activityResult.getResultCode() == Activity.RESULT_OK) {
					Intent data = activityResult.getData();
					// The picked document's URI. Its bytes are read in full into a Lookup, which
					// is tagged with the current nation's sortKey and handed to UiActionRunnable
					// on the executor.
					Uri uri = (data != null ? data.getData() : null);
					if (uri != null) {
						try {
							InputStream inputStream = maschera2.getContentResolver().openInputStream(uri);
							if (inputStream != null) {
								Lookup template = new Lookup();
								template.payload = AppUtils.readAllBytes(inputStream);
								// nome del file dopo l'ultimo separatore codificato "%2F"
								template.displayName = uri.toString().substring(uri.toString().contains("%2F") ? uri.toString().lastIndexOf("%2F") + 3 : uri.toString().lastIndexOf('/') + 1);
								template.value = maschera2.nation.sortKey;
								UiActionRunnable uiActionRunnable2 = new UiActionRunnable(maschera2, template);
								((ThreadPoolExecutor) AppState.executor.value).execute(uiActionRunnable2);
							}
						} catch (Exception e) {
							// A failure while opening or reading the stream replaces the page with
							// an error message and hides the HTML bar.
							maschera2.htmlView.loadDataWithBaseURL("file:///android_res/drawable/", MascheraDialogHelp.buildHtmlStyle() + maschera2.getString(R.string.errorReadingFile), "text/html", "utf-8", null);
							maschera2.htmlView.setVisibility(View.VISIBLE);
							maschera2.htmlBar.setVisibility(View.GONE);
						}
					}
				}
				return;
			}
			case 9: {
				MascheraSet mascheraSet = ((MascheraSet) this.target);
				if (activityResult.getResultCode() == Activity.RESULT_OK) {
					Intent data = activityResult.getData();
					if (data != null && data.getExtras() != null) {
						// Any OK result with extras re-enables the OK button, unless the app is
						// read-only. This happens before the state is checked.
						AppUtils.setImageButtonEnabled(mascheraSet.okButton, !AppConfig.isReadOnly());

						int requestCode = mascheraSet.savedState;
						if (requestCode == 113) {
							// State 113 rebuilds the country list from the returned names. A
							// missing list leaves the list empty before the flags are updated.
							List<String> listaNazioni = activityResult.getData().getExtras().getStringArrayList("listaNazioni");
							mascheraSet.countries = new ArrayList<>();
							if (listaNazioni != null) {
								for (String s : listaNazioni) {
									mascheraSet.countries.add(new CountryRef(s));
								}
							}
							mascheraSet.updateFlags();
						} else if (requestCode == 101) {
							// l'utente ha scelto la foto da associare alla serie
							ImageUtils.loadImage(mascheraSet.photoView, mascheraSet, activityResult.getData().getExtras().getByteArray("CONTENT_IMG_FOR_SET"));
						}
					}
				}
				return;
			}
			case 10: {
				MascheraSlideShow mascheraSlideShow = ((MascheraSlideShow) this.target);
				if (activityResult.getResultCode() == Activity.RESULT_OK) {
					Intent data = activityResult.getData();
					if (data != null && data.getExtras() != null) {
						// State 121 replaces the search criteria entirely. Other states merge the
						// returned id list into the existing criteria, creating an empty filter
						// first if there is none.
						if (mascheraSlideShow.savedState == 121) {
							mascheraSlideShow.searchCriteria = (SearchFilter) activityResult.getData().getExtras().getParcelable("criterioRicerca");
						} else {
							if (mascheraSlideShow.searchCriteria == null) {
								mascheraSlideShow.searchCriteria = SearchFilter.withName(null, false, null, 0);
							}
							// filterNotOfType is called with bookmark type 1 for state 111 and 2
							// for any other state. idsEmpty is then recomputed so that a null or
							// empty id list counts as empty.
							mascheraSlideShow.searchCriteria.ids = Bookmark.filterNotOfType(mascheraSlideShow.searchCriteria.ids, mascheraSlideShow.savedState == 111 ? 1 : 2, activityResult.getData().getExtras().getStringArrayList("listaRicerca"));
							mascheraSlideShow.searchCriteria.idsEmpty = mascheraSlideShow.searchCriteria.ids == null || mascheraSlideShow.searchCriteria.ids.isEmpty();
						}

						mascheraSlideShow.loadItems();
					}
				}
				return;
			}
			case 11: {
				MascheraWantedListSlideShow mascheraWantedListSlideShow = ((MascheraWantedListSlideShow) this.target);
				if (activityResult.getResultCode() != Activity.RESULT_OK) {
					return;
				}
				Bundle extras = activityResult.getData() == null ? null : activityResult.getData().getExtras();
				if (extras == null) {
					return;
				}
				// Unlike the plain slideshow, a new filter or id list resets position to 0 before
				// reloadGallery. Any state other than 121, 111 or 137 treats the result as an
				// edited wanted item.
				if (mascheraWantedListSlideShow.savedState == 121) {
					mascheraWantedListSlideShow.searchCriteria = (SearchFilter) extras.getParcelable("criterioRicerca");
					mascheraWantedListSlideShow.position = 0;
				} else if (mascheraWantedListSlideShow.savedState == 111 || mascheraWantedListSlideShow.savedState == 137) {
					mascheraWantedListSlideShow.position = 0;
					if (mascheraWantedListSlideShow.searchCriteria == null) {
						mascheraWantedListSlideShow.searchCriteria = SearchFilter.withName(null, false, null, 0);
					}
					// State 111 filters with bookmark type 1, and state 137 with type 2.
					mascheraWantedListSlideShow.searchCriteria.ids = Bookmark.filterNotOfType(mascheraWantedListSlideShow.searchCriteria.ids, mascheraWantedListSlideShow.savedState == 111 ? 1 : 2, extras.getStringArrayList("listaRicerca"));
					mascheraWantedListSlideShow.searchCriteria.idsEmpty = mascheraWantedListSlideShow.searchCriteria.ids == null || mascheraWantedListSlideShow.searchCriteria.ids.isEmpty();
				} else {
					DefaultPage pageClone;
					pageClone = (DefaultPage) extras.getSerializable("WANTED_FOR_DETAIL");
					if (pageClone == null) {
						return;
					}
					// sostituisce l'elemento modificato nella lista e nella lista filtrata
					int pagePosition = 0;
					for (DefaultPage wantedItem : AppState.app.wantedList) {
						if (wantedItem.rowId == pageClone.rowId) {
							AppState.app.wantedList.remove(wantedItem);
							AppState.app.wantedList.add(pagePosition, pageClone);
							MascheraWantedList.filteredWantedList.remove(pageClone.sequenceIndex);

							final DefaultPage cloneAddedToFilteredList = Verse.copyOf(pageClone, DefaultPage.class);
							MascheraWantedList.filteredWantedList.add(pageClone.sequenceIndex, cloneAddedToFilteredList);

							BackgroundTask backgroundTask = new BackgroundTask(mascheraWantedListSlideShow, pageClone, extras, cloneAddedToFilteredList);
							((ThreadPoolExecutor) AppState.executor.value).execute(backgroundTask);
							break;
						}
						pagePosition++;
					}
					// The edit path returns without calling reloadGallery. Follow-up work is left
					// to BackgroundTask on the executor.
					return;
				}
				mascheraWantedListSlideShow.reloadGallery();
				return;
			}
			case 13: {
				MascheraCatalogo mascheraCatalogo = ((MascheraCatalogo) this.target);
				if (activityResult.getResultCode() != Activity.RESULT_OK) {
					return;
				}
				Intent data = activityResult.getData();
				if (data != null) {
					// The materials are replaced only when the returned list is non-empty. A null
					// or empty list keeps the earlier selection and its text.
					List<ScoreSet> materiali = MaterialHolder.fromBundle(data.getExtras());
					if (materiali != null && materiali.size() > 0) {
						// facciamo il retrieve dei materiali e li mostriamo
						mascheraCatalogo.materials.clear();
						mascheraCatalogo.materials.addAll(materiali);
						((EditText) mascheraCatalogo.findViewById(it.dv.pocket.notes.engine.R.id.txtPdfMateriale)).setText(AppConfig.formatMaterials(mascheraCatalogo.materials));
					}
				}
				return;
			}
			default: {
				// Tag 14 is handled by this branch. Non-OK results and results without extras
				// change nothing and leave save as it was.
				MascheraWantedListDett mascheraWantedListDett = ((MascheraWantedListDett) this.target);
				if (activityResult.getResultCode() != Activity.RESULT_OK) {
					return;
				}
				Bundle extras = activityResult.getData() == null ? null : activityResult.getData().getExtras();
				if (extras == null) {
					return;
				}
				switch (mascheraWantedListDett.savedState) {
					case 100: {
						// copia nei campi i dati della moneta scelta, secondo la configurazione
						Verse coin = (Verse) extras.getSerializable("moneta");

						// The catalogue currently chosen in the spinner. Step 4 compares it with
						// the coin's project to pick how the period is matched.
						Book2 selected = ((Book2) mascheraWantedListDett.countrySpinner.getSelectedItem());

						// Each values[i] > 0 turns on copying of one field. The order is: title,
						// number, photo, description, source, summary, price, major code, years
						// from and to, mintage, notes.
						TableConfig config = AppConfig.copyFromTable;
						if (config.values[0] > 0) {
							mascheraWantedListDett.valueEditText.setText(coin.label);
						}
						if (config.values[1] > 0) {
							mascheraWantedListDett.yearEditText.setText(coin.numberLabel());
						}
						if (config.values[2] > 0) {
							final UiActionRunnable uiActionRunnable = new UiActionRunnable(mascheraWantedListDett, coin);
							((ThreadPoolExecutor) AppState.executor.value).execute(uiActionRunnable);

							final ImageView imageView = (ImageView) mascheraWantedListDett.findViewById(R.id.imgFotoWL);
							ImageUtils.loadTimestampedImage(imageView, mascheraWantedListDett, true, coin.parentId, coin.linkId);
						}
						if (config.values[3] > 0) {
							mascheraWantedListDett.kmEditText.setText(coin.description);
						}
						if (config.values[4] > 0) {
							// For the same catalogue the period with the coin's id is selected.
							// Otherwise the list is scanned from the end, so the last entry whose
							// note matches the coin code is selected.
							if (coin.project.sortKey.equals(selected.sortKey)) { // moneta riferita a catalogo corrente
								for (int j = mascheraWantedListDett.periodSpinner.getCount() - 1; j >= 0; j--) if (((Reference2) mascheraWantedListDett.periodSpinner.getItemAtPosition(j)).volume == coin.descriptionId) { mascheraWantedListDett.periodSpinner.setSelection(j); break; }
							} else { // moneta riferita ad altro catalogo
								for (int j = mascheraWantedListDett.periodSpinner.getCount() - 1; j >= 0; j--) {
									if (((Reference2) mascheraWantedListDett.periodSpinner.getItemAtPosition(j)).note.equals(coin.code)) {
										mascheraWantedListDett.periodSpinner.setSelection(j);
										break;
									}
								}
							}
						}
						if (config.values[5] > 0) {
							mascheraWantedListDett.mintEditText.setText(coin.summary);
						}
						if (config.values[6] > 0) {
							mascheraWantedListDett.price1EditText.setText(String.valueOf(coin.price));
						}
						// The major code is copied only when the trimmed position text contains a
						// '0' character, for example a pattern of zeros. Empty text has no '0', so
						// it is left alone. The value is formatted as four parts, and the last
						// three are 0.
						if (config.values[7] > 0 && AppUtils.getTextViewTrimmed(mascheraWantedListDett.positionEditText).indexOf('0') != -1) {
							mascheraWantedListDett.positionEditText.setText(Book.formatFourValues(coin.majorCode, 0, 0, 0));
						}
						if (config.values[8] > 0) {
							mascheraWantedListDett.annoDaEdit.setText(String.valueOf(coin.yearFrom));
						}
						if (config.values[9] > 0) {
							mascheraWantedListDett.annoAEdit.setText(String.valueOf(coin.yearTo));
						}
						if (config.values[10] > 0) {
							// A mintage of 0 clears the field. Any other value is shown with digit
							// grouping.
							mascheraWantedListDett.mintageEditText.setText(coin.mintage != 0 ? GroupingTextWatcher.formatGrouped(String.valueOf(coin.mintage)) : "");
						}
						if (config.values[11] > 0) {
							mascheraWantedListDett.notesEditText.setText(coin.remark);
						}

						// Gets the whole flag array so it can apply its own entries of the copy
						// configuration to the date fields.
						mascheraWantedListDett.restoreDateFields(coin, config.values);
						AppUtils.setImageButtonEnabled(mascheraWantedListDett.saveButton, true);
						break;
					}
					case 101: {
						// l'utente ha scelto la foto da associare alla moneta
						byte[] picture = extras.getByteArray("foto");
						// Only the start of the Glide load is inside the try. If it throws,
						// photoBytes is cleared so that no bytes stay without an image, and the
						// placeholder is shown.
						try {
							mascheraWantedListDett.photoBytes = picture;
							// Transform byte-array into thumbnail
							Glide.with(mascheraWantedListDett).
									asBitmap().
									load(picture).
									into(((ImageView) mascheraWantedListDett.findViewById(R.id.imgFotoWL)));
						} catch (Exception e) {
							mascheraWantedListDett.photoBytes = null;
							((ImageView) mascheraWantedListDett.findViewById(R.id.imgFotoWL)).setImageDrawable(AppUtils.placeholderDrawable);
						}
						break;
					}
					case 102:
						// modifica posizione
						mascheraWantedListDett.positionEditText.setText(extras.getString("nuovaPosizione"));
						break;
					case 110:
						mascheraWantedListDett.yearEditText.setText(extras.getString(EXTRA_CONSUME_KEY));
						break;
					// Any other state reads the "km", "anno_da" and "anno_a" extras. Only
					// non-empty strings overwrite the fields, so missing values keep what the user
					// typed.
					default: {
						String testo = extras.getString("km");
						if (testo != null && testo.length() > 0) {
							mascheraWantedListDett.kmEditText.setText(testo);
						}
						testo = extras.getString("anno_da");
						if (testo != null && testo.length() > 0) {
							mascheraWantedListDett.annoDaEdit.setText(testo);
						}
						testo = extras.getString("anno_a");
						if (testo != null && testo.length() > 0) {
							mascheraWantedListDett.annoAEdit.setText(testo);
						}
						break;
					}
				}
				// Reached after every switch branch, including unknown states, so any OK result
				// with extras enables save.
				AppUtils.setImageButtonEnabled(mascheraWantedListDett.saveButton, true);
				return;
			}
		}
	}
}
