/*
 * Declares storage operations for country items, subcountry records, groups, downloads and
 * imported periods, mostly as batch inserts, clears and lookups.
 */
package app.currency;

import app.model.NazioneValutaGruppo;
import app.model.CountryItem;
import app.model.DownloadItem;
import app.model.ImportedPeriod;
import app.model.NazioneValutaSubcountry;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

public interface ItemDao {
    void clearItems();

    void insertItems(CountryItem... items);

    List<CountryItem> getAllItems();

    CountryItem findByName(String name);

    /**
     * The caller builds the whole query, so its SQL and bound arguments alone decide which rows
     * come back.
     */
    List<CountryItem> findItemsByDate(SupportSQLiteQuery query);

    void clearRecords();

    void insertRecords(NazioneValutaSubcountry... records);

    /**
     * getAllRecords returns CountryItem while findRecordsByName returns NazioneValutaSubcountry, so the two
     * record queries yield different types.
     */
    List<CountryItem> getAllRecords();

    List<NazioneValutaSubcountry> findRecordsByName(String name);

    void insertBars(NazioneValutaGruppo... bars);

    List<NazioneValutaGruppo> getAllBars();

    void insertDownloads(DownloadItem... downloads);

    List<DownloadItem> findDownloadsByType(int type);

    void insertTags(ImportedPeriod... tags);

    /**
     * Imported periods are filtered by a country code string.
     */
    List<ImportedPeriod> findTags(String countryCode);
}
