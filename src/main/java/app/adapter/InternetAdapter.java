/*
 * Fetches a catalogue web site's pages and images for the download task it extends.
 * downloadCountries fills AppState.app.catalogItems from the site's index page. downloadCoins
 * returns a country's notes from the AppState.app.itemsByName cache or scrapes them with
 * scrapeNotes, and the image methods fetch two pictures and join them side by side. fillItem
 * copies one row of string columns into a Verse. The int-returning loaders answer 1 on success, -1
 * when the host cannot be resolved and 0 on any other failure, and each first calls setMax2 with
 * the number of updateProgress steps a full run reports.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.AppState;

import app.util.AbstractDownloadTask;
import app.util.AppConfig;
import app.util.AppUtils;

import app.model.Book2;
import app.model.Verse;

public class InternetAdapter extends AbstractDownloadTask {

    public InternetAdapter(BasicMenuActivity activity, int command, boolean isNote, List<String> parameters)
    {
        super(activity, command, isNote, parameters);
    }

    /**
     * Downloads one image, from the address built by the field adapter.
     */
    public static Bitmap downloadBitmap(String imageId) throws IOException
    {
        // getLabel on AppState.fontStore turns the id into a URL, and the whole response is read
        // into memory before decoding; decodeByteArray returns null when the bytes are not an
        // image.
        byte[] data = AppUtils.readAllBytes(new URL(AppState.fontStore.getLabel(imageId)).openStream());
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Expects an identifier of the form "first|second", the format scrapeNotes writes into
     * extraInfo; without a "|" the second lookup throws. The canvas is as wide as both images and
     * as tall as the first, so 300x200 and 280x220 pictures give 580x200 and the second loses its
     * bottom 20 rows.
     */
    @Override
    public byte[] downloadPicture(String picveIdentifier) throws IOException
    {
        String[] ids = picveIdentifier.split("\\|");
        Bitmap bitmap1 = downloadBitmap(ids[0]);
        Bitmap bitmap2 = downloadBitmap(ids[1]);
        Bitmap joined = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the encoded bytes are
        // returned rather than the bitmap.
        joined.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
        return bitmapStream.toByteArray();
    }

    /**
     * Does the same join as downloadPicture but keeps the result in the inherited loadedBitmap
     * field instead of encoding it. On any failure that field is reset to null, so a picture from
     * an earlier call is not left behind.
     */
    @Override
    public int loadItemBitmap(String imageIdentifier)
    {
        try {
            setMax2(1);
            String[] imageIds = imageIdentifier.split("\\|");
            Bitmap bitmap1 = downloadBitmap(imageIds[0]);
            Bitmap bitmap2 = downloadBitmap(imageIds[1]);
            loadedBitmap = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(loadedBitmap);
            canvas.drawBitmap(bitmap1, 0, 0, null);
            canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
            updateProgress();
            return 1;
        } catch (UnknownHostException e) {
            loadedBitmap = null;
            return -1;
        } catch (Throwable e) {
            loadedBitmap = null;
            return 0;
        }
    }

    /**
     * Loads the notes of a country, from the cache or from the internet.
     */
    @Override
    public int downloadCoins(String url)
    {
        try {
            setMax2(2);
            currentItems = AppState.app.itemsByName.get(url);
            if (currentItems != null) {
                // A cached list is reused as is, but each note's pinned flag is cleared and its
                // issueIndex set to 0, whereas freshly scraped notes start with issueIndex 1.
                for (Verse verse : currentItems) {
                    verse.pinned = false;
                    verse.issueIndex = 0;
                }
            } else {
                currentItems = new ArrayList<>();
                // The list is cached only once the scrape has returned, so a failed download is
                // not kept.
                currentItems.addAll(scrapeNotes(url));
                AppState.app.itemsByName.put(url, currentItems);
            }

        } catch (UnknownHostException e) {
            return -1;
        } catch (Throwable e) {
            return 0;
        }
        return 1;
    }

    /**
     * Reads the notes listed on a country page.
     */
    public static List<Verse> scrapeNotes(String url) throws UnknownHostException
    {
        List<Verse> result = new ArrayList<>();
        try {
            String notesString = "name='notes[s";
            String ricerca1 = "<td align=center>";
            String caption = "Tip('<img src=\\'";
            char[] buffer;
            int bytesLetti, startIndex, stopIndex;
            buffer = new char[32768];
            url = "http://" + url;
            URL uri = new URL(url);
            URLConnection connection = uri.openConnection();
            InputStreamReader inputStream = new InputStreamReader(connection.getInputStream());
            StringBuilder sb = new StringBuilder();
            try {
                // Reads the page in chunks of up to 32768 chars until read returns -1 at end of
                // stream; the reader decodes with the platform default charset.
                while ((bytesLetti = inputStream.read(buffer, 0, 32768)) > 0) {
                    sb.append(buffer, 0, bytesLetti);
                }
            } finally {
                inputStream.close();
            }
            String allTags = sb.toString();

            // The lowercase copy is used only to find "</tr>" regardless of case. Its positions
            // are then applied to sb, so both strings must keep the same length.
            allTags = allTags.toLowerCase(Locale.US);
            updateProgress();
            int index = 0;
            int idx = 0;
            int imageCounter = 0;
            Book2 project = new Book2();
            // Each occurrence of the notes marker starts one note; this search runs on sb and is
            // therefore case-sensitive.
            while ((index = sb.indexOf(notesString, index)) != -1) {
                Verse verse = new Verse(project);
                verse.issueIndex = 1;
                // The cell is cut from past the "<td align=center>" tag up to the row's "</tr>".
                // keyword keeps the whole raw cell and description the text before its first tag.
                idx = sb.indexOf(ricerca1, index) + 1;
                startIndex = idx + ricerca1.length();
                stopIndex = allTags.indexOf("</tr>", idx);
                String scriptTD = sb.substring(startIndex, stopIndex).trim();
                verse.keyword = scriptTD;
                verse.description = scriptTD.substring(0, scriptTD.indexOf("<"));
                idx = scriptTD.indexOf(caption);
                // When the cell carries a tooltip with two image sources, extraInfo becomes
                // "first|second", which downloadPicture and loadItemBitmap split. Otherwise a
                // running counter is stored, so the first two imageless notes get "1" and "2".
                if (idx != -1) {
                    startIndex = idx + caption.length();
                    stopIndex = scriptTD.indexOf("\\'>", startIndex);
                    verse.extraInfo = scriptTD.substring(startIndex, stopIndex);
                    idx = scriptTD.indexOf("<br><img src=\\'", idx);
                    startIndex = idx + ("<br><img src=\\'").length();
                    stopIndex = scriptTD.indexOf("\\'>", startIndex);
                    verse.extraInfo += "|" + scriptTD.substring(startIndex, stopIndex);
                } else {
                    imageCounter++;
                    verse.extraInfo = imageCounter + "";
                }
                // The remark is the content of the last cell, between the final "</td><td>" and
                // the final "</td>", cut at any "<font" tag.
                idx = scriptTD.lastIndexOf("</td><td>");
                startIndex = idx + "</td><td>".length();
                stopIndex = scriptTD.lastIndexOf("</td>");
                verse.remark = scriptTD.substring(startIndex, stopIndex);
                idx = verse.remark.indexOf("<font");
                if (idx != -1) {
                    verse.remark = verse.remark.substring(0, idx);
                }
                verse.label = verse.remark;
                // Notes with an empty remark are dropped. hasImage is set after add, which still
                // reaches the listed object because the list holds the same reference.
                if (verse.label.length() > 0) {
                    result.add(verse);
                }
                verse.hasImage = !"".equals(verse.extraInfo);
                // Adding 10, which is less than the marker's 13 characters, moves past the current
                // match's start, so the next search finds the following note.
                index += 10;
            }
            updateProgress();
        } catch (UnknownHostException e) {
            throw e;
        } catch (Throwable e) {
            AppUtils.logError("InternetAdapterAdapter.recuperaElencoMoneteDaPagina - Error", e);
        }
        return result;
    }

    @Override
    public void postProcess()
    {
        //NOP
    }

    /**
     * Loads the list of countries from the internet.
     */
    @Override
    public int downloadCountries()
    {
        try {
            setMax2(2);
            // Replaced before downloading, in the list MascheraDownload reads for the site. On
            // failure it keeps whatever was added up to that point.
            List<Book2> countries = new ArrayList<>();
            AppState.app.catalogItems = countries;
            char[] buffer = new char[32768];
            String ricerca1 = ">Choose a country";
            String ricerca2 = "</SELECT>";
            String ricerca3 = "<OPTION VALUE=\"";
            String ricerca4 = "\">";
            URL uri = new URL(catalogueAddress() + "index.php");
            URLConnection connection = uri.openConnection();
            InputStreamReader inputStream = new InputStreamReader(connection.getInputStream());
            StringBuilder sb = new StringBuilder();
            int bytesLetti;
            try {
                while ((bytesLetti = inputStream.read(buffer, 0, 32768)) > 0) {
                    sb.append(buffer, 0, bytesLetti);
                }
            } finally {
                inputStream.close();
            }
            updateProgress();

            // Only the text between ">Choose a country" and "</SELECT>" is scanned, and every
            // marker here is matched case-sensitively against the raw page.
            int startIndex = sb.indexOf(ricerca1) + ricerca1.length();
            int stopIndex = sb.indexOf(ricerca2);
            String scriptString = sb.substring(startIndex, stopIndex);
            int index = 0;
            int idx = 0;

            // An empty Book2 always goes first, so country entries start at index 1.
            countries.add(new Book2());

            // For <OPTION VALUE="eu/italy">Italy followed by a newline, sortKey is "eu/italy",
            // description "italy" and title "Italy". A value without "/" gives lastIndexOf -1, so
            // description is the whole value.
            while ((index = scriptString.indexOf(ricerca3, index)) != -1) {
                idx = scriptString.indexOf(ricerca4, index);
                Book2 country = new Book2();
                countries.add(country);
                startIndex = index + ricerca3.length();
                stopIndex = idx;
                country.sortKey = scriptString.substring(startIndex, stopIndex).trim();
                country.description = country.sortKey.substring(country.sortKey.lastIndexOf('/') + 1);
                startIndex = idx + ricerca4.length();
                stopIndex = scriptString.indexOf('\n', startIndex);
                country.title = scriptString.substring(startIndex, stopIndex).trim();
                // Stepping 10 past the start of the current option tag lets the search resume
                // after it.
                index += 10;
            }
            updateProgress();
        } catch (UnknownHostException e) {
            return -1;
        } catch (Throwable e) {
            return 0;
        }
        return 1;
    }

    /**
     * Joins the two images of a row side by side.
     */
    @Override
    public Bitmap buildBitmap(String[] row)
    {
        // row[8] and row[9] hold the two image identifiers. The second picture is passed the
        // first's width and height for scaling, and the result is twice the first's width: a
        // 400x250 front gives 800x250, with the back drawn from x 400.
        try {
            byte[] bitmapData = downloadItemImage(row[8]);
            Bitmap obverse = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            updateProgress();
            bitmapData = downloadItemImage(row[9]);
            Bitmap reverse = AppUtils.scaleBitmap(BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length), obverse.getWidth(), obverse.getHeight());
            Bitmap resultBmp = Bitmap.createBitmap(2 * obverse.getWidth(), obverse.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(resultBmp);
            tempCanvas.drawBitmap(obverse, 0, 0, null);
            if (reverse != null) {
                tempCanvas.drawBitmap(reverse, resultBmp.getWidth() >> 1, 0, null);
            }
            updateProgress();
            return resultBmp;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void fillItem(Verse o, String[] row)
    {
        // Columns read: 0 label, 3 description, 4 and 5 start and end dates cut as yyyy-mm-dd, 6
        // mintage, 7 title, 13 price, 14 width, 15 height, 20 and 21 remarks. Any unparsable
        // number becomes 0.
        o.label = row[0];
        o.description = row[3];
        try {
            o.yearFrom = Integer.parseInt(row[4].substring(0, 4));
        } catch (Exception e) {
            o.yearFrom = 0;
        }
        try {
            o.yearTo = Integer.parseInt(row[5].substring(0, 4));
        } catch (Exception e) {
            o.yearTo = 0;
        }
        // The date parts are kept only when the start year is known and either the end year equals
        // it, or the end year is 0 while the start is longer than a year. "1985-06-12" with "1985"
        // gives 1985, 6 and 12, while "1985" with "1990" zeroes all three.
        if ((o.yearFrom == 0) || !((o.yearTo == o.yearFrom) || (row[4].length() > 4 && o.yearTo == 0))) {
            o.chapterNumber = 0;
            o.monthNumber = 0;
            o.dayNumber = 0;
        } else {
            o.chapterNumber = o.yearFrom;
            try {
                o.monthNumber = Integer.parseInt(row[4].substring(5, 7));
            } catch (Exception e) {
                o.monthNumber = 0;
            }
            try {
                o.dayNumber = Integer.parseInt(row[4].substring(8));
            } catch (Exception e) {
                o.dayNumber = 0;
            }
        }
        try {
            o.mintage = Long.parseLong(row[6]);
        } catch (Exception e) {
            o.mintage = 0;
        }
        o.title = row[7];
        try {
            o.price = Double.parseDouble(row[13]);
        } catch (Exception e) {
            o.price = 0;
        }
        try {
            o.width = Double.parseDouble(row[14]);
        } catch (Exception e) {
            o.width = 0;
        }
        try {
            o.height = Double.parseDouble(row[15]);
        } catch (Exception e) {
            o.height = 0;
        }
        try {
            // "iw" is first mapped to "he", which never equals "en", so only an English locale
            // reads column 21 and every other language reads column 20. A short row leaves remark
            // empty.
            final String language = AppUtils.getCurrentLocale().getLanguage();
            o.remark = row["en".equals("iw".equals(language) ? "he" : language) ? 21 : 20];
        } catch (Exception e) {
            o.remark = "";
        }
        // With the UNITAMISURA setting at "0", both sizes are multiplied by 10, so 7.5 becomes 75.
        if ("0".equals(AppConfig.getSetting("UNITAMISURA"))) {
            o.height = o.height * 10;
            o.width = o.width * 10;
        }
    }

}
