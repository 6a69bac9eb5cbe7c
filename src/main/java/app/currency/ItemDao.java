package app.currency;

import app.entity.BarEntry;
import app.entity.CountryItem;
import app.entity.DownloadItem;
import app.entity.ImportedPeriod;
import app.entity.RecordEntry;

import d1.d_2;

import java.util.List;

public interface ItemDao {
    void clearItems();

    void insertItems(CountryItem... items);

    List<CountryItem> getAllItems();

    CountryItem findByName(String name);

    List<CountryItem> findItemsByDate(d_2 query);

    void clearRecords();

    void insertRecords(RecordEntry... records);

    /**
     * getAllRecords returns CountryItem while findRecordsByName returns RecordEntry, so the two
     * record queries yield different types.
     */
    List<CountryItem> getAllRecords();

    List<RecordEntry> findRecordsByName(String name);

    void insertBars(BarEntry... bars);

    List<BarEntry> getAllBars();

    void insertDownloads(DownloadItem... downloads);

    List<DownloadItem> findDownloadsByType(int type);

    void insertTags(ImportedPeriod... tags);

    List<ImportedPeriod> findTags(String countryCode);
}
