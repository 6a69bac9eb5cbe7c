/*
 * A custom Android view that draws map layers built from SVG data and colours their regions by
 * counts taken from books and their pages. loadLayers builds one StyleFlags per configured map
 * entry, and entries naming the same file share one SvgParser. selectLayer must run after it: it
 * picks a layer, sets the render mode, resets the view and fills the parser's idCounts and depth
 * before every path is restyled. highlight centres and zooms on one region's bounds, which
 * getPathPoints derives from path endpoints. onDraw then applies offsetX, offsetY and scale as a
 * Camera translation before drawing paths and labels.
 */
package app.map;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.grid.Label;
import app.grid.SortItem;
import app.model.Bookmark;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.GridUtils;

import app.text.StringUtils;

@SuppressWarnings("WeakerAccess")
public class SvgMapView extends View {

    /**
     * Host screen, or null outside MascheraMappa; highlight only touches its button when it is
     * set.
     */
    public MascheraMappa mappa;
    /**
     * Only onDraw's error text uses this paint; the paths draw with their own paints.
     */
    public Paint paint;
    /**
     * One entry per line of AppConfig.getMappeList(false), in the same order, so a list position
     * can be passed straight to selectLayer.
     */
    public StyleFlags[] layers;

    /**
     * The layer that onDraw, highlight and the bounds helpers work on; it is null until loadLayers
     * runs or when the config list is empty.
     */
    public StyleFlags currentLayer;

    /**
     * Camera z translation, not a multiplier: highlight sets it negative, and selectLayer derives
     * it from the view width.
     */
    public float scale;
    /**
     * Camera x and y translation in map units; selectLayer sets both to 0 and highlight sets both
     * to centre one region.
     */
    public float offsetX;
    public float offsetY;

    /**
     * A copy of scale as last set by selectLayer or highlight.
     */
    public float fitScale;
    /**
     * Static, so every instance shares one selection; an empty string means nothing is selected.
     */
    public static String selectedName = "";

    public final Camera camera = new Camera();
    /**
     * Tilt in degrees about the X axis; onDraw applies it only when it is above 0.
     */
    public float perspective = 0;

    /**
     * Once true, onDraw also draws the deferred paths; only highlight sets it, and only when a
     * deferred path matches the name.
     */
    public boolean hasHighlight = false;

