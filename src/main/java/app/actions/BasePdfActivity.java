/*
 * Abstract activity that shows one PDF volume at a time from a list of catalog entries. It offers
 * prev/next buttons and a spinner to change volume, a seek bar kept in step with the page view, a
 * go-to-page dialog, an outline screen, a rectangle selection overlay and bookmark saving. The
 * buttons and the spinner all go through reloadVolume, which releases the old page adapter, builds
 * a new PdfPageView, queues a background PdfLoaderTask for the outline and restores the start
 * page. The outline is shared with that task through outlineItems and pendingOutline. Subclasses
 * supply file opening, extra result values and handling of their own controls.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.fields.Identifier;
import androidx.activity.result.ActivityResultLauncher;
import app.model.Book2;
import app.model.CatalogEntry;
import outline.OutlineDocument;
import outline.OutlineItem;
import androidx.viewpager.widget.ViewPager;
import app.pdfrender.PdfAdapter;
import app.pdfview.PdfPageView;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.pdf.RectSelectionView;
import it.dv.pocket.engine.ext.pdf.outline.OutlineActivity;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base class for the PDF screens: shows the PDF volumes of a catalog entry,
 * with page navigation, outline, selection and bookmarks.
 */
public abstract class BasePdfActivity extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener,
        View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    public static final int initialVolume = 0;
    /**
     * True means the selection overlay is hidden; see setSelectionMode.
     */
    public boolean selectionMode = true;
    /**
     * Set by onTouch and cleared by onItemSelected, so only a spinner selection that follows a
     * touch reloads the volume; the programmatic setSelection inside reloadVolume does not.
     */
    public boolean ignoreNextSelection;
    public boolean loading;
    /**
     * Index into volumes of the volume shown; a negative value means none, and reloadVolume then
     * builds no page view.
     */
    public int volumeIndex;
    public PdfPageView pdfView;
    /**
     * Stays null until PdfLoaderTask has read the outline of currentFilePath; reloadVolume resets
     * it for each volume.
     */
    public OutlineItem[] outlineItems = null;
    /**
     * Marks an outline request made before the outline was loaded; PdfLoaderTask checks it after
     * loading and posts follow-up work to the UI thread.
     */
    public boolean pendingOutline = false;
    public String currentFilePath = null;
    public Book2 pdfDocument;
    public List<CatalogEntry> volumes;
    public EditText keyField;
    public ImageButton nextButton;
    public ImageButton prevButton;
    public ImageButton selectionButton;
    public RelativeLayout pageContainer;
    public SeekBar pageSeekBar;
    public MySpinner volumeSpinner;
    public ActivityResultLauncher<Intent> outlineLauncher;
    public ActivityResultLauncher<Intent> bookmarkLauncher;
    /**
     * Holds "S" or "C", the volume index, a colon and a page, for example "C2:15"; reloadVolume
     * uses only the part after the first colon as the start page.
     */
    public String bookmark = null;

    /**
     * Opens the table of contents, or waits until it has been loaded.
     */
    public final void openOutline() {
        if (outlineItems != null) {
            findViewById(R.id.progress).setVisibility(View.GONE);
            Intent outlineIntent = new Intent(this, OutlineActivity.class);
            outlineIntent.putExtra("outline", new OutlineDocument(outlineItems));
            outlineLauncher.launch(outlineIntent, null);
        } else {
            // The spinner stays visible until the background load posts its follow-up;
            // reloadVolume hides it and drops the request.
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            pendingOutline = true;
        }
    }

    /**
     * Reloads and initializes the current selected volume.
     */
    public final void reloadVolume() {
        // The request and outline of the previous volume are discarded, so openOutline waits for
        // the outline of the new file.
        pendingOutline = false;
        findViewById(R.id.progress).setVisibility(View.GONE);
        outlineItems = null;

        // The old adapter is released and the container emptied before any new view is built.
        if (pdfView != null) {
            final PdfAdapter adapter = (PdfAdapter) pdfView.getAdapter();
            if (adapter != null) {
                adapter.release();
            }
            pageContainer.removeAllViews();
        }
        // A negative index gives no entry and so no file path, which skips creating a page view.
        final CatalogEntry catalogEntry = volumeIndex >= 0 ? volumes.get(volumeIndex) : null;
        currentFilePath = catalogEntry != null ? catalogEntry.uri : null;
        PdfPageView createdList = null;
        // A SecurityException while opening the file shows an error tooltip for 10 seconds and
        // leaves the screen with no page view and no file path.
        try {
            if (currentFilePath != null) {
                createdList = new PdfPageView(this, currentFilePath);
                // Keeps the seek bar on the page the user swipes to.
                ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        pageSeekBar.setProgress(position);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        // not used
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        // not used
                    }
                };
                // A fresh view may not have a listener list yet, so one is created before adding.
                if (createdList.pageChangeListeners == null) {
                    createdList.pageChangeListeners = new ArrayList<>();
                }
                createdList.pageChangeListeners.add(pageListener);
                // Load the outline in background.
                ((ThreadPoolExecutor) AppState.executor.value).execute(new PdfLoaderTask(this, 0));
            }
        } catch (SecurityException e) {
            TooltipUtility.showTooltip(this, getText(R.string.error_opening_pdf), 10000L);
            createdList = null;
            currentFilePath = null;
        }
        // Assigned only after the try block, so after a failure pdfView becomes null and the
        // controls below are disabled.
        pdfView = createdList;

        ((TextView) findViewById(R.id.lblVolume)).setText(getString(R.string.param_param_param, String.valueOf(volumeIndex + 1), "/", String.valueOf(volumes.size())));

        // Prev is enabled from the second volume on, next up to the one before the last; with 3
        // volumes and index 2, prev is on and next is off.
        AppUtils.setImageButtonEnabled(prevButton, volumeIndex > 0);
        AppUtils.setImageButtonEnabled(nextButton, volumeIndex < volumes.size() - 1);

        // Both bookmark buttons need an open page view and a configuration that is not read-only.
        AppUtils.setImageButtonEnabled((ImageButton) findViewById(R.id.btnPdfPreferitiCoin), pdfView != null && !AppConfig.isReadOnly());
        AppUtils.setImageButtonEnabled((ImageButton) findViewById(R.id.btnPdfPreferitiCnty), pdfView != null && !AppConfig.isReadOnly());

        AppUtils.setImageButtonEnabled((ImageButton) findViewById(R.id.btnGoToPage), pdfView != null);
        AppUtils.setImageButtonEnabled((ImageButton) findViewById(R.id.outlineButton), pdfView != null);

        pageSeekBar.setEnabled(pdfView != null);

        if (pdfView != null) {
            pageContainer.addView(pdfView);
        }

        if (volumeIndex > -1) {
            volumeSpinner.setSelection(volumeIndex);

            // Start page order: a passed-in bookmark wins; otherwise a non-standard volume uses
            // the first highlight whose key starts with its index and a colon, and a standard
            // volume its counter page when above 0; else page 0.
            int startPosition = 0;
            if (bookmark != null && bookmark.trim().length() > 0) {
                // For "C2:15" this yields 15; a page part that is not a number makes parseInt
                // throw.
                startPosition = Integer.parseInt(bookmark.substring(bookmark.indexOf(':') + 1));
            } else {
                final CatalogEntry currentVolume = (volumes.get(volumeIndex));
                if (!currentVolume.standard) {
                    // Page of the first bookmark saved for this volume.
                    for (final Identifier saved : pdfDocument.highlights) {
                        // The colon in the prefix keeps index 2 from matching a key such as
                        // "12:5"; for index 2 and key "2:7" the start page is 7.
                        if (saved.key.startsWith(currentVolume.index + ":")) {
                            startPosition = Integer.parseInt(saved.key.substring(saved.key.indexOf(':') + 1));
                            break;
                        }
                    }
                } else if (pdfDocument.counters[currentVolume.index].page > 0) {
                    startPosition = pdfDocument.counters[currentVolume.index].page;
                }
            }

            // Apply current position.
            if (pdfView != null) {
                pdfView.setCurrentItem(startPosition);
                if (pdfView.getAdapter() != null) {
                    // Max is the page count minus one because positions are zero-based; 10 pages
                    // give a range of 0 to 9.
                    pageSeekBar.setMax(pdfView.getAdapter().getCount() - 1);
                }
                pageSeekBar.setProgress(startPosition);
            }
        }

        // The selection tool is offered only for standard volumes.
        final boolean buttonEnabled = catalogEntry != null && catalogEntry.standard;
        if (selectionButton != null) {
            AppUtils.setImageButtonEnabled(selectionButton, buttonEnabled);
        }
    }

    /**
     * Resets the selection rectangle and shows or hides it.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Reset selection.
        RectSelectionView selectionView = (RectSelectionView) findViewById(R.id.pdfSelection);
        int visibility = View.VISIBLE;
        // The rectangle is zeroed and redrawn before the visibility changes, so an old selection
        // does not reappear when the overlay is shown again.
        selectionView.endY = 0;
        selectionView.endX = 0;
        selectionView.startY = 0;
        selectionView.startX = 0;
        selectionView.invalidate();
        // True hides the overlay; false shows it and gives it this activity as pdfHost.
        if (this.selectionMode) {
            visibility = View.GONE;
        } else {
            selectionView.pdfHost = this;
        }
        selectionView.setVisibility(visibility);
        selectionButton.setImageDrawable(AppUtils.getDrawableRes(!this.selectionMode ? R.drawable.ics_tool_move_off : R.drawable.ics_tool_selection));
    }

    public abstract void openFile(String fileName);

    /**
     * Adds the values of the derived classes to the result.
     */
    public abstract void putResultExtras(Bundle bundle);

    /**
     * Handles the clicks on the controls added by the derived classes.
     */
    public abstract void customOnClick(View view);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the page adapter when the activity goes away, as reloadVolume does when
        // switching volumes.
        if (pdfView != null && pdfView.getAdapter() != null) {
            ((PdfAdapter) pdfView.getAdapter()).release();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the touch reach the spinner's own handling, while arming the next
        // item selection to count as a user choice.
        this.ignoreNextSelection = true;
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPdfPrevVol) {
            // At either end the matching button has already been disabled by reloadVolume.
            --volumeIndex;
            reloadVolume();
        } else if (view.getId() == R.id.btnPdfNextVol) {
            ++volumeIndex;
            reloadVolume();
        } else if (view.getId() == R.id.btnGoToPage) {
            // The field starts at the current page in 1-based form (progress plus one);
            // DialogClickListener handles OK with this field, and the message shows the page count
            // or an empty text without an adapter.
            final EditText keyField = new MyEditText(this);
            keyField.setInputType(InputType.TYPE_CLASS_NUMBER);
            keyField.setText(String.valueOf(pageSeekBar.getProgress() + 1));
            new AlertDialog.Builder(this).setTitle(R.string.goto_page)
                    .setMessage(getString(R.string.goto_page_max, pdfView.getAdapter() == null ? "" : String.valueOf(pdfView.getAdapter().getCount()))).setView(keyField)
                    .setPositiveButton(R.string.ok, new DialogClickListener(this, keyField))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (view.getId() == R.id.btnPdfOk || view.getId() == R.id.btnPdfPreferitiCoin) {
            if (view.getId() == R.id.btnPdfPreferitiCoin) {
                final CatalogEntry catalogEntry = volumes.get(volumeIndex);

                // Coin specific: the bookmark is returned with the result.
                if (volumeIndex > -1) {
                    // For example a standard volume with index 1 on page 4 gives "S1:4".
                    bookmark = (catalogEntry.standard ? "S" : "C") + catalogEntry.index + ":" + pdfView.getCurrentItem();
                }
            }
            // Set result to key and bookmark.
            Bundle returnValues = new Bundle();
            // The result carries the trimmed key text under "km", the bookmark if any (possibly
            // one received earlier), then the subclass extras, before finishing with RESULT_OK.
            returnValues.putString("km", AppUtils.getTextViewTrimmed(keyField));
            if (bookmark != null) {
                returnValues.putString("bookmarkForCoin", bookmark);
            }

            putResultExtras(returnValues);
            setResult(RESULT_OK, new Intent().putExtras(returnValues));
            finish();
        } else if (view.getId() == R.id.btnPdfPreferitiCnty) {
            // Save bookmark and stay here.
            if (volumeIndex > -1) {
                // The bookmark is written to the Book2 in AppState.app.countries found by
                // pdfDocument.sortKey, not to pdfDocument itself.
                final Book2 volume = GridUtils.findRoomByName(pdfDocument.sortKey, AppState.app.countries);
                final CatalogEntry catalogEntry = volumes.get(volumeIndex);
                final int capturedPage = pdfView.getCurrentItem();
                if (catalogEntry.standard) {
                    // Update the volume bookmark.
                    volume.counters[catalogEntry.index].page = capturedPage;
                } else {
                    // Replace the existing bookmark of this volume, or append a new one.
                    boolean replaced = false;
                    // Replacing in place keeps the bookmark's position in the list; with
                    // ["1:3","2:8"], index 2 and page 10, the list becomes ["1:3","2:10"].
                    for (int bookmarkIndex = 0; bookmarkIndex < volume.highlights.size(); bookmarkIndex++) {
                        final Identifier key = volume.highlights.get(bookmarkIndex);
                        if (key.key.startsWith(catalogEntry.index + ":")) {
                            volume.highlights.remove(bookmarkIndex);
                            volume.highlights.add(bookmarkIndex, new Identifier(catalogEntry.index + ":" + capturedPage));
                            replaced = true;
                            break;
                        }
                    }

                    if (!replaced) {
                        volume.highlights.add(new Identifier(catalogEntry.index + ":" + capturedPage));
                    }
                }

                // Save new data.
                ((ThreadPoolExecutor) AppState.executor.value).execute(new DelayedActionRunnable(this, 0));
            }
        } else if (view.getId() == R.id.outlineButton && currentFilePath != null) {
            openOutline();
        } else if (view.getId() == R.id.btnSelection) {
            // Without an open file the selection toggle does nothing.
            if (currentFilePath == null) {
                return;
            }
            setSelectionMode(!selectionMode);
            selectionButton.setImageDrawable(AppUtils.getDrawableRes(!selectionMode ? R.drawable.ics_tool_move_off : R.drawable.ics_tool_selection));
        } else {
            // Also reached by the outline button when no file is open, since its own branch
            // requires currentFilePath.
            customOnClick(view);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
        if (!ignoreNextSelection) {
            return;
        }

        // One touch allows exactly one reload, because the flag is cleared here.
        ignoreNextSelection = false;
        volumeIndex = index;
        reloadVolume();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Not used.
    }

    @Override
    public void onFocusChange(View component, boolean hasFocus) {
        // Shows the control's content description as a tooltip while it has focus.
        if (component.hasFocus()) {
            TooltipUtility.showViewTooltip(this, component, component.getContentDescription());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // not used
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // not used
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every progress change, including ones set from code, since fromUser is not
        // checked; the seek bar is disabled while there is no page view.
        pdfView.ignoreChange = false;
        pdfView.scrollToPage(progress, true, false,0);
    }
}
