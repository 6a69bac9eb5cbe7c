/*
 * Runs one of seven jobs, chosen by the constructor used. Each constructor fixes kind and fills
 * the untyped target and payload, which run() casts back for that kind. Kinds 1, 2, 4, 5 and the
 * default branch do their download, lookup or layout work in run() and then post a follow-up
 * Runnable with the result to AppState.lock.handler. Kinds 0 and 3 touch views or launch screens
 * directly, and UiTask kinds 0 and 3 post them to that same handler once they have fetched the
 * payload. Kind 4 also replaces the static MascheraPagina3D.sharedScene before its post.
 */
package app.ui.tasks;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.Pagina3DView;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina3D;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;

import app.cloud.AdapterTask;
import app.cloud.AmazonCloudAdapter;
import app.cloud.AuthHost;

import app.cache.CacheRegistry;

import app.images.ImageConfig;

import app.model.Book;
import app.model.Book2;

import app.currency.IdentificatoreDao;

import app.entity.ImageEntry;

import ads.network.CurrencyRepository;

import app.tasks.PageAdapter;

import app.tasks2.UiTaskRunnable;

import app.grid.TileGrid;

public final class BackgroundTask implements Runnable {
    /** Selects which of the merged tasks {@link #run()} performs. */
    public final int kind;
    /**
     * Their types depend on kind: for kind 0 target is a BasicMenuActivity and payload a String,
     * for kind 6 an ImageAdapter and a View, and so on; run() casts them without checks, so only
     * the matching constructor may set them.
     */
    public final Object target, payload;
    /**
     * Meaning differs per kind: a title string resource id (0), a value handed to AdapterTask (1),
     * a flag index for loadFlag (2), a number shown after the label or -1 (3), a section number
     * with 0 for all (4), a pager position (5), or an index into imageAdapter.paths (6).
     */
    public final int index;

