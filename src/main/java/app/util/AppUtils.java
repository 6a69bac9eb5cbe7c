/*
 * Static helpers shared by the app's screens: quick-action menus that send a tapped value or coin
 * to grid, page, slideshow or detail screens; colour filters and theme colours for views and
 * drawables; report-folder access through the Storage Access Framework; debug logging and upload;
 * version checks against the service; and small conversions for units, dates, text and Base64. The
 * class is never instantiated, and its public static fields are process-wide state that other
 * screens read and write, such as current selections, theme colours and lazily filled caches of
 * drawables, bitmaps and coin names. Most helpers read resources through AppState.app and user
 * settings through AppConfig.getSetting, so the application must be initialised before they are
 * called. logDebug and logError append to debugDir's debug.log only while CONFIG_DEBUG is "1", and
 * sendDebugLog uploads that same file.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.documentfile.provider.DocumentFile;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyAutoCompleteView;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

import ads.network.AppInfo;
import ads.network.CurrencyRepository;
import app.actions.CoinEditorBase;
import app.core.WireReader;
import app.device.DeviceInfo;
import app.filter.AllowedCharsFilter;
import app.grid.SearchFilter;
import app.listeners.YearMenuListener;
import me.piruin.quickaction.ActionItem;
import app.model.Book2;
import app.model.Verse;
import app.net.MultipartUploader;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.PocketApplication;
import app.ui.tasks.TooltipUtility;
import app.widgets.PinnedStateTag;

public class AppUtils {

    public static String lastTag;
    public static String debugDir;
    public static String lastKey;
    /**
     * Formats with the default locale's symbols, so on a comma-decimal locale 3.5 becomes "3,50";
     * formatNumber turns that comma back into a dot.
     */
    public static final DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Same as priceFormat with three decimals, e.g. 2 becomes "2.000".
     */
    public static final DecimalFormat preciseFormat = new DecimalFormat("#0.000");
    /**
     * These formatters are shared instances, and SimpleDateFormat keeps internal state while it
     * formats, so they must not be used from two threads at once. Locale.US keeps the digits ASCII
     * whatever the device locale is.
     */
    public static final SimpleDateFormat dateFormatCompact = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final SimpleDateFormat dateFormatSlash = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * logDebug and logError use this pattern to timestamp each debug.log line.
     */
    public static final SimpleDateFormat dateFormatFull = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    /**
     * The standard Base64 alphabet with '=' added at index 64, so base64Encode can pick the
     * padding character by indexing 64.
     */
    public static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    public static final String superscriptSymbols[] = new String[] {"\u00ab", "\u00ac", "\u00ae", "\u00af", "\u00b9", "\u00b0", "\u00b1", "\u00b2", "\u00b3", "\u00b4", "\u00b6", "\u00b7", "\u00b8", "\uD562", "\uD563", "\uD564", "\uD565", "\uD566"};
    public static final String subscriptSymbols[] = new String[] {"\u00aa", "\u00a2", "\u00a3", "\u00a4", "\u00a5", "\u00a6", "\u00a7", "\u00a8", "\u00a9", "\uD48A", "\u007e","\u00a1", "\u00cc", "\u00cd", "\u00ce", "\u00cf", "\uD514", "\uD515", "\uD516"};
    public static boolean isRunning = false;
    public static boolean isBusy = false;
    public static boolean isDebugMode = false;
    /**
     * createIconButton applies this padding, in pixels, with paddingVertical to every icon button
     * it builds.
     */
    public static int paddingHorizontal = 5;
    public static int paddingVertical = 1;
    /**
     * getSpinnerDrawable indexes this array by its tima argument when flag is 0; an index outside
     * 0 to 14 falls back to btn_book_spinner_brown.
     */
    public static final int[] spinnerBookDrawables = new int[] {R.drawable.btn_book_spinner_brown, R.drawable.btn_book_spinner_brown2, R.drawable.btn_book_spinner_darkbrown, R.drawable.btn_book_spinner_red, R.drawable.btn_book_spinner_orange, R.drawable.btn_book_spinner_yellow, R.drawable.btn_book_spinner_green, R.drawable.btn_book_spinner_ciano, R.drawable.btn_book_spinner_lightblue, R.drawable.btn_book_spinner_blue, R.drawable.btn_book_spinner_darkpurple, R.drawable.btn_book_spinner_purple, R.drawable.btn_book_spinner_gray, R.drawable.btn_book_spinner_black, R.drawable.btn_book_spinner_white};
    /**
     * getSpinnerDrawable indexes this array by tima when flag is 2; only 0 and 1 are valid.
     */
    public static final int[] spinnerValigettaDrawables = new int[] {R.drawable.btn_valigetta_black_spinner, R.drawable.btn_valigetta_gray_spinner};
    /**
     * A single LayoutParams object; every view given it shares the same instance, so changing one
     * of its fields changes it for all of them.
     */
    public static final TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * applyDeskFilter falls back to this filter when DESK_FILTER is missing, unknown, or "3" on a
     * selected drawable.
     */
    public static final ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(new ColorMatrix());
    /**
     * Every output channel gets the same weighted sum 0.33R + 0.59G + 0.11B and alpha is kept, so
     * a pixel with R=200, G=100, B=50 comes out at about 131 in all three channels.
     * applyDeskFilter uses it for DESK_FILTER "1", and setImageButtonEnabled uses it to mark a
     * disabled icon.
     */
    public static final ColorMatrixColorFilter sepiaFilter = new ColorMatrixColorFilter(new float[] { 0.33f, 0.59f, 0.11f, 0f, 0f, 0.33f, 0.59f, 0.11f, 0f, 0f, 0.33f, 0.59f, 0.11f, 0f, 0f, 0f, 0f, 0f, 1f, 0f });
    /**
     * The G row is 0.95 times the R row and the B row 0.82 times it, so every pixel comes out with
     * green at 95% and blue at 82% of its red value. Alpha is kept. applyDeskFilter uses it for
     * DESK_FILTER "2".
     */
    public static final ColorMatrixColorFilter vintageFilter = new ColorMatrixColorFilter(new float[] {
            0.213f, 0.715f, 0.072f, 0f, 0f, // R
            0.20234999f, 0.67924994f, 0.068399996f, 0f, 0f, // G
            0.17466f, 0.58629996f, 0.05904f, 0f, 0f, // B
            0f, 0f, 0f, 1f, 0f // A
    });
    /**
     * Mixes the channels and adds offsets of about 9.65, 7.46 and 5.16 on the 0 to 255 scale to
     * red, green and blue. Alpha is kept. applyDeskFilter uses it for DESK_FILTER "4".
     */
    public static final ColorMatrixColorFilter warmFilter = new ColorMatrixColorFilter(new float[] {
            0.6279346f, 0.32021835f, -0.039654084f, 0f, 9.651286f,
            0.025783977f, 0.64411885f, 0.032591276f, 0f, 7.462829f,
            0.046605557f, -0.0851233f, 0.5241648f, 0f, 5.1591907f,
            0f, 0f, 0f, 1f, 0f
    });
    /**
     * Keeps red, green and blue and scales alpha to 3%, so an opaque pixel becomes nearly
     * transparent (255 becomes about 8). applyDeskFilter uses it for DESK_FILTER "3", and only on
     * drawables that are not selected.
     */
    public static final ColorMatrixColorFilter coolFilter = new ColorMatrixColorFilter(new float[] {
            1.0f, 0f, 0f, 0f, 0f,
            0f, 1.0f, 0f, 0f, 0f,
            0f, 0f, 1.0f, 0f, 0f,
            0f, 0f, 0f, 0.03f, 0f
    });
    /**
     * A ready-made filter array to pass to setFilters on report text fields; the characters it
     * lets through are decided by AllowedCharsFilter.
     */
    public static final InputFilter[] reportInputFilters = new InputFilter[] { new AllowedCharsFilter(" _?()!@+{}[]/½¼¾", "=.-:|;#") };
    public static Verse currentCoin = null;
    public static String currentQuery = null;
    public static Boolean flagChecked = false;
    public static int selectedIndex = 0;
    public static int selectedPage = 0;
    /**
     * The 'V' branch of showActionMenu resets currentCountry, selectedGrid and selectedTable and
     * sets volumeFlag before it opens the page screen.
     */
    public static SearchFilter currentCountry = null;
    public static int selectedGrid = 0;
    public static int selectedTable = 0;
    public static Boolean volumeFlag = true;
    public static BaseAdapter listAdapter;
    /**
     * vibrate fills this on first use and reuses it afterwards.
     */
    public static Vibrator vibrator = null;
    public static LinearLayout.LayoutParams smallCellParams;
    public static LinearLayout.LayoutParams largeCellParams;
    /**
     * getSpinnerAdapter loads this once from the raw resource AppState.coinNamesResId. It stays
     * non-null afterwards even if loading stopped partway, so it is never reloaded.
     */
    public static Map<String, List<String>> countryCollectionMap = null;
    public static int colorGrayLight = Color.LTGRAY;
    public static int colorLightGrayAlt;
    public static int colorGrayDark = Color.DKGRAY;
    public static int colorDarkGrayAlt;
    public static int spinnerTextColor = Color.DKGRAY;
    public static int spinnerTextColorAlt;
    public static int colorCyan = Color.CYAN;
    public static int colorCyanAlt;
    public static int colorGray = Color.GRAY;
    public static int colorGrayAlt;
    public static int colorPale = Color.LTGRAY;
    public static int colorPaleAlt;
    public static int colorBlack = Color.BLACK;
    public static int colorBlackAlt;
    public static int colorWhite = Color.WHITE;
    public static int colorWhiteAlt;
    public static int colorBright = Color.WHITE;
    public static int colorBrightAlt;
    public static int colorDark = Color.BLACK;
    public static int colorDarkAlt;
    public static int colorInk = Color.BLACK;
    public static int colorInkAlt;
    public static int colorShadow = Color.BLACK;
    public static int colorShadowAlt;
    /*
     * Theme colours. The current ones (grayLight, grayDark, cyan, steel, defaultText, silver for the
     * back of toolbar, action bar, row 1, row 2, page and cover; black, white, blackAlt,
     * blackSecondary, whiteAlt, blackThird for the front of the same six) are set by
     * SettingsNotifier.applySettings and from CUSTOM_COLORS; the defaults below (light, dark, muted,
     * highlight, accent, backCC; text, background, shadow, frontR2, tint, frontCC, in the same order)
     * are set by the application class and offered by the colour screens as "default".
     */
    public static int colorSteel;
    public static int colorDefaultText;
    public static int colorSilver;
    public static int colorBlackSecondary;
    public static int colorBlackThird;
    public static int colorLight;
    public static int colorMuted;
    public static int colorHighlight;
    public static int colorAccent;
    public static int colorBackCC;
    public static int colorText;
    public static int colorBackground;
    public static int colorFrontR2;
    public static int colorTint;
    public static int colorFrontCC;
    /**
     * getCheckDrawable fills this on its first call with nine drawables, indexed 0 to 8.
     */
    public static Drawable[] checkDrawables = null;
    public static Drawable placeholderDrawable = null;
    /**
     * getRightHalf and getLeftHalf cache halves only for this exact bitmap object. After a
     * different bitmap is assigned here, splitRightHalf and splitLeftHalf must be set to null, or
     * the halves of the old bitmap are returned.
     */
    public static Bitmap sourceBitmap = null;
    public static Bitmap splitRightHalf = null;
    public static Bitmap splitLeftHalf = null;
    public static Bitmap thumbnailBitmap = null;
    public static Bitmap cachedBitmap = null;
    public static Typeface customTypeface = null;
    public static final float[] hsvValues = new float[] {0.0f, 0.9f, 0.9f};
    public static float defaultScale = 1.0f;

    static {
        new BitmapFactory.Options().inSampleSize = 1;
    }

    /**
     * Reads the locale from the application's resources configuration, so it follows the app's
     * configuration rather than Locale.getDefault(). On API 24 and above the first entry of the
     * locale list wins.
     */
    public static Locale getCurrentLocale() {
        Configuration configuration = AppState.app.getResources().getConfiguration();
        return Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
    }

    /**
     * Returns true only when the device has some camera and CAMERA is already granted. When the
     * permission is missing it shows a tooltip and, on API 23 and above, starts the runtime
     * request with request code 992, yet it still returns false. The caller must try again once
     * the result reaches the activity's onRequestPermissionsResult.
     */
    public static boolean checkCameraPermission(Activity activity) {
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // checkPermission with this process's own pid and uid asks whether the app itself
            // holds the permission.
            if (activity.checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                TooltipUtility.showTooltip(activity, activity.getText(R.string.permission_camera), 10000L);
                if (Build.VERSION.SDK_INT >= 23)
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 992);
                return false;
            }
            else
                return true;
        }
        else {
            // Without any camera no permission request is made, because a grant would not make one
            // usable.
            TooltipUtility.showTooltip(activity, activity.getText(R.string.camera_not_available), 10000L);
            return false;
        }
    }

    /**
     * Uploads debugDir's debug.log as a multipart form to the service's uploadDebug.php, with the
     * text fields accountInfo and comment, and returns the server's reply. If the log file is
     * missing, nothing is sent and the localised no_debug_founded message is returned instead. A
     * status other than 200 throws IOException, and reading the file or looking up the package
     * version can also throw.
     */
    public static String sendDebugLog(String comment) throws PackageManager.NameNotFoundException, IOException {
        // debugDir is joined with no separator, so it must already end with one. logDebug and
        // logError write to this same path.
        File mFile = new File(debugDir + "debug.log");
        String reportUri = AbstractDownloadTask.serviceAddress() + "uploadDebug.php";

        Context context = AppState.app;
        if (!mFile.exists())
            return context.getString(R.string.no_debug_founded);

        MultipartUploader release = new MultipartUploader(reportUri);
        // accountInfo is five values joined by '|': the current name, the app's versionName, the
        // default locale's country, the device language (false ignores the LOCALE setting) and
        // getDeviceId's string.
        String accountInfo = AppState.currentName + "|" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "|" + Locale.getDefault().getCountry() + "|" + getLanguageCode(false) + "|" + getDeviceId();
        release.addField("accountInfo", accountInfo);
        release.addField("comment", comment);

        // File part of the multipart body
        String fileName = mFile.getName();
        ((PrintWriter) release.writer).append("--").append((String) release.boundary).append("\r\n");
        ((PrintWriter) release.writer).append("Content-Disposition: form-data; name=\"").append("debug").append("\"; filename=\"").append(fileName).append("\"").append("\r\n");
        ((PrintWriter) release.writer).append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
        ((PrintWriter) release.writer).append("Content-Transfer-Encoding: binary").append("\r\n");
        ((PrintWriter) release.writer).append("\r\n");
        ((PrintWriter) release.writer).flush();
        // The part header above goes through release.writer and is flushed before the raw file
        // bytes go to release.outputStream, which keeps the header ahead of the file content in
        // the request body.
        FileInputStream inputStream = new FileInputStream(mFile);
        try {
            // Copies the file in 4 KB blocks until read returns -1 at end of file.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1)
                ((OutputStream) release.outputStream).write(buffer, 0, bytesRead);
            ((OutputStream) release.outputStream).flush();
        }
        catch (IOException e) {
            ((HttpURLConnection) release.connection).disconnect();
            // On a write failure the connection is closed before the exception is rethrown, so no
            // half-sent request stays open. The finally block still closes the file.
            throw e;
        }
        finally {
            inputStream.close();
        }
        ((PrintWriter) release.writer).append("\r\n");
        ((PrintWriter) release.writer).flush();

        StringBuilder responseBuilder = new StringBuilder();

        // Closing boundary and response
        ((PrintWriter) release.writer).append("\r\n").flush();
        ((PrintWriter) release.writer).append("--").append((String) release.boundary).append("--").append("\r\n");
        ((PrintWriter) release.writer).close();
        // getResponseCode completes the request if it has not been sent yet and waits for the
        // server's status.
        int responseCode = ((HttpURLConnection) release.connection).getResponseCode();
        if (responseCode != 200)
            throw new IOException("Server returned non-OK status: " + responseCode);

        // InputStreamReader without a charset decodes the reply with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(((HttpURLConnection) release.connection).getInputStream()));
        String line;

        // readLine drops line terminators, so a reply spread over several lines is returned joined
        // with no separators.
        while ((line = reader.readLine()) != null)
            responseBuilder.append(line);
        reader.close();
        ((HttpURLConnection) release.connection).disconnect();

        return responseBuilder.toString();
    }

    /**
     * Returns true when the REPORT_PATH setting holds non-blank text. Otherwise it shows the
     * verify_report_path tooltip for 5 seconds and returns false. findReportFile,
     * findOrCreateReportDir and openReportOutputStream return null in the same case without
     * telling the user, so this is the check to call before them when feedback is wanted.
     */
    public static boolean hasReportPath(Context context) {
        String value = AppConfig.getSetting("REPORT_PATH");
        if (value == null || value.trim().length() == 0) {
            TooltipUtility.showTooltip(context, context.getText(R.string.verify_report_path), 5000L);
            return false;
        }
        else
            return true;
    }

    /**
     * Shows the follow-up for a tapped value, chosen by flag. '$' matches Verse.price, 'A' matches
     * chapterNumber, 'L' matches the start of description, 'N' matches a Book2 title, 'V' opens a
     * volume number and 'M' shows the given verse. When undername is "1", the branch looks through
     * AppState.app.countries for the first matching Verse and shows showPictureMenu for it instead
     * of a value menu. Otherwise undername is shown in brackets in the menu header, and for 'M' it
     * must be an integer position. Any other flag does nothing.
     */
    public static void showActionMenu(char flag, final String value, final String undername, boolean flgSubColl, final Activity activity, Verse verse, int filterType, final View anchor, final SearchFilter filter) {
        // The bundle carries flgSubColl to the screen opened by the 'V' or 'L' branch.
        Bundle bundle = new Bundle();
        bundle.putBoolean("flgSubColl", flgSubColl);

        switch (flag) {
            case '$':
                if (undername.equals("1")) {
                    // An empty value counts as 0.0, and non-numeric text throws
                    // NumberFormatException. Prices are compared with ==, so only a stored double
                    // equal to the parsed one matches, e.g. "1.10" matches a stored 1.1 but not
                    // 1.1000001.
                    double valValue = value.length() == 0 ? 0.0 : Double.parseDouble(value);
                    List<Book2> books = AppState.app.countries;
                    Verse searchedPert = null;
                    // With flgSubColl set, only verses whose code contains a match of this pattern
                    // are searched. If the pattern is null, nothing matches, searchedPert stays
                    // null and showPictureMenu returns without showing a menu.
                    Pattern reg = AppConfig.getSubcollectionPattern();
                    // The labelled break leaves both loops at the first hit, so the earliest match
                    // in the order of countries and pages wins.
                    searchVal: for (Book2 country : books) {
                        for (Verse pert : country.pages) {
                            if (!flgSubColl || (reg != null && reg.matcher(pert.code).find())) {
                                if (pert.price == valValue) {
                                    searchedPert = pert;
                                    break searchVal;
                                }
                            }
                        }
                    }
                    // The picture menu opens with the slideshow item off and the grid item on, at
                    // position 0, with no country string.
                    showPictureMenu(false, true, searchedPert, activity, flgSubColl, filterType, 0, null, anchor, filter);
                    return;
                }
                // Item 0 is a header with no icon (-1) that shows value and undername. Ids 1 and 2
                // are handled by PriceActionHandler, which is given the tapped value.
                final me.piruin.quickaction.QuickAction valueMenu = new me.piruin.quickaction.QuickAction(activity);
                valueMenu.addActionItem(new ActionItem(0, value + " (" + undername + ")", -1));
                valueMenu.addActionItem(new ActionItem(1, activity.getString(R.string.grid), R.drawable.ics_tool_grid));
                valueMenu.addActionItem(new ActionItem(2, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
                valueMenu.setOnActionItemClickListener(new PriceActionHandler(value, activity));
                valueMenu.show(anchor);
                return;
            case 'A':
                if (undername.equals("1")) {
                    // Parsed as an int, so text such as "12a" throws NumberFormatException; an
                    // empty value counts as 0.
                    int year = Integer.parseInt(value.length() == 0 ? "0" : value);
                    List<Book2> books2 = AppState.app.countries;
                    Verse searchedPert2 = null;
                    Pattern reg2 = AppConfig.getSubcollectionPattern();
                    searchYear: for (Book2 country2 : books2) {
                        for (Verse pert2 : country2.pages) {
                            if (!flgSubColl || (reg2 != null && reg2.matcher(pert2.code).find())) {
                                // The parsed number is compared with the verse's chapterNumber,
                                // under the same subcollection rule as the '$' search.
                                if (pert2.chapterNumber == year) {
                                    searchedPert2 = pert2;
                                    break searchYear;
                                }
                            }
                        }
                    }
                    showPictureMenu(false, true, searchedPert2, activity, flgSubColl, filterType, 0, null, anchor, filter);
                    return;
                }
                final me.piruin.quickaction.QuickAction yearMenu = new me.piruin.quickaction.QuickAction(activity);
                yearMenu.addActionItem(new ActionItem(0, value + " (" + undername + ")", -1));
                yearMenu.addActionItem(new ActionItem(1, activity.getString(R.string.grid), R.drawable.ics_tool_grid));
                yearMenu.addActionItem(new ActionItem(2, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
                yearMenu.setOnActionItemClickListener(new YearMenuListener(value, activity));
                yearMenu.show(anchor);
                return;
            case 'V':
                // A volume of "0" opens nothing.
                if (value.equals("0"))
                    return;
                // These selection fields are static, so values left by an earlier screen would
                // still be set when MascheraPagina starts unless they are reset here.
                currentCountry = null;
                selectedGrid = 0;
                selectedTable = 0;
                app.util.AppUtils.volumeFlag = true;
                bundle.putInt("volume", Integer.parseInt(value));
                WireReader.startActivityWithZoom(MascheraPagina.class, bundle, activity);
                return;
            case 'L':
                if (undername.equals("1")) {
                    List<Book2> books3 = AppState.app.countries;
                    Pattern reg3 = AppConfig.getSubcollectionPattern();
                    // The character at position 4 is skipped in the comparison
                    String catalogPrefix = value.length() > 4 ? value.substring(0, 4) + value.substring(5) : value;
                    // For example, the value "ABCD-123" gives the prefix "ABCD123". A value of
                    // four characters or fewer is used whole.
                    Verse searchedPert3 = null;
                    searchCatalog: for (Book2 country3 : books3) {
                        for (Verse pert3 : country3.pages) {
                            if ((!flgSubColl || (reg3 != null && reg3.matcher(pert3.code).find())) && pert3.description.startsWith(catalogPrefix)) {
                                searchedPert3 = pert3;
                                break searchCatalog;
                            }
                        }
                    }
                    // Unlike the other searches, this one passes the original value, not the
                    // shortened prefix, as the country argument.
                    showPictureMenu(false, true, searchedPert3, activity, flgSubColl, filterType, 0, value, anchor, filter);
                    return;
                }
                // Without "1", the value goes to the grid screen under the bundle key "last".
                bundle.putString("last", value);
                WireReader.startActivityWithZoom(MascheraGriglia.class, bundle, activity);
                return;
            case 'M':
                // The grid item is offered only when a filter exists and has criteria, while the
                // slideshow item is always on in this branch.
                showPictureMenu(true, filter != null && filter.hasCriteria(), verse, activity, flgSubColl, filterType, Integer.parseInt(undername), null, anchor, filter);
                return;
            case 'N':
                if (undername.equals("1")) {
                    List<Book2> books4 = AppState.app.countries;
                    Pattern reg4 = AppConfig.getSubcollectionPattern();
                    Verse searchedPert4 = null;
                    // This search looks only inside books whose title equals value and takes the
                    // first verse there that passes the subcollection test. If a matching book has
                    // no such verse, the search goes on to the next book with the same title.
                    searchCountry: for (Book2 country4 : books4) {
                        if (country4.title.equals(value)) {
                            for (Verse pert4 : country4.pages) {
                                if (!flgSubColl || (reg4 != null && reg4.matcher(pert4.code).find())) {
                                    searchedPert4 = pert4;
                                    break searchCountry;
                                }
                            }
                        }
                    }
                    showPictureMenu(false, true, searchedPert4, activity, flgSubColl, filterType, 0, null, anchor, filter);
                    return;
                }
                // The book's attributes are read below, so this lookup has to find a book for
                // value.
                Book2 country = GridUtils.findRoomByCode(value, AppState.app.countries);
                final me.piruin.quickaction.QuickAction countryMenu = new me.piruin.quickaction.QuickAction(activity);
                String nonAdapterText2 = value + " (" + undername + ")";
                ActionItem nonAdapterItem2 = new ActionItem(0, nonAdapterText2, -1);
                countryMenu.addActionItem(nonAdapterItem2);
                countryMenu.addActionItem(new ActionItem(1, activity.getString(R.string.country_detail), R.drawable.ics_tool_countries_on));
                countryMenu.addActionItem(new ActionItem(2, activity.getString(R.string.add), R.drawable.ics_tool_insert));
                countryMenu.addActionItem(new ActionItem(3, activity.getString(R.string.grid), R.drawable.ics_tool_grid));
                countryMenu.addActionItem(new ActionItem(4, activity.getString(R.string.table_subtitle), R.drawable.ics_tool_tables));
                countryMenu.addActionItem(new ActionItem(5, activity.getString(R.string.total), R.drawable.ics_tool_stats));
                // Id 9 is added before ids 6 to 8, so the slideshow appears ahead of the
                // historical entries; ids, not positions, identify the items.
                countryMenu.addActionItem(new ActionItem(9, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
                // The three historical entries appear only when the book has attributes.
                if (country.attributes.size() > 0) {
                    countryMenu.addActionItem(new ActionItem(6, activity.getString(R.string.grid_historical), R.drawable.ics_tool_grid));
                    countryMenu.addActionItem(new ActionItem(7, activity.getString(R.string.table_historical), R.drawable.ics_tool_tables));
                    countryMenu.addActionItem(new ActionItem(8, activity.getString(R.string.total_historical), R.drawable.ics_tool_stats));
                }
                countryMenu.setOnActionItemClickListener(new CountryNavigator(value, activity, country, flgSubColl));
                countryMenu.show(anchor);
                return;
            default:
                return;
        }
    }

    /**
     * Shows a quick-action menu for one verse, headed by verse.toString(). Ids 1 to 3 are always
     * present; 7 needs a positive parentId, 4 needs slideshowEnabled, 5 needs gridEnabled, and 6
     * needs both majorCode and minorCode non-zero. A null verse shows nothing, which is how
     * showActionMenu's searches end when no verse matched. CoinActionHandler2 receives the choice,
     * together with the position, filter, filterType, country string and flgSubColl passed in.
     */
    public static void showPictureMenu(boolean slideshowEnabled, boolean gridEnabled, Verse verse, final Activity activity, boolean flgSubColl, int filterType, final int position, final String country, final View anchor, final SearchFilter filter) {
        if (verse == null)
            return;

        final me.piruin.quickaction.QuickAction pictureMenu = new me.piruin.quickaction.QuickAction(activity);
        ActionItem nonAdapterItem = new ActionItem(0, verse.toString(), -1);
        pictureMenu.addActionItem(nonAdapterItem);
        pictureMenu.addActionItem(new ActionItem(1, activity.getString(R.string.show_picture), R.drawable.ics_tool_photocamera));
        pictureMenu.addActionItem(new ActionItem(2, activity.getString(R.string.coin_detail), R.drawable.ics_tool_insert));
        pictureMenu.addActionItem(new ActionItem(3, activity.getString(R.string.show_3d), R.drawable.ics_tool_3d));
        // parentId is a boxed value, so the null check must come first to avoid unboxing null.
        if (verse.parentId != null && verse.parentId > 0)
            pictureMenu.addActionItem(new ActionItem(7, activity.getString(R.string.graphic_notes), R.drawable.ics_tool_graphic_notes));
        if (slideshowEnabled)
            pictureMenu.addActionItem(new ActionItem(4, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        if (gridEnabled)
            pictureMenu.addActionItem(new ActionItem(5, activity.getString(R.string.grid), R.drawable.ics_tool_grid));
        if (verse.majorCode != 0 && verse.minorCode != 0)
            pictureMenu.addActionItem(new ActionItem(6, activity.getString(R.string.page), R.drawable.ics_tool_book));
        pictureMenu.setOnActionItemClickListener(new CoinActionHandler2(activity, verse, position, filter, filterType, country, flgSubColl));
        pictureMenu.show(anchor);
    }

    /**
     * Menu for one book, headed by its title. Ids 2 to 8 are always present. Id 1 is hidden inside
     * a CoinEditorBase activity. Ids 9 to 11 appear only when the book has attributes. Ids 12 and
     * 13 appear only inside a CoinEditorBase when the configuration is not read-only.
     * CountryActionHandler receives the book, the activity and isBlink.
     */
    public static void showCountryMenu(final Activity activity, final Book2 country, boolean isBlink, final View anchor) {
        final me.piruin.quickaction.QuickAction countryMenu = new me.piruin.quickaction.QuickAction(activity);
        ActionItem nonAdapterItem = new ActionItem(0, country.title, -1);
        countryMenu.addActionItem(nonAdapterItem);
        if (!(activity instanceof CoinEditorBase))
            countryMenu.addActionItem(new ActionItem(1, activity.getString(R.string.add), R.drawable.ics_tool_insert));
        countryMenu.addActionItem(new ActionItem(2, activity.getString(R.string.country_detail), R.drawable.ics_tool_edit));
        countryMenu.addActionItem(new ActionItem(3, activity.getString(R.string.total), R.drawable.ics_tool_stats));
        countryMenu.addActionItem(new ActionItem(4, activity.getString(R.string.files), R.drawable.ics_tool_file));
        countryMenu.addActionItem(new ActionItem(5, activity.getString(R.string.info), R.drawable.ics_tool_currencies));
        countryMenu.addActionItem(new ActionItem(6, activity.getString(R.string.grid), R.drawable.ics_tool_grid));
        countryMenu.addActionItem(new ActionItem(7, activity.getString(R.string.table_subtitle), R.drawable.ics_tool_tables));
        countryMenu.addActionItem(new ActionItem(8, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        if (country.attributes.size() > 0) {
            countryMenu.addActionItem(new ActionItem(9, activity.getString(R.string.grid_historical), R.drawable.ics_tool_grid));
            countryMenu.addActionItem(new ActionItem(10, activity.getString(R.string.table_historical), R.drawable.ics_tool_tables));
            countryMenu.addActionItem(new ActionItem(11, activity.getString(R.string.total_historical), R.drawable.ics_tool_stats));
        }
        if (activity instanceof CoinEditorBase && !AppConfig.isReadOnly()) {
            countryMenu.addActionItem(new ActionItem(12, activity.getString(R.string.set_as_default_country), R.drawable.ics_tool_pin));
            countryMenu.addActionItem(new ActionItem(13, activity.getString(R.string.remove), R.drawable.ics_tool_delete));
        }
        countryMenu.setOnActionItemClickListener(new CountryActionHandler(country, activity, isBlink));
        countryMenu.show(anchor);
    }

    /**
     * Menu for one coin; nothing is shown for null or for rowId 0. Ids 1, 2 and 13 are always
     * present. The list activity gets copy, multiple copy, change-country, remove and wanted
     * items, while every other activity gets the detail item plus move and switch-images under the
     * conditions below. Ids are not added in numeric order, so the position of an item does not
     * reveal its id.
     */
    public static void showCoinMenu(BasicMenuActivity activity, Verse currentCoin, View anchor, boolean enableViewPage, int coinIndex, SearchFilter filter) {
        if (currentCoin == null || currentCoin.rowId == 0)
            return;

        final me.piruin.quickaction.QuickAction coinMenu = new me.piruin.quickaction.QuickAction(activity);
        ActionItem nonAdapterItem = new ActionItem(0, currentCoin.label, -1);
        coinMenu.addActionItem(nonAdapterItem);
        coinMenu.addActionItem(new ActionItem(1, activity.getString(R.string.show_picture), R.drawable.ics_tool_photocamera));
        coinMenu.addActionItem(new ActionItem(2, activity.getString(R.string.show_3d), R.drawable.ics_tool_3d));
        coinMenu.addActionItem(new ActionItem(13, activity.getString(R.string.extra_pictures), R.drawable.ics_tool_extra_pictures));
        if (currentCoin.parentId != null && currentCoin.parentId > 0)
            coinMenu.addActionItem(new ActionItem(14, activity.getString(R.string.graphic_notes), R.drawable.ics_tool_graphic_notes));
        // The classes are compared exactly, so a subclass of the list activity takes the else
        // branch.
        if (activity.getClass().equals(AppState.listActivityClass)) {
            coinMenu.addActionItem(new ActionItem(9, activity.getString(R.string.copy_this), R.drawable.ics_tool_copy));
            coinMenu.addActionItem(new ActionItem(10, activity.getString(R.string.copy_multiple_this), R.drawable.ics_tool_copy));
            coinMenu.addActionItem(new ActionItem(8, activity.getString(R.string.change_country), R.drawable.ics_tool_move_country));
            coinMenu.addActionItem(new ActionItem(5, activity.getString(R.string.remove), R.drawable.ics_tool_delete));
            coinMenu.addActionItem(new ActionItem(15, activity.getString(R.string.add_to_wanted), R.drawable.ics_tool_wanted));
        }
        else {
            coinMenu.addActionItem(new ActionItem(3, activity.getString(R.string.coin_detail), R.drawable.ics_tool_insert));
            // Moving is offered only on MascheraPagina and never in read-only mode.
            if (!AppConfig.isReadOnly() && activity.getClass().equals(MascheraPagina.class)) {
                coinMenu.addActionItem(new ActionItem(11, activity.getString(R.string.move), R.drawable.ics_tool_move_off));
            }
            // Switching images needs AppState.pageCount to be exactly 2, the configuration not to
            // be read-only, and one of the page, grid or slideshow screens.
            if (!AppConfig.isReadOnly() && AppState.pageCount == 2 && (activity.getClass().equals(MascheraPagina.class) || activity.getClass().equals(MascheraGriglia.class) || activity.getClass().equals(MascheraSlideShow.class))) {
                coinMenu.addActionItem(new ActionItem(12, activity.getString(R.string.switch_images), R.drawable.ics_tool_reverse));
            }
        }
        // The page item needs the caller's enableViewPage and both codes non-zero, as in
        // showPictureMenu.
        if (enableViewPage && currentCoin.majorCode != 0 && currentCoin.minorCode != 0)
            coinMenu.addActionItem(new ActionItem(4, activity.getString(R.string.page), R.drawable.ics_tool_book));
        // A coinIndex of -1 hides the slideshow item, and a null filter hides the table item.
        if (coinIndex != -1)
            coinMenu.addActionItem(new ActionItem(6, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        if (filter != null)
            coinMenu.addActionItem(new ActionItem(7, activity.getString(R.string.table_subtitle), R.drawable.ics_tool_tables));
        coinMenu.setOnActionItemClickListener(new CoinActionHandler(activity, filter, coinIndex, currentCoin));
        coinMenu.show(anchor);
    }

    /**
     * Shows the app's tooltip for 10 seconds, while showShortToast shows it for 5.
     */
    public static void showLongToast(Context context, int resourceId) {
        TooltipUtility.showTooltip(context, context.getText(resourceId), 10000L);
    }

    public static void showShortToast(Context context, int resourceId) {
        TooltipUtility.showTooltip(context, context.getText(resourceId), 5000L);
    }

    /**
     * Creates a new document in the REPORT_PATH tree and returns it, or returns null when the
     * setting is blank. DocumentFile.createFile takes a MIME type and then a display name, so
     * folder is passed as the MIME type and filename as the name. The document provider can adjust
     * the name, for instance when a file with that name already exists.
     */
    public static DocumentFile findReportFile(String folder, String filename) {
        String path = AppConfig.getSetting("REPORT_PATH");
        if (path == null || path.trim().length() == 0)
            return null;

        // REPORT_PATH is parsed as a tree URI, the kind that DocumentFile.fromTreeUri expects.
        DocumentFile direttorio = DocumentFile.fromTreeUri(AppState.app, Uri.parse(path));
        return direttorio.createFile(
                folder,
                filename
        );
    }

    /**
     * Returns the child named folder in the REPORT_PATH tree and creates it as a directory when it
     * is absent. It returns null when the setting is blank or when creation fails.
     */
    public static DocumentFile findOrCreateReportDir(String folder) {
        String path = AppConfig.getSetting("REPORT_PATH");
        if (path == null || path.trim().length() == 0)
            return null;

        DocumentFile direttorio = DocumentFile.fromTreeUri(AppState.app, Uri.parse(path));
        DocumentFile sottoDirettorio = direttorio.findFile(folder);

        if (sottoDirettorio == null) {
            Context context = AppState.app;
            Uri uri = direttorio.getUri();

            Uri docUri = null;
            try {
                // MIME_TYPE_DIR makes the provider create a directory rather than a file. Any
                // exception is swallowed and leaves docUri null.
                docUri = DocumentsContract.createDocument(context.getContentResolver(), uri, DocumentsContract.Document.MIME_TYPE_DIR, folder);
            }
            catch(Exception e) {
                // a failed creation leaves the folder missing
            }
            // After a successful creation the folder is looked up again by name. When creation
            // threw or returned null, the method returns null.
            sottoDirettorio = docUri != null ? direttorio.findFile(folder) : null;
        }

        return sottoDirettorio;
    }

    /**
     * Creates a new report file and opens a stream to it, or returns null when REPORT_PATH is
     * blank. The caller owns the stream and must close it. FileNotFoundException comes from the
     * content resolver when the document cannot be opened.
     */
    public static OutputStream openReportOutputStream(String folder, String filename) throws FileNotFoundException {
        DocumentFile report = findReportFile(folder, filename);
        if (report == null)
            return null;

        return AppState.app.getContentResolver().openOutputStream(report.getUri());
    }

    /**
     * Sorts a value into three classes. 0 is for null, blank text, "*" or text that starts and
     * ends with "-" (a lone "-" counts). 1 is for text in square brackets such as "[12]". 2 is for
     * anything else, such as "12". The blank test comes first, so "   " is class 0.
     */
    public static int classifyValue(String version) {
        if (version == null || version.trim().length() == 0 || version.equals("*") || (version.startsWith("-") && version.endsWith("-")))
            return 0;
        else if (version.startsWith("[") && version.endsWith("]"))
            return 1;
        else
            return 2;
    }

    /**
     * Null or empty input gives an empty span without calling Html.fromHtml. On API 24 and above,
     * FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument form used on older
     * releases.
     */
    public static Spanned fromHtmlText(String source) {
        if (source == null || source.length() == 0)
            return new SpannableString("");
        else {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
                return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            else
                return Html.fromHtml(source);
        }
    }

    /**
     * Returns "" for null text, so callers can compare the result without null checks; the two
     * helpers below follow the same rule for their widget types.
     */
    public static String getTextViewTrimmed(TextView field) {
        CharSequence value = field.getText();
        if (value == null)
            return "";
        else
            return value.toString().trim();
    }

    public static String getAutoCompleteTrimmed(MyAutoCompleteView field) {
        CharSequence value = field.getText();
        if (value == null)
            return "";
        else
            return value.toString().trim();
    }

    public static String getButtonTrimmed(MyTextButton field) {
        CharSequence value = field.getText();
        if (value == null)
            return "";
        else
            return value.toString().trim();
    }

    /**
     * No unit conversion is applied; the result is in whatever units height and width are stored
     * in.
     */
    public static double getCoinArea(Verse coin) {
        return coin.height * coin.width;
    }

    /**
     * Loads the string resource and passes it through resolveAppStrings, so language markers and
     * ##key## references in it are resolved.
     */
    public static String getLocalizedString(Context context, int resourceId) {
        return resolveAppStrings(context, context.getString(resourceId));
    }

    /**
     * Three passes turn a resource text into the text for the current language. The first removes
     * only the markers around blocks meant for the current language and keeps their content. The
     * second drops every block still opened by "[##ONLY_", up to the next "##]". The third
     * replaces each ##key## with the string resource named key, in lower case. Example with
     * LANG_CHAR 'E': "a[##ONLY_E]b[ONLY_E##]c[##ONLY_N]d[ONLY_N##]e" becomes
     * "abc[##ONLY_N]d[ONLY_N##]e" after the first pass and "abce" after the second.
     */
    public static String resolveAppStrings(Context context, String stringToBeChecked) {
        String tmpTxt = stringToBeChecked;
        String res = "";
        String tmpParola = "";
        String result = "";
        // The second character of AppState.languageCode is the letter looked for inside a marker's
        // letter list, so languageCode must be at least two characters long.
        final char LANG_CHAR = AppState.languageCode.charAt(1);

        // Si eliminano tutte le stringhe specifiche per codice lingua corrente
        tmpTxt = tmpTxt.replaceAll("\\[##ONLY_[CENPS]*?" + LANG_CHAR + "[CENPS]*?]", "");
        // Both patterns accept a list of letters around the current one, so [##ONLY_CEN] opens and
        // [ONLY_CEN##] closes a block that is kept for C, E or N.
        tmpTxt = tmpTxt.replaceAll("\\[ONLY_[CENPS]*?" + LANG_CHAR + "[CENPS]*?##]", "");

        // Si cancellano tutte le altre stringhe specifiche
        for (int i = 0; i < tmpTxt.length();) {
            // A block whose opening marker survived the first pass is cut from "[##ONLY_" through
            // the first "##]" found from i, which is the end of that block's closing "[ONLY_x##]"
            // marker.
            int span = tmpTxt.indexOf("[##ONLY_", i);
            if (span != -1) {
                res = res + tmpTxt.substring(i, span);
                i = tmpTxt.indexOf("##]", i) + 3; // Shift di tre perche' contiene doppio hash + parentesi quadra
            }
            else {
                res = res + tmpTxt.substring(i);
                i = tmpTxt.length();
            }
        }

        // Si risolvono le stringhe indirette ##STRINGA##
        for (int i = 0; i < res.length(); ) {
            int posizionePrimoHash = res.indexOf("##", (i == 0) ? 0 : i + 1);
            if (posizionePrimoHash != -1) {
                result += res.substring(i, posizionePrimoHash);
                int posizioneSecondoHash = res.indexOf("##", posizionePrimoHash + 1);
                i = posizioneSecondoHash + 2; // Shift di due perche' contiene doppio hash
                try {
                    // getIdentifier returns 0 for an unknown key, and getString(0) then throws
                    // Resources.NotFoundException. The catch logs it, and the reference is dropped
                    // because i has already moved past it. For example, "See ##grid##" with a grid
                    // string of "Grid" gives "See grid".
                    String key = res.substring(posizionePrimoHash + 2, posizioneSecondoHash);
                    int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
                    tmpParola = context.getString(id);
                    result += tmpParola.toLowerCase();
                }
                catch(Exception e) {
                    logError("PocketUtility.getStringResForApp - Error", e);
                }
            }
            else {
                result += res.substring(i);
                i = res.length();
            }
        }
        return result;
    }

    /**
     * Disabling greys the icon with sepiaFilter and darkens the background by multiplying it with
     * DKGRAY. Enabling clears the icon's filter and passes the background to applyDeskFilter as
     * not selected, so the DESK_FILTER setting decides how it looks.
     */
    public static void setImageButtonEnabled(ImageButton button, boolean enabled) {
        button.setEnabled(enabled);

        if (button.getDrawable() != null)
            button.getDrawable().setColorFilter(enabled ? null : app.util.AppUtils.sepiaFilter);
        if (button.getBackground() != null) {
            Drawable tmpDrawable = button.getBackground();
            if (!enabled)
                tmpDrawable.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            else
                app.util.AppUtils.applyDeskFilter(tmpDrawable, false);
        }
    }

    /**
     * Maps the DESK_FILTER setting to a filter: "1" gives sepiaFilter, "2" vintageFilter, "4"
     * warmFilter and "3" coolFilter, but only for a drawable that is not selected. A selected
     * drawable under "3", a missing setting or any other value gets grayscaleFilter. The order of
     * the checks matters only for "3", whose selected case falls through to the last branch.
     */
    public static void applyDeskFilter(Drawable drawable, boolean selected) {
        if (drawable == null)
            return;

        String filterMode = AppConfig.getSetting("DESK_FILTER");
        if ("1".equals(filterMode))
            drawable.setColorFilter(sepiaFilter);
        else if ("2".equals(filterMode))
            drawable.setColorFilter(vintageFilter);
        else if ("4".equals(filterMode))
            drawable.setColorFilter(warmFilter);
        else if (!selected && "3".equals(filterMode))
            drawable.setColorFilter(coolFilter);
        else
            drawable.setColorFilter(grayscaleFilter);
    }

    /**
     * Gives the group a flat background colour and its TextView children the text colour; the
     * theme uses it for a group when the current theme has no drawable for it.
     */
    public static void tintGroup(ViewGroup group, int backgroundColor, int textColor) {
        group.setBackgroundColor(backgroundColor);
        // Only direct children are coloured. TextViews inside nested groups keep their colour,
        // unlike in applyBackgroundColor, which recurses.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView)
                ((TextView) child).setTextColor(textColor);
        }
    }

    public static void setChildrenEnabled(ViewGroup group, boolean enabled) {

        // Walks the children from last to first and recurses into nested groups. The home button
        // and any child tagged with a PinnedStateTag keep their current state.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getId() == R.id.actionbar_home_btn || (child.getTag() != null && child.getTag() instanceof PinnedStateTag))
                continue;

            // ImageButton is tested first so that it gets setImageButtonEnabled's filters rather
            // than a plain setEnabled. An EditText is changed only when disabling, by removing its
            // key listener, so enabling leaves it as it is.
            if (child instanceof ImageButton)
                setImageButtonEnabled((ImageButton) child, enabled);
            else if (child instanceof Button || child instanceof MySpinner)
                child.setEnabled(enabled);
            else if (child instanceof EditText && !enabled)
                ((EditText) child).setKeyListener(null);
            else if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * With useSetting, the LOCALE setting wins when it is present; otherwise the device locale's
     * language is used. "he" is returned as "iw", the older ISO code for Hebrew, so callers get a
     * single spelling.
     */
    public static String getLanguageCode(boolean useSetting) {
        String language = useSetting ? AppConfig.getSetting("LOCALE") : null;
        if (language == null)
            language = getCurrentLocale().getLanguage();
        return "he".equalsIgnoreCase(language) ? "iw" : language;
    }

    /**
     * Only a LOCALE setting of exactly "iw" (in any case) counts as right-to-left; the device
     * locale is not consulted.
     */
    public static boolean isLeftToRight() {
        return !"iw".equalsIgnoreCase(AppConfig.getSetting("LOCALE"));
    }

    public static int getGravityStart() {
        return isLeftToRight() ? android.view.Gravity.START : android.view.Gravity.END;
    }

    /**
     * Multiplies by 10 unless UNITAMISURA is "1", in which case the value passes through
     * unchanged, e.g. 2.5 becomes 25.0. convertUnitDown divides by 10 under the same rule, so
     * Down(Up(x)) gives x back, up to floating-point rounding.
     */
    public static double convertUnitUp(double raw) {
        return "1".equals(AppConfig.getSetting("UNITAMISURA")) ? raw : raw * 10;
    }

    public static double convertUnitDown(double raw) {
        return "1".equals(AppConfig.getSetting("UNITAMISURA")) ? raw : raw / 10;
    }

    /**
     * Multiplies by 100 unless UNITAMISURA is "1", e.g. 0.25 becomes 25.0.
     */
    public static double convertUnitPercent(double raw) {
        return "1".equals(AppConfig.getSetting("UNITAMISURA")) ? raw : raw * 100;
    }

    /**
     * Reads the stream to its end in 32 KB chunks and closes it; a null stream gives null. Any
     * exception, checked or not, is rethrown unchanged through rethrowUnchecked, so callers can
     * receive an IOException that is not declared. The stream is closed only on the normal path.
     */
    public static byte[] readAllBytes(InputStream is) {
        try {
            if (is == null)
                return null;

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[32768];
            int bytesRead;
            // read returns -1 at end of stream, and this call always asks for 32768 bytes, so the
            // loop ends only there.
            while ((bytesRead = is.read(data, 0, 32768)) > 0) {
                buffer.write(data, 0, bytesRead);
            }
            is.close();
            return buffer.toByteArray();
        }
        catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Uses the application context, so the drawable is resolved with the application's theme and
     * configuration rather than an activity's.
     */
    public static Drawable getDrawableRes(int res) {
        Context context = AppState.app;
        return context.getDrawable(res);
    }

    /** The icon of a grade (CoinDetailRenderer.columns, 1 to 7); null for 0, not graded. */
    public static Drawable getGradeDrawable(int grade) {
        return grade > 0 && grade < CoinDetailRenderer.columns.length ? getDrawableRes(CoinDetailRenderer.columns[grade]) : null;
    }

    /**
     * Only the same object as sourceBitmap gets a cached half; any other bitmap gets a new copy on
     * every call. For an odd width such as 101, the half is 50 pixels wide and covers columns 50
     * to 99.
     */
    public static Bitmap getRightHalf(Bitmap bitmap) {
        if (bitmap == sourceBitmap) {
            if (splitRightHalf == null)
                splitRightHalf = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
            return splitRightHalf;
        }
        return Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
    }

    /**
     * Same caching rule as getRightHalf; for a width of 101 this half covers columns 0 to 49.
     */
    public static Bitmap getLeftHalf(Bitmap bitmap) {
        if (bitmap == sourceBitmap) {
            if (splitLeftHalf == null)
                splitLeftHalf = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
            return splitLeftHalf;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
    }

    /**
     * Probes the shared external storage root by writing and then deleting a small test.txt. If
     * both steps work, the root is returned. A missing permission, a write error or a failed
     * delete returns the app-specific external files directory instead, which is itself null when
     * shared storage is unavailable.
     */
    public static File getWritableStorageDir() {
        try {
            File path = Environment.getExternalStorageDirectory();

            FileOutputStream fos = new FileOutputStream(path.getAbsolutePath() + "/test.txt");
            byte[] data = "test".getBytes();
            fos.write(data);
            fos.close();
            File file = new File(path.getAbsolutePath() + "/test.txt");
            // A failed delete is turned into an exception so that it takes the same fallback as a
            // failed write.
            if (!file.delete())
                throw new Exception();
            else
                return path;
        }
        catch (Exception ex) {
            return AppState.app.getExternalFilesDir(null);
        }
    }

    /**
     * The dialog is indeterminate, already on screen when returned and cannot be cancelled, so the
     * back key does not close it. The caller must keep the reference and dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context, int resourceId) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(resourceId));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Button styles on API 21 and above attach a StateListAnimator that sets elevation for each
     * state and would override the fixed value. Removing it lets the 10 pixels of elevation stay.
     */
    public static void setElevationCompat(View view) {
        if (view instanceof Button) {
            // Rimuovi l'animatore di elevazione predefinito
            view.setStateListAnimator(null);
        }
        // Imposta l'elevazione
        view.setElevation(10.0f);
    }

    /**
     * Returns the unrounded pixel value, e.g. 4 dp at density 2.0 gives 8.0.
     */
    public static float dpToFloat(Context context, float dp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Uses the scaled density from the display metrics, so the result follows the user's font
     * size. The cast truncates, e.g. 14.7 becomes 14.
     */
    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds the spinner adapter for a book from the distinct non-empty summaries of its verses
     * plus the names listed for its sortKey in the raw resource AppState.coinNamesResId, sorted
     * together. A null book gives an empty list. small picks the compact item layout, and the
     * adapter's backgroundColor is set to spinnerTextColor. Errors while reading the resource are
     * logged; other errors are rethrown unchecked.
     */
    public static TintedListAdapter<String> getSpinnerAdapter(Context context, Book2 book, boolean small) {
        try {
            TintedListAdapter adapter;
            if (book == null)
                adapter = new TintedListAdapter<>(context, small ? R.layout.text_small_item_layout : R.layout.spinner_big_layout, new ArrayList<>());
            else {
                // The set removes duplicate summaries; the sort below then fixes the order.
                Set<String> set = new HashSet<>();
                for (Verse coin : book.pages) {
                    if (coin.summary != null && coin.summary.length() > 0)
                        set.add(coin.summary);
                }

                ArrayList<String> summaries = new ArrayList<>(set);
                if (AppState.coinNamesResId != 0) {
                    // The map is loaded once per process and then reused for every book.
                    if (countryCollectionMap == null) {
                        Scanner reader = null;
                        countryCollectionMap = new HashMap<>();
                        try {
                            reader = new Scanner(context.getResources().openRawResource(AppState.coinNamesResId));
                            while (reader.hasNextLine()) {
                                final String line = reader.nextLine();
                                // Each line has the form key=name1,name2,..., and the key ends at
                                // the first '='. A line without '=' throws here; the catch logs
                                // it, and the map keeps only the lines read before it.
                                countryCollectionMap.put(line.substring(0, line.indexOf('=')), Arrays.asList(line.substring(line.indexOf('=') + 1).split(",")));
                            }
                        } catch (Exception ex) {
                            app.util.AppUtils.logError("PocketUtility.getAdapterZecche - Error", ex);
                        } finally {
                            if (reader != null)
                                reader.close();
                        }
                    }

                    // The map is keyed by the book's sortKey; a book without a line in the
                    // resource gets no extra names.
                    List<String> additionalCoins = countryCollectionMap.get(book.sortKey);
                    if (additionalCoins != null)
                        summaries.addAll(additionalCoins);
                }
                Collections.sort(summaries);
                adapter = new TintedListAdapter<>(context, small ? R.layout.text_small_item_layout : R.layout.spinner_big_layout, summaries);
            }
            adapter.backgroundColor = spinnerTextColor;
            return adapter;
        }
        catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * flag 1 always gives btn_cassetti_spinner_normal and ignores tima. flag 2 picks from
     * spinnerValigettaDrawables and flag 0 from spinnerBookDrawables, indexed by tima. Any other
     * flag, or a tima out of range, falls back to btn_book_spinner_brown; for example, flag 0 with
     * tima 15 falls back, because the book array holds indexes 0 to 14.
     */
    public static Drawable getSpinnerDrawable(int flag, int tima) {
        final int resourceId;
        if (flag == 1)
            resourceId = R.drawable.btn_cassetti_spinner_normal;
        else if (tima >= 0 && tima < app.util.AppUtils.spinnerValigettaDrawables.length && flag == 2)
            resourceId = app.util.AppUtils.spinnerValigettaDrawables[tima];
        else if (tima >= 0 && tima < app.util.AppUtils.spinnerBookDrawables.length && flag == 0)
            resourceId = app.util.AppUtils.spinnerBookDrawables[tima];
        else
            resourceId = R.drawable.btn_book_spinner_brown;
        return app.util.AppUtils.getDrawableRes(resourceId);
    }

    /**
     * Whether the identification pager shows its two image grids before the text table. No
     * setting changes the order, so the table comes first.
     */
    public static boolean isGridFirst() {
        return false;
    }

    /**
     * ContextCompat resolves the colour with the application's theme on every API level.
     */
    public static int getColorRes(int resourceId) {
        return androidx.core.content.ContextCompat.getColor(AppState.app, resourceId);
    }

    /**
     * Turns an eight-character yyyyMMdd string into dd/MM/yyyy by slicing, e.g. "12345678" gives
     * "78/56/1234". Null or any other length gives "". The characters are not checked to be
     * digits.
     */
    public static String formatDate(String encodedDate) {
        return encodedDate != null && encodedDate.length() == 8 ? encodedDate.substring(6) + "/" + encodedDate.substring(4, 6) + "/" + encodedDate.substring(0, 4) : "";
    }

    /**
     * Formats with the default-locale symbols and replaces ',' with '.', so 1234.5 with
     * priceFormat gives "1234.50" on any locale. priceFormat and preciseFormat have no grouping
     * separator, so every comma in their output is a decimal one. If formatting throws, zero
     * formatted with the same pattern is returned.
     */
    public static String formatNumber(DecimalFormat format, double value) {
        try {
            return format.format(value).replace(',', '.');
        }
        catch(Exception ex) {
            return format.format(0);
        }
    }

    /**
     * Appends a timestamped line to debugDir plus debug.log, but only while CONFIG_DEBUG is "1".
     * The file is opened in append mode on each call, so nothing stays open between calls.
     * Failures are printed to stderr and never reach the caller.
     */
    public static void logDebug(String text) {
        if (!"1".equals(AppConfig.getSetting("CONFIG_DEBUG")))
            return;

        try {
            PrintWriter writer = new PrintWriter(new FileOutputStream(debugDir + "debug.log", true));
            writer.println(dateFormatFull.format(Calendar.getInstance().getTime()) + " " + text);
            writer.close();
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same switch and file as logDebug and adds the stack trace of ex after the text
     * line. Errors while writing are printed and swallowed.
     */
    public static void logError(String text, Throwable ex) {
        if (!"1".equals(AppConfig.getSetting("CONFIG_DEBUG")))
            return;

        try {
            PrintWriter writer = new PrintWriter(new FileOutputStream(debugDir + "debug.log", true));
            writer.println(dateFormatFull.format(Calendar.getInstance().getTime()) + " " + text);
            ex.printStackTrace(writer);
            writer.close();
        }
        catch(Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Manufacturer and model of the device, e.g. "Google Pixel 7"; with capitalize the first letter
     * is upper case.
     */
    public static String getDeviceName(boolean capitalize) {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // When the model already begins with the manufacturer, compared without regard to case,
        // the model alone is used so that the maker is not repeated.
        String name = model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)) ? model : manufacturer + " " + model;
        if (capitalize && name.length() > 0)
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        return name;
    }

    /** Android release and API level, e.g. "14 (34)". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Display.getSize gives the area available to the app, which can leave out system decorations,
     * rather than the raw panel size.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        Point point = new Point(size.x, size.y);
        return point;
    }

    /**
     * Only ORIENTATION_PORTRAIT counts; landscape or an undefined orientation gives false.
     */
    public static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The Vibrator service is fetched once and kept in vibrator. A failed lookup leaves it null,
     * and the lookup is tried again on the next call. Nothing happens unless the VIBRATE
     * permission is granted, and duration is in milliseconds.
     */
    public static void vibrate(Context context, int duration) {
        if (vibrator == null) {
            try {
                vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            catch (Throwable t) {
                vibrator = null;
            }
        }
        if (vibrator != null && context.checkPermission(Manifest.permission.VIBRATE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            vibrator.vibrate(duration);
        }
    }

    /**
     * Maps "US", "RU" and "DE" to 1, 14 and 15; any other code, including null, gives 0.
     */
    public static int countryCodeToId(String countryCode) {
        int id = 0;
        if ("US".equals(countryCode))
            id = 1;
        else if ("RU".equals(countryCode))
            id = 14;
        else if ("DE".equals(countryCode))
            id = 15;
        return id;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, so a ContextThemeWrapper around an
     * activity gives that activity. The application context, a plain Context, or a wrapper whose
     * base is null gives null.
     */
    public static Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper))
                return null;
            context = ((ContextWrapper)context).getBaseContext();
            if (context == null)
                return null;
        }
        return (Activity)context;
    }

    /**
     * Multiplies by the density and truncates, e.g. 3 dp at density 2.625 gives 7.875 and so 7
     * pixels.
     */
    public static int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = AppState.app.getApplicationContext().getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Colours the group's background, then walks all descendants: TextViews get textColor and
     * image drawables get the filter. PorterDuff DST keeps the destination and discards the
     * filter's colour, so the image pixels are left as they are while any filter set earlier is
     * replaced. Together with alpha 255, this removes earlier greying or transparency.
     */
    public static void applyBackgroundColor(ViewGroup group, int backgroundColor, int textColor) {
        group.setBackgroundColor(backgroundColor);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.DST);
        for (int i = 0; i < group.getChildCount(); i++)
            applyColorFilter(group.getChildAt(i), filter, textColor);
        // postInvalidate may be called from any thread and schedules a redraw of the group.
        group.postInvalidate();
    }

    public static void applyColorFilter(View view, ColorFilter filter, int textColor) {
        Drawable drawable;
        // An ImageButton or ImageView that has a drawable always gets full opacity and the filter,
        // and never reaches the text or group checks.
        if (view instanceof ImageButton && ((ImageButton) view).getDrawable() != null) {
            ImageButton button = (ImageButton) view;
            button.getDrawable().setAlpha(255);
            drawable = button.getDrawable();
        }
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ImageView imageView = (ImageView) view;
            imageView.getDrawable().setAlpha(255);
            drawable = imageView.getDrawable();
        }
        else {
            // A textColor of 0 leaves text colours alone.
            if (view instanceof TextView && textColor != 0) {
                ((TextView) view).setTextColor(textColor);
                return;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++)
                    applyColorFilter(group.getChildAt(i), filter, textColor);
            }
            return;
        }
        drawable.setColorFilter(filter);
    }

    /**
     * Decodes the resource as a bitmap and stretches it to exactly newWidth × newHeight without
     * keeping the aspect ratio; for example, 48×32 scaled to 40×40 uses factors of about 0.833 and
     * 1.25. The resource must be a bitmap image, because BitmapFactory returns null for vector or
     * XML drawables and the next line would then fail. The final true turns on filtering for
     * smoother scaling.
     */
    public static Drawable createScaledDrawable(int drawableResId, int newWidth, int newHeight) {
        // Convert drawable resource ID to a Bitmap
        Bitmap originalBitmap = BitmapFactory.decodeResource(
                AppState.app.getResources(),
                drawableResId
        );

        // Get original dimensions
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // Calculate scale factors
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // Create matrix for scaling
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Create the new bitmap
        Bitmap scaledBitmap = Bitmap.createBitmap(
                originalBitmap, 0, 0, width, height, matrix, true
        );

        // Convert back to a Drawable
        return new BitmapDrawable(AppState.app.getResources(), scaledBitmap);
    }

    /**
     * Builds an ImageButton on the application context. Its icon is a square scaled to the
     * table_body_row_height dimension, and it gets the shared padding, the click listener and the
     * tag. contentDescriptionResId must name a string resource, which becomes the button's
     * accessibility label.
     */
    public static ImageButton createIconButton(int resourceId, View.OnClickListener listener, String tag, int contentDescriptionResId) {
        final ImageButton button = new ImageButton(AppState.app);
        button.setImageDrawable(createScaledDrawable(resourceId, (int) AppState.app.getResources().getDimension(R.dimen.table_body_row_height), (int) AppState.app.getResources().getDimension(R.dimen.table_body_row_height)));
        button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        button.setOnClickListener(listener);
        button.setTag(tag);
        button.setMinimumWidth((int) AppState.app.getResources().getDimension(R.dimen.width_field_year));
        button.setMaxWidth((int) AppState.app.getResources().getDimension(R.dimen.width_field_year));
        button.setMinimumHeight((int) AppState.app.getResources().getDimension(R.dimen.txtview_height));
        button.setContentDescription(AppState.app.getResources().getString(contentDescriptionResId));
        return button;
    }

    /**
     * Pads on the left with '0' up to length, e.g. ("42", 5) gives "00042". A longer input is cut
     * to its first length characters, e.g. ("123456", 4) gives "1234".
     */
    public static String padLeftZeros(String inputString, int length) {
        if (inputString.length() > length) {
            return inputString.substring(0, length);
        }
        StringBuilder sb = new StringBuilder(inputString);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Follows the same rule with trailing spaces, e.g. ("ab", 4) gives "ab  ", and ("abcdef", 3)
     * gives "abc".
     */
    public static String padRightSpaces(String inputString, int length) {
        if (inputString.length() > length) {
            return inputString.substring(0, length);
        }
        StringBuilder sb = new StringBuilder(inputString);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Looks the country up in PocketApplication.bitmapCache and falls back to the pcc_flag_btn
     * bitmap. Any error, such as the cache not being a HashMap, returns null.
     */
    public static Bitmap getFlagBitmap(String country) {
        try {
            Bitmap flag = (Bitmap) ((HashMap) PocketApplication.bitmapCache).get(country);
            if (flag == null)
                flag = BitmapFactory.decodeResource(AppState.app.getResources(), R.drawable.pcc_flag_btn);
            return flag;
        }
        catch(Throwable ex) {
            return null;
        }
    }

    /**
     * The nine drawables are loaded together on first use and kept in checkDrawables; values
     * outside 0 to 8 give null. The same Drawable instance is returned every time, so changing its
     * bounds or filter affects every place it is shown.
     */
    public static Drawable getCheckDrawable(int value) {
        if (app.util.AppUtils.checkDrawables == null)
            app.util.AppUtils.checkDrawables = new Drawable[] {
                    app.util.AppUtils.getDrawableRes(R.drawable.check_0),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_1),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_2),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_3),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_4),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_5),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_6),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_7),
                    app.util.AppUtils.getDrawableRes(R.drawable.check_8)
            };
        return value <0 || value >= app.util.AppUtils.checkDrawables.length ? null : app.util.AppUtils.checkDrawables[value];
    }

    /**
     * Returns null on any failure, out-of-memory included, so callers must check the result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        catch (Throwable e) {
            return null;
        }
    }

    /**
     * Puts the drawable on the left in left-to-right mode and on the right under "iw", at its
     * intrinsic size.
     */
    public static void setStartDrawable(TextView contentView, Drawable startDrawable) {
        contentView.setCompoundDrawablesWithIntrinsicBounds(isLeftToRight() ? startDrawable : null, null, isLeftToRight() ? null : startDrawable, null);
    }

    /**
     * Fetches checkVersioni.php for appName and returns four flags. [0] means the installed
     * versionName is lower than the server's app entry, [1] that the codici entry differs from
     * CurrencyRepository's last value, [2] that the mappe entry differs from AppInfo's map
     * version, and [3] that the ids entry differs from DeviceInfo's ids. An entry missing from the
     * reply leaves its flag false. Any exception is logged, and the flags set up to that point are
     * returned.
     */
    public static boolean[] checkVersions(Context context, String appName) {
        boolean[] updateFlags = new boolean[]{false, false, false, false};
        try {
            char[] bufferedChars = new char[255];
            InputStreamReader reader;
            URL url = new URL(AbstractDownloadTask.serviceAddress() + "checkVersioni.php?app=" + appName);
            reader = new InputStreamReader(url.openConnection().getInputStream());
            StringBuilder responseBuilder = new StringBuilder();
            try {
                int length;
                // Reads up to 255 characters at a time until read returns -1.
                while ((length = reader.read(bufferedChars, 0, 255)) > 0)
                    responseBuilder.append(new String(bufferedChars, 0, length));
            }
            finally {
                reader.close();
            }
            // The reply is name:value entries separated by '#'. An entry without ':' throws at the
            // substring below, before any flag is set, so all four flags stay false.
            String versionLines[] = responseBuilder.toString().split("#");

            String appVersion = null;
            String mapsVersion = null;
            String valuesVersion = null;
            String deviceIds = null;

            for(String vers : versionLines) {
                int index = vers.indexOf(':');
                String resName = vers.substring(0, index);

                // Unknown names are ignored, and a repeated name keeps its last value.
                switch (resName) {
                    case "app":
                        appVersion = vers.substring(index + 1);
                        break;
                    case "mappe":
                        mapsVersion = vers.substring(index + 1);
                        break;
                    case "codici":
                        valuesVersion = vers.substring(index + 1);
                        break;
                    case "ids":
                        deviceIds = vers.substring(index + 1);
                        break;
                }
            }

            // Both versions are parsed as decimal numbers and compared numerically, so text that
            // does not parse as a double, such as a version with two dots, throws
            // NumberFormatException and ends the check with the remaining flags false.
            if (appVersion != null)
                updateFlags[0] = Double.parseDouble(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName) < Double.parseDouble(appVersion);
            if (valuesVersion != null)
                updateFlags[1] = !valuesVersion.equals(CurrencyRepository.getLastValuteValue());
            if (mapsVersion != null)
                updateFlags[2] = !mapsVersion.equals(AppInfo.getMapVersion());
            if (deviceIds != null)
                updateFlags[3] = !deviceIds.equals(DeviceInfo.getDeviceIds());
        }
        catch (Throwable e) {
            logError("PocketUtility.checkVersions.5 - Error", e);
        }
        return updateFlags;
    }

    /**
     * The result is "android_id#", then Build.ID, then the literal "#SERIAL".
     */
    public static String getDeviceId() {
        StringBuilder sb = new StringBuilder("");

        sb.append("android_id#").append(Build.ID);
        sb.append("#SERIAL");

        return sb.toString();
    }

    /**
     * Encodes each group of three bytes as four characters of base64Alphabet and pads the last
     * group with '=' (index 64). The output length is ((n + 2) / 3) * 4, so 2 bytes give 4
     * characters and an empty array gives "". For example, "Ma" (0x4D, 0x61) packs to 0x4D6100,
     * splits into 19, 22, 4 and one padding slot, and gives "TWE=".
     */
    public static String base64Encode(final byte[] input) {
        char[] output = new char[((input.length + 2) / 3) * 4];

        for (int i = 0, index = 0; i < input.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;

            // Masking with 0xFF turns a negative Java byte into 0 to 255 before it is shifted in,
            // e.g. (byte) 0xF0 gives 240, not -16.
            int val = (0xFF & (int) input[i]);
            val <<= 8;
            if ((i + 1) < input.length) {
                val |= (0xFF & (int) input[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < input.length) {
                val |= (0xFF & (int) input[i + 2]);
                quad = true;
            }
            // The characters are filled from last to first, shifting six bits off each time. trip
            // and quad decide whether the third and fourth characters carry data or padding.
            output[index + 3] = base64Alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            output[index + 2] = base64Alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            output[index + 1] = base64Alphabet[val & 0x3F];
            val >>= 6;
            output[index + 0] = base64Alphabet[val & 0x3F];
        }
        return new String(output);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged, and
        // callers infer T as RuntimeException, which keeps throws clauses out of their signatures.
        // The return type lets callers write "throw rethrowUnchecked(e)" so the compiler sees that
        // path end, although the method never returns.
        throw (T) thrown;
    }
}