    public SvgMapView(Context context) {
        super(context);
        // The host screen exists only inside MascheraMappa; in any other context (the slideshow)
        // it stays null and the error text is drawn with a plain black paint.
        if (context instanceof MascheraMappa) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000);
            mappa = (MascheraMappa) context;
        } else {
            paint = new Paint();
            mappa = null;
        }
    }

    /**
     * Each config line is colon-separated: field 0 is the SVG source, and fields 3 to 5 are flags
     * that count as true only when they are exactly "1". A missing field reads as false, so a
     * short line still loads.
     */
    @SuppressWarnings("SameParameterValue")
    public void loadLayers(LoadingDialogController dlg) {
        List<String> settingsLine = AppConfig.getMappeList(false);
        layers = new StyleFlags[settingsLine.size()];
        if (dlg != null) {
            // Three progress units per layer; a layer that reuses an earlier parser adds its three
            // at once, so the bar can still reach the maximum.
            int size = layers.length * 3;
            dlg.progressDialog.setMax(size);
        }
        Map<String, SvgParser> previousShapes = new HashMap<>();
        for (int i = 0; i < layers.length; i++) {
            String[] s = settingsLine.get(i).split(":");
            // Caching by source keeps one parser per file, so layers that share a file also share
            // its paths and its idCounts.
            SvgParser shared_mat = previousShapes.get(s[0]);
            if (shared_mat == null) {
                shared_mat = new SvgParser(s[0], dlg, s.length > 4 && "1".equals(s[4]));
                previousShapes.put(s[0], shared_mat);
            } else if (dlg != null) {
                dlg.updateProgress(3);
            }
            layers[i] = new StyleFlags(shared_mat, s.length > 3 && "1".equals(s[3]), s.length > 4 && "1".equals(s[4]),
                    s.length > 5 && "1".equals(s[5]));
        }
        // The first layer starts active so onDraw has something to draw before selectLayer is
        // called.
        currentLayer = layers.length > 0 ? layers[0] : null;
    }

    /**
     * Records the selection, and when zoomOnIt is set, centres the camera on the region whose
     * first style token equals name. It always invalidates, so a change of selection is redrawn
     * even without a zoom.
     */
    public void highlight(String name, boolean zoomOnIt) {
        SvgMapView.selectedName = name;
        if (zoomOnIt) {
            RectF mapRect = getBoundsMappa();
            RectF seatRect = currentLayer == null ? null : getBoundsMappa(name);

            if (mapRect != null && seatRect != null) {
                // This puts the region's centre at the origin. offsetY carries the opposite signs
                // to offsetX.
                offsetX = Math.abs(mapRect.left) - seatRect.left - (seatRect.right - seatRect.left) / 2f;
                offsetY = -Math.abs(mapRect.top) + seatRect.top + (seatRect.bottom - seatRect.top) / 2f;

                // The zoom depth is the ratio of map width to region width, made negative: a map
                // 1000 wide and a region 10 wide give -100. A region 1 wide would give -1000,
                // which is clamped to -553.
                scale = -(mapRect.right - mapRect.left) / (seatRect.right - seatRect.left);
                if (scale < -553f) {
                    scale = -553f;
                }
                fitScale = scale;

                // Only a deferred path matches here, so regions drawn from the normal path list
                // zoom without switching on hasHighlight.
                for (SvgPath path : currentLayer.style.deferredPaths) {
                    if (path.styleTokens[0].equals(name)) {
                        hasHighlight = true;
                        if (mappa != null) {
                            mappa.smallNationsButton.setChecked(true);
                        }
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Activates layer mappaPos and computes the counts that colour its regions. Field 1 of the
     * config line is sorted by AppUtils.classifyValue: type 1 counts page keywords of selSachbuch,
     * type 0 counts every page or the pages in a bookmark written between dashes, and any other
     * type counts pages whose code matches the field as a regex.
     */
    @SuppressWarnings("ConstantConditions")
    public void selectLayer(int mappaPos, List<Book2> books, Book2 selSachbuch) {
        currentLayer = layers[mappaPos];
        if (currentLayer != null) {
            // Layers with fill render in hardware and all others in software; a failure to switch
            // is logged and drawing goes on.
            int useHWLayer = currentLayer.hasFill ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE;
            try {
                setLayerType(useHWLayer, null);
            } catch (Throwable t) {
                AppUtils.logError("Error in Svg4MovileView-UsaHW", t);
            }
            // style.strict records the anti-alias state last applied, so both path loops run only
            // when hasStroke differs from it.
            if (currentLayer.style != null && currentLayer.style.strict != currentLayer.hasStroke) {
                currentLayer.style.strict = currentLayer.hasStroke;
                for (SvgPath p : currentLayer.style.paths) {
                    p.strokePaint.setAntiAlias(currentLayer.hasStroke);
                }
                for (SvgPath p : currentLayer.style.deferredPaths) {
                    p.strokePaint.setAntiAlias(currentLayer.hasStroke);
                }
            }
            // The starting depth comes from the SVG view width less half the measured width;
            // before layout the measured width is 0, so the full width is used.
            scale = currentLayer.style.viewWidth - (getMeasuredWidth() >> 1);
            fitScale = scale;

            offsetX = 0;
            offsetY = 0;
            invalidate();

            SvgParser svgParser = currentLayer.style;
            String mmappa = AppConfig.getMappeList(false).get(mappaPos).split(":")[1];
            int maxPages;
            int type = AppUtils.classifyValue(mmappa);
            if (type != 1) {
                Bookmark lev = null;
                // A bookmark is searched for only in type 0 when the field both starts and ends
                // with "-". If no bookmark of that name exists, each book's full page count is
                // used.
                if (type == 0 && mmappa.startsWith("-") && mmappa.endsWith("-")) {
                    String bookmarkName = StringUtils.trimChars(mmappa, 1, 1);
                    for (Bookmark bk : AppState.app.catalogSets) {
                        if (bk.name.equals(bookmarkName)) {
                            lev = bk;
                            break;
                        }
                    }
                }
                // find() accepts a match anywhere in the code, so the pattern does not need to
                // cover the whole string.
                Pattern exp = type == 0 ? null : Pattern.compile(mmappa);
                maxPages = 0;
                for (Book2 sb : books) {
                    int count = 0;
                    if (type == 0) {
                        if (lev != null) {
                            for (Verse verse : sb.pages) {
                                if (lev.favorites.contains(verse.rowId)) {
                                    ++count;
                                }
                            }
                            if (count > maxPages) {
                                maxPages = count;
                            }
                        } else {
                            count = sb.pages.size();
                            if (maxPages < count) {
                                maxPages = count;
                            }
                        }
                        continue;
                    }
                    for (Verse p : sb.pages) {
                        if (exp.matcher(p.code).find()) {
                            ++count;
                        }
                    }
                    if (count > maxPages) {
                        maxPages = count;
                    }
                }
            } else if (selSachbuch == null) {
                maxPages = 0;
            } else {
                // Keywords are tested against pathIds in lower case but counted under their
                // original case, so "Ab" and "ab" are tallied apart. Only the largest tally
                // matters here.
                Map<String, Integer> ids = new HashMap<>();
                Set<String> pathIds = svgParser.pathIds;
                for (Verse p : selSachbuch.pages) {
                    String id = p.keyword;
                    if (id.length() > 0 && pathIds.contains(id.toLowerCase(Locale.getDefault()))) {
                        Integer count = ids.get(id);
                        count = count == null ? 1 : count + 1;
                        ids.put(id, count);
                    }
                }
                maxPages = 0;
                for (Integer i : ids.values()) {
                    maxPages = Math.max(maxPages, i);
                }
            }
            // This is the highest count any single book or keyword reached, and it never goes
            // below 1.
            AppUtils.defaultScale = maxPages > 0 ? maxPages : 1f;

            // When the layer's shadow flag is set, pages with the same description count once per
            // book.
            boolean collapseSubpages = currentLayer.hasShadow;
            // assign numbers to  ids
            svgParser.idCounts = new HashMap<>();
            if (type != 1) {
                // This dash test does not check the type, so a regex-type field wrapped in dashes
                // is also read as a bookmark name. Each favourite counts once toward its page's
                // project sortKey, and favourites that no longer resolve to a page are skipped.
                if (mmappa.startsWith("-") && mmappa.endsWith("-")) {
                    String bookmarkName = StringUtils.trimChars(mmappa, 1, 1);
                    Bookmark lev = null;
                    for (Bookmark bk : AppState.app.catalogSets) {
                        if (bk.name.equals(bookmarkName)) {
                            lev = bk;
                            break;
                        }
                    }
                    if (lev != null) {
                        for (Long rowId : lev.favorites) {
                            Verse foundPage = GridUtils.findSeatById(rowId);
                            if (foundPage != null) {
                                String libId = foundPage.project.sortKey.toLowerCase(Locale.US);
                                Integer count = svgParser.idCounts.get(libId);
                                count = count == null ? 1 : count + 1;
                                svgParser.idCounts.put(libId, count);
                            }
                        }
                    }
                } else {
                    // For each book: count its matching pages, then its parent's pages under a
                    // separate dedupe set. The total is added to the book's own id and to each
                    // selected link's id. For example, 3 pages in book "ABC" with selected link
                    // "XY" give abc=3 and xy=3, and a second book of 2 pages that also links "XY"
                    // raises xy to 5.
                    for (Book2 sb : books) {
                        Pattern exp = type == 0 ? null : Pattern.compile(mmappa);
                        Set<String> aliasCheck = new HashSet<>();
                        // Incrementa il contatore delle label, così i link agli altri libri
                        int count = 0;
                        for (Verse p : sb.pages) {
                            if (type != 0 && !exp.matcher(p.code).find()) {
                                continue;
                            }
                            if (collapseSubpages && aliasCheck.contains(p.description)) {
                                continue;
                            }
                            ++count;
                            aliasCheck.add(p.description);
                        }
                        if (sb.parent != null) {
                            aliasCheck.clear();
                            for (Verse p : sb.parent.pages) {
                                if (type != 0 && !exp.matcher(p.code).find()) {
                                    continue;
                                }
                                if (collapseSubpages && aliasCheck.contains(p.description)) {
                                    continue;
                                }
                                ++count;
                                aliasCheck.add(p.description);
                            }
                        }

                        // Books with nothing counted add no key at all, so their regions take
                        // applyStyle's no-count styling.
                        if (count == 0) {
                            continue;
                        }
                        String libId = sb.sortKey.toLowerCase(Locale.US);
                        Integer oldVal = svgParser.idCounts.get(libId);
                        oldVal = oldVal != null ? oldVal + count : count;
                        svgParser.idCounts.put(libId, oldVal);

                        for (Label lbl : sb.links) {
                            if (!lbl.selected) {
                                continue;
                            }
                            String refId = lbl.id.toLowerCase(Locale.US);
                            oldVal = svgParser.idCounts.get(refId);
                            oldVal = oldVal != null ? oldVal + count : count;
                            svgParser.idCounts.put(refId, oldVal);
                        }
                    }
                }
            } else if (selSachbuch != null) {
                Set<String> aliasCheck = new HashSet<>();
                for (Verse p : selSachbuch.pages) {
                    String keyword = p.keyword.toLowerCase(Locale.US);
                    // A description is recorded only when its page is counted, so with collapsing
                    // on only the first page of each description is counted.
                    if (keyword.length() > 0 && (!collapseSubpages || !aliasCheck.contains(p.description))) {
                        Integer count = svgParser.idCounts.get(keyword);
                        count = count == null ? 1 : count + 1;
                        svgParser.idCounts.put(keyword, count);
                        aliasCheck.add(p.description);
                    }
                }
            }

            // Every path, deferred or not, is restyled from the fresh idCounts before it is drawn
            // next.
            for (SvgPath p : currentLayer.style.paths) {
                p.applyStyle(svgParser.idCounts);
            }
            for (SvgPath p : currentLayer.style.deferredPaths) {
                p.applyStyle(svgParser.idCounts);
            }

            // count ids
            svgParser.depth = 0;
            // Each id is removed once matched, so paths that share an id count once. With pathIds
            // {a,b,c}, paths a, a, b and counts for a and b, depth is 2, not 3.
            Set<String> ids = new HashSet<>(svgParser.pathIds);
            for (SvgPath p : currentLayer.style.paths) {
                if (ids.contains(p.cleanStyle) && svgParser.idCounts.containsKey(p.cleanStyle)) {
                    ++svgParser.depth;
                    ids.remove(p.cleanStyle);
                }
            }
            for (SvgPath p : currentLayer.style.deferredPaths) {
                if (ids.contains(p.cleanStyle) && svgParser.idCounts.containsKey(p.cleanStyle)) {
                    ++svgParser.depth;
                    ids.remove(p.cleanStyle);
                }
            }
        }
    }

    /**
     * A failed parse with an error message shows two lines of text in place of the map; a failed
     * parse with no message falls through and draws whatever paths it has. The camera transform is
     * applied to the canvas before any path is drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentLayer == null) {
            return;
        }
        if (currentLayer.style.failed) {
            String error = currentLayer.style.error;
            if (error != null) {
                canvas.drawText(getContext().getResources().getString(R.string.errorReadingMap), 5, 30, paint);
                // The marker "FILE_NOT_FOUND" is replaced by the localised hint to download the
                // map; any other error text is shown as it is.
                String msg = "FILE_NOT_FOUND".equals(error) ? getContext().getResources().getString(R.string.downloadMapBefore) : error;
                canvas.drawText(msg, 5, 60, paint);
                return;
            }
        }

            camera.save();
            // scale acts as the z translation here, so a more negative value brings the map closer
            // and enlarges it.
            camera.translate(offsetX, offsetY, scale);
            if (perspective > 0) {
                camera.rotateX(perspective);
            }
            camera.applyToCanvas(canvas);

            // Matching uses contains, so a selected name also marks every path whose cleanStyle
            // includes it, such as "ab" inside "abc".
            boolean hasSelection = selectedName.length() > 0;
            for (SvgPath p : currentLayer.style.paths) {
                p.draw(canvas, hasSelection && p.cleanStyle.contains(selectedName));
            }

            if (hasHighlight) {
                for (SvgPath p : currentLayer.style.deferredPaths) {
                    p.draw(canvas, hasSelection && p.cleanStyle.contains(selectedName));
                }
            }

            // Labels are drawn last, so they sit on top of every path.
            for (MapLabel text : currentLayer.style.texts) {
                canvas.drawText(text.text, text.x, text.y, text.textPaint);
            }
            // Restoring the camera returns it to the state saved above, so the next frame does not
            // stack translations.
            camera.restore();
    }

    // Bounds of the paths whose first style token is the given id
    private RectF getBoundsMappa(String id) {
        RectF result = null;
        if (currentLayer != null) {
            // The extremes start inverted, so the first point sets all four edges; when no path
            // matches, the rectangle stays inverted, with left greater than right.
            float left = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;

            // Deferred paths are read with no check on styleTokens length, unlike the normal paths
            // below.
            for (SvgPath p : currentLayer.style.deferredPaths) {
                if (!p.styleTokens[0].equals(id)) {
                    continue;
                }
                float[] points = getPathPoints(p);
                for (int i = points.length - 2; i >= 0; i -= 2) {
                    left = Math.min(left, points[i]);
                    right = Math.max(right, points[i]);
                    top = Math.min(top, points[i + 1]);
                    bottom = Math.max(bottom, points[i + 1]);
                }
            }
            for (SvgPath p : currentLayer.style.paths) {
                // Ocean paths belong to no region, so they never widen a region's bounds.
                if (p.hasOcean) {
                    continue;
                }
                if (p.styleTokens.length == 0) {
                    continue;
                }
                if (!p.styleTokens[0].equals(id)) {
                    continue;
                }
                float[] points = getPathPoints(p);
                for (int i = points.length - 2; i >= 0; i -= 2) {
                    left = Math.min(left, points[i]);
                    right = Math.max(right, points[i]);
                    top = Math.min(top, points[i + 1]);
                    bottom = Math.max(bottom, points[i + 1]);
                }
            }
            result = new RectF(left, top, right, bottom);
        }
        return result;
    }

    /**
     * Bounds of the whole map: every normal path that has style tokens, ocean included, and no
     * deferred path.
     */
    private RectF getBoundsMappa() {
        RectF result = null;
        if (currentLayer != null) {
            float left = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;

            for (SvgPath p : currentLayer.style.paths) {
                if (p.styleTokens.length == 0) {
                    continue;
                }
                float[] points = getPathPoints(p);
                for (int i = points.length - 2; i >= 0; i -= 2) {
                    left = Math.min(left, points[i]);
                    right = Math.max(right, points[i]);
                    top = Math.min(top, points[i + 1]);
                    bottom = Math.max(bottom, points[i + 1]);
                }
            }
            result = new RectF(left, top, right, bottom);
        }
        return result;
    }

    /**
     * Flattens a path's endpoints into x,y pairs in map space. For "M10 20 l5 5 z" it yields
     * [10,20, 15,25, 10,20]. Cubic control points are ignored, so bounds follow curve endpoints
     * only. Any command not listed adds no point and leaves lastX and lastY as they were.
     */
    public final float[] getPathPoints(SvgPath path) {
        List<Float> result = new ArrayList<>();
        float lastX = 0;
        float lastY = 0;
        for (PathSegment seg : path.commands) {
            switch (seg.command) {
                // Closing adds the first command's first coordinate pair again, as written in that
                // command.
                case 'z':
                case 'Z':
                    result.add(path.commands.get(0).params[0]);
                    result.add(path.commands.get(0).params[1]);
                    break;
                // Relative commands add each pair to the running position; a pair list after one m
                // continues as relative lines.
                case 'm':
                case 'l':
                    for (int i = 0; i < seg.params.length; i += 2) {
                        lastX += seg.params[i];
                        result.add(lastX);
                        lastY += seg.params[i + 1];
                        result.add(lastY);
                    }
                    break;
                case 'M':
                case 'L':
                    for (int i = 0; i < seg.params.length; i += 2) {
                        lastX = seg.params[i];
                        result.add(lastX);
                        lastY = seg.params[i + 1];
                        result.add(lastY);
                    }
                    break;
                // Each cubic takes six numbers; only the end point, entries 4 and 5, is kept.
                case 'C':
                    for (int i = 0; i < seg.params.length; i += 6) {
                        lastX = seg.params[i + 4];
                        result.add(lastX);
                        lastY = seg.params[i + 5];
                        result.add(lastY);
                    }
                    break;
                case 'c':
                    for (int i = 0; i < seg.params.length; i += 6) {
                        lastX += seg.params[i + 4];
                        result.add(lastX);
                        lastY += seg.params[i + 5];
                        result.add(lastY);
                    }
                    break;
            }
        }
        float[] ret = new float[result.size()];
        // assign backwards
        for (int i = result.size() - 1; i >= 0; i--) {
            ret[i] = result.get(i);
        }
        // The path's own transform is applied last, so the result is in the same space as the
        // drawn path.
        if (path.transform.length() > 0) {
            Matrix m = path.buildTransform();
            m.mapPoints(ret);
        }
        return ret;
    }

    /**
     * Returns "matched / total" for the counter label, or an empty string with no active layer.
     * Type 2 fields count the results of a fresh GridUtils.searchSeats run, and other types use
     * the depth worked out in selectLayer.
     */
    public String getCountText(int backgroundSelected, List<Book2> books) {
        if (currentLayer == null) {
            return "";
        }
        String mapCode = AppConfig.getMappeList(false).get(backgroundSelected).split(":")[1];
        int type = AppUtils.classifyValue(mapCode);
        if (type == 2) {
            List<SortItem> paginePref = GridUtils.searchSeats(mapCode, 0, books, null);
            return paginePref.size() + " / " + currentLayer.style.idCount;
        }
        return currentLayer.style.depth + " / " + currentLayer.style.idCount;
    }

    /**
     * Calls the base method so its click handling still runs, and always reports the click as
     * handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Values of 0 or less leave the map flat, since onDraw rotates only for a positive angle.
     */
    public void setPerspective(float perspective) {
        this.perspective = perspective;
        invalidate();
    }
}