    /**
     * Kind 4: target is the book whose sections are laid out, payload the activity used to build
     * them.
     */
    public BackgroundTask(final int index, final Book target, final Activity payload) {
        this.kind = 4;
        this.index = index;
        this.target = target;
        this.payload = payload;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                final int size_OverIdx = this.index;

                final BasicMenuActivity target = (BasicMenuActivity) this.target;

                final Object object = this.payload;

                int n_Tutor;
                // A null payload (no currency catalogue downloaded) shows the
                // historical-currencies tooltip for 5000 ms (5 s) instead of launching; the flag
                // game draws its flags from that catalogue too.
                if (object == null) {
                    n_Tutor = R.string.tutorial_historical_currencies;
                    TooltipUtility.showTooltip(target, AppUtils.resolveAppStrings(target, target.getString(n_Tutor)), 5000L);
                } else {
                    // Maps the chosen title resource id to its game screen class; an id matching
                    // none of the six leaves the class null, and launchActivity is still called
                    // with it.
                    Class cell_this;
                    if (size_OverIdx == R.string.identify_game_title) cell_this = MascheraGiocoIdentify.class;
                    else if (size_OverIdx == R.string.compare_game_title) cell_this = MascheraGiocoCompare.class;
                    else if (size_OverIdx == R.string.fifteen_game_title) cell_this = MascheraGioco15.class;
                    else if (size_OverIdx == R.string.mine_game_title) cell_this = MascheraGiocoMine.class;
                    else if (size_OverIdx == R.string.memory_game_title) cell_this = MascheraGiocoMemory.class;
                    else if (size_OverIdx == R.string.identify_flag_game) cell_this = MascheraGiocoFlags.class;
                    else cell_this = null;

                    n_Tutor = size_OverIdx;
                    target.launchActivity(cell_this, n_Tutor);
                }
                break;

            case 1:
                final AuthHost authHost = (AuthHost) this.payload;
                final AmazonCloudAdapter cloudAdapter = (AmazonCloudAdapter) this.target;

                try {
                    // Both the endpoint and the bearer token are static fields read when the task
                    // runs, so the token must already be stored by then.
                    final URL url = new URL(AmazonCloudAdapter.endpointUrl);
                    final HttpURLConnection httpsConnection = (HttpURLConnection) url.openConnection();
                    try {
                        httpsConnection.setRequestMethod("GET");
                        httpsConnection.setRequestProperty("Authorization", "Bearer " + AmazonCloudAdapter.accessToken);
                        httpsConnection.connect();

                        // For an HTTP error status getInputStream throws, which lands in the catch
                        // below: the error is only logged and no AdapterTask is posted.
                        InputStream inputStream = httpsConnection.getInputStream();
                        // ISO-8859-1 maps every byte to one char, so decoding itself cannot fail
                        // on any body.
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), 8)) {
                            StringBuilder stringBuilder = new StringBuilder();

                            String line = null;
                            while ((line = bufferedReader.readLine()) != null) {
                                // Each line gets a newline appended, so a non-empty body always
                                // ends with one and CRLF endings come out as plain newlines.
                                stringBuilder.append(line).append("\n");
                            }

                            final String string = stringBuilder.toString();

                            // Only a fully read body is posted; an exception partway through the
                            // read skips the post.
                            AppState.lock.handler.post(new AdapterTask(cloudAdapter, string, authHost, index));
                        }
                    } finally {
                        // Runs whether reading succeeded or threw, so the connection is released
                        // before the catch logs.
                        httpsConnection.disconnect();
                    }
                } catch (final Exception exception) {
                    AppUtils.logError("Error in AmazonAdapter.setToken", exception);
                }
                break;

            case 2:
                final String fieldPath = (String) this.payload;
                final ImageView imageView = (ImageView) this.target;
                // The drawable is loaded in run() and posted paired with its ImageView, so only
                // the posted task sets it on the view.
                final Drawable drawable = ImageConfig.loadFlag(fieldPath, index);
                AppState.lock.handler.post(new UiTaskRunnable(imageView, drawable));
                break;

            case 3:
                final MascheraDialogMappa dialog = (MascheraDialogMappa) this.target;
                final String s = (String) this.payload;

                String text;
                // -1 marks a country with no identification: the not-yet-identified string is
                // formatted with s and padded with three spaces. Otherwise the text reads label -
                // s: index, so label X, s Y and index 3 give X - Y: 3.
                if (index == -1) {
                    text = dialog.getString(R.string.country_not_yet_identified, s) + "   ";
                } else {
                    final StringBuilder sb = new StringBuilder();
                    final Book2 country = dialog.country;
                    String label;
                    // Falls back to the raw map code when no country record is attached.
                    if (country == null) label = dialog.mapCode;
                    else label = country.title;

                    text = sb.append(label).append(" - ").append(s).append(": ").append(index).toString();
                }
                ((TextView) dialog.findViewById(R.id.txtInfoNazione)).setText(text);
                break;

            case 4:
                final int idx = this.index;
                final Book b = (Book) this.target;
                final Activity activity = (Activity) this.payload;

                final ArrayList<TileGrid> tempLayouts = new ArrayList<>();

                // Index 0 builds every section, numbered from 1, and reverses the list for
                // left-to-right. Any other index builds one section. That index is mirrored when
                // not left-to-right, as buildLayout mirrors it back: with 5 sections, index 1
                // becomes 5 - 1 = 4, which buildLayout turns into section 1.
                if (idx == 0) {
                    // With 3 sections the loop builds 1, 2 and 3, which left-to-right reversal
                    // turns into 3, 2, 1; with no sections the scene is built from an empty list.
                    for (int c = 0; c < b.sections.size(); c++) {
                        tempLayouts.add(PageAdapter.buildLayout(activity, b, null, true, c + 1));
                    }
                    if (AppUtils.isLeftToRight()) Collections.reverse(tempLayouts);
                } else {
                    tempLayouts.add(PageAdapter.buildLayout(activity, b, null, true, AppUtils.isLeftToRight() ? idx : b.sections.size() - idx));
                }

                // All frames ready, hand them off to the SceneRenderer.
                MascheraPagina3D.sharedScene = new Pagina3DView.SceneRenderer(tempLayouts, AppState.screenWidth);
                // The shared scene is assigned before this post, so it is already in place when
                // the posted task runs.
                AppState.lock.handler.post(new UiTaskRunnable(b, activity));
                break;

            case 5:
                final MascheraIdentificazione.PagerAdapter pagerAdapter = (MascheraIdentificazione.PagerAdapter) this.target;
                final int position = this.index;
                final MascheraIdentificazione.PageViewHolder holder = (MascheraIdentificazione.PageViewHolder) this.payload;

                // Small images apply only to position 1 and only with the setting on: that case
                // queries s_ followed by a % wildcard, every other case b_ followed by one.
                final boolean displaySmall = AppState.useSmallImages && position == 1;

                final String prefix = displaySmall ? "s_" : "b_";

                IdentificatoreDao identificatoreDao = CacheRegistry.database.identificatoreDao();
                final List names = identificatoreDao.findImageNames(prefix + "%");
                final String[] matchingPaths = (String[]) names.toArray(new String[names.size()]);
                AppState.lock.handler.post(new AdapterTask(pagerAdapter, holder, position, matchingPaths));
                break;

            default:
                final MascheraIdentificazione.ImageAdapter imageAdapter = (MascheraIdentificazione.ImageAdapter) this.target;
                final int pos = this.index;
                final View identificationView = (View) this.payload;

                // Looks up the stored entry for the path at pos, then the currency name for its
                // country code, both in run() before anything is posted.
                final ImageEntry identificationItem = CacheRegistry.database.identificatoreDao().findImage(imageAdapter.paths[pos]);
                final String countryName = CurrencyRepository.getCurrencyName(identificationItem.countryCode);

                // This is app.util.BackgroundTask, a different class with the same simple name,
                // written out in full to avoid the clash with this one.
                AppState.lock.handler.post(new app.util.BackgroundTask(imageAdapter, identificationItem, identificationView, countryName));

                break;
        }
    }

    /**
     * Kind 3: payload is the currency name fetched by UiTask kind 3; index -1 selects the
     * not-identified text.
     */
    public BackgroundTask(final MascheraDialogMappa target, final int index, final String payload) {
        this.kind = 3;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * Kind 5: index is the pager position that picks the image prefix.
     */
    public BackgroundTask(final MascheraIdentificazione.PagerAdapter target, final int index, final MascheraIdentificazione.PageViewHolder payload) {
        this.kind = 5;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * Kind 6, handled by the default branch of run().
     */
    public BackgroundTask(final MascheraIdentificazione.ImageAdapter target, int index, final View payload) {
        this.kind = 6;
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    /**
     * Kind 0: payload is the currency value fetched by UiTask kind 0 and is only tested for null.
     */
    public BackgroundTask(final BasicMenuActivity target, final String payload, final int index) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    /**
     * Kind 1: reads the Amazon account endpoints with the new token; TokenGetTask runs it.
     */
    public BackgroundTask(final AmazonCloudAdapter target, final AuthHost payload, final int index) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    /**
     * Kind 2: payload is the flag path handed to ImageConfig.loadFlag together with index.
     */
    public BackgroundTask(final String payload, final int index, final ImageView target) {
        this.kind = 2;
        this.payload = payload;
        this.index = index;
        this.target = target;
    }
}
