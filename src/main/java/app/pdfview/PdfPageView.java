package app.pdfview;

import android.view.View;

import android.graphics.Rect;

import android.app.Activity;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.pdfrender.PdfAdapter;
import app.util.AppUtils;

/**
 * Shows the pages of a PDF document one under the other. The pages are drawn by PdfAdapter as
 * the list scrolls; clear() on the adapter frees the document. The page at the top is the current
 * page: pageChangeListeners hear when it changes, unless the change was asked for with notify
 * false (ignoreChange is then set until the user scrolls the list).
 */
public class PdfPageView extends ListView {

    public List<ViewPager.OnPageChangeListener> pageChangeListeners;
    public boolean ignoreChange;
    private int lastPage = -1;

    public PdfPageView(Activity activity, byte[] data) throws IOException {
        super(activity);
        init(new PdfAdapter(activity, data));
    }

    /**
     * The document at path, a content URI or a file path. A document that cannot be read is
     * reported as a SecurityException, the failure the PDF screens handle.
     */
    public PdfPageView(Activity activity, String path) {
        super(activity);
        try {
            init(new PdfAdapter(activity, read(activity, path)));
        } catch (IOException e) {
            throw new SecurityException("Cannot read " + path, e);
        }
    }

    private void init(PdfAdapter adapter) {
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_FLING) {
                    ignoreChange = false;
                }
                if (pageChangeListeners != null) {
                    for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                        l.onPageScrollStateChanged(scrollState);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == lastPage) {
                    return;
                }
                lastPage = firstVisibleItem;
                if (!ignoreChange && pageChangeListeners != null) {
                    for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
                        l.onPageSelected(firstVisibleItem);
                    }
                }
            }
        });
    }

    private static byte[] read(Activity activity, String path) throws IOException {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return AppUtils.readAllBytes(in);
        }
    }

    /** Where page is drawn, in this view's coordinates; empty while the page is off screen. */
    public Rect pageBounds(int page) {
        View child = getChildAt(page - getFirstVisiblePosition());
        return child == null ? new Rect() : new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    public int getCurrentItem() {
        return getFirstVisiblePosition();
    }

    public void setCurrentItem(int page) {
        setSelection(page);
    }

    /**
     * Shows page. It jumps there even when smooth: a glide stops after about one list height, short
     * of the page when the pages are taller than the list.
     */
    public void setCurrentItem(int page, boolean smooth) {
        setSelection(page);
    }

    /**
     * Shows page at offset pixels from the top, with a jump as setCurrentItem; with notify false the
     * listeners are not told of the move.
     */
    public void scrollToPage(int page, boolean smooth, boolean notify, int offset) {
        ignoreChange = !notify;
        setSelectionFromTop(page, offset);
    }
}
