package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.images.BitmapLoader;
import app.model.Book2;
import app.model.Reference2;
import app.model.Verse;
import app.ui.tasks.AppState;

/**
 * The online catalogue account handler kept in AppState.dbHandler. The account name and key it
 * stands for are the shared Defaults.currentValue and Defaults.currentKey, which
 * PocketApplication.loadConfiguration fills and the Colnect settings dialog saves.
 * <p>
 * It does the Colnect side of the downloads (commands 10 to 13, 15 and 16 of AbstractDownloadTask)
 * from the documents under the setting service.colnect that README.md describes; the account's
 * lists (the login state have, wanted, swap) are asked with the account and key.
 */
public abstract class CatalogAdapter extends Defaults {
    private static final String[] ACCOUNT_LISTS = {"", "have", "wanted", "swap"};

    /** Address of the Colnect service, ending with '/'. */
    public static String address() {
        return System.getProperty("service.colnect", "http://colnect.example/");
    }

    /** Address of the Colnect thumbnails (DownloadTableAdapter), ending with '/'. */
    public static String thumbnailsAddress() {
        return System.getProperty("service.colnect.thumbnails", "http://i.colnect.net/images/t/");
    }

    /** countries.json: a country's id and name, its sets and themes (the filter's spinners). */
    public static class Country {
        public String id;
        public String name;
        public List<Reference2> sets = new ArrayList<>();
        public List<Reference2> themes = new ArrayList<>();
    }

    /** 10: the countries into AppState.app.favoriteItems, an empty one first (no country, no set, no theme). */
    public int downloadCountries(AbstractDownloadTask task) throws IOException {
        task.setMax2(1);
        List<Book2> countries = new ArrayList<>(List.of(new Book2()));
        for (Country read : task.readDocument(address() + "countries.json", Country[].class)) {
            Book2 country = new Book2();
            country.sortKey = read.id;
            country.title = read.name;
            country.bookmarks.add(new Reference2());
            country.bookmarks.addAll(read.sets);
            country.marks.add(new Reference2());
            country.marks.addAll(read.themes);
            countries.add(country);
        }
        AppState.app.favoriteItems = countries;
        AbstractDownloadTask.updateProgress();
        return 1;
    }

    /**
     * 11: the items of the country whose id is filter[0] into currentItems. The filter's other
     * values, when given (MascheraDownload's btnFiltro), keep the items from year 1 to year 2, of
     * set 3 and theme 4, in the account's list 5 (login state), whose value holds 6 and whose
     * catalogue number holds 7; empty values keep all.
     */
    public int downloadCoins(AbstractDownloadTask task, List<String> filter) throws IOException {
        task.setMax2(1);
        List<String> accountList = filter.size() < 8 || "0".equals(filter.get(5)) ? null : Arrays.asList(task.readDocument(address() + "users/"
                + URLEncoder.encode(currentValue, "UTF-8") + "/" + ACCOUNT_LISTS[Integer.parseInt(filter.get(5))] + ".json?key="
                + URLEncoder.encode(currentKey, "UTF-8"), String[].class));
        Book2 project = new Book2();
        project.sortKey = filter.get(0);
        List<Verse> items = new ArrayList<>();
        for (String[] row : task.readDocument(address() + "countries/" + URLEncoder.encode(filter.get(0), "UTF-8") + ".json", String[][].class)) {
            Verse item = new Verse(project);
            task.fillItem(item, row);
            item.rowId = Long.parseLong(row[1]);
            item.extraInfo = row[8] + "|" + row[9];
            item.hasImage = row[8].length() > 0;
            if (filter.size() < 8 || ((filter.get(1).isEmpty() || item.yearFrom >= Integer.parseInt(filter.get(1)))
                    && (filter.get(2).isEmpty() || item.yearFrom <= Integer.parseInt(filter.get(2)))
                    && (filter.get(3).isEmpty() || filter.get(3).equals(row[10]))
                    && (filter.get(4).isEmpty() || filter.get(4).equals(row[11]))
                    && (accountList == null || accountList.contains(row[1]))
                    && item.label.toUpperCase(Locale.getDefault()).contains(filter.get(6).toUpperCase(Locale.getDefault()))
                    && item.description.toUpperCase(Locale.getDefault()).contains(filter.get(7).toUpperCase(Locale.getDefault())))) {
                items.add(item);
            }
        }
        AbstractDownloadTask.currentItems = items;
        AbstractDownloadTask.updateProgress();
        return 1;
    }

    /** 12: the detail of the listed item with the given id (items/ID.json, its row) and its picture. */
    public int loadItemDetail(AbstractDownloadTask task, String id) throws IOException {
        Verse item = findListed(id);
        if (item == null) {
            return 0;
        }
        task.setMax2(1);
        String[] row = task.readDocument(address() + "items/" + URLEncoder.encode(id, "UTF-8") + ".json", String[].class);
        // the editor gets a copy, the listed row stays as it is
        Verse detail = Verse.copyOf(item, Verse.class);
        task.fillItem(detail, row);
        AppState.app.logoBitmap = (row[8] + row[9]).isEmpty() ? null : picture(task, row[8] + "|" + row[9]);
        AppState.app.selectedItem = detail;
        AbstractDownloadTask.updateProgress();
        return 1;
    }

    /** 13: the picture of the listed item with the given id into loadedBitmap. */
    public int loadItemBitmap(AbstractDownloadTask task, String id) throws IOException {
        Verse item = findListed(id);
        if (item == null) {
            return 0;
        }
        task.setMax2(1);
        AbstractDownloadTask.loadedBitmap = picture(task, item.extraInfo);
        AbstractDownloadTask.updateProgress();
        return 1;
    }

    /** 15 and 16: the picture bytes of an item, its pictures' ids joined by '|'. */
    public byte[] downloadPicture(AbstractDownloadTask task, String ids) throws IOException {
        return BitmapLoader.toBytes(picture(task, ids));
    }

    private static Verse findListed(String id) {
        for (Verse listed : AbstractDownloadTask.currentItems) {
            if (id.equals(String.valueOf(listed.rowId))) {
                return listed;
            }
        }
        return null;
    }

    /** The front picture (pictures/ID.jpg) with the back one, when there is one, at its right. */
    private static Bitmap picture(AbstractDownloadTask task, String ids) throws IOException {
        String[] id = ids.split("\\|");
        byte[] data = task.downloadItemImage(address() + "pictures/" + URLEncoder.encode(id[0], "UTF-8") + ".jpg");
        Bitmap front = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (id.length < 2) {
            return front;
        }
        data = task.downloadItemImage(address() + "pictures/" + URLEncoder.encode(id[1], "UTF-8") + ".jpg");
        Bitmap back = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap joined = Bitmap.createBitmap(front.getWidth() + back.getWidth(), Math.max(front.getHeight(), back.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        canvas.drawBitmap(front, 0, 0, null);
        canvas.drawBitmap(back, front.getWidth(), 0, null);
        return joined;
    }
}
