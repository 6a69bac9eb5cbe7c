package app.model;

/**
 * One row of the catalog table: a PDF catalogue volume and the range of years it covers.
 * Standard entries (the first rows of the PDF settings, the first commit's "subcollection"
 * volumes, whose last page read is kept per country in Book2.counters[index]) serve every
 * country; the others belong to countryCode and keep their page in the country's highlights.
 */
public class CatalogEntry {
    /** position of the entry, stored in the idx column */
    public int index;
    /** document URI of the PDF file */
    public String uri;
    public String name;
    public int yearFrom;
    public int yearTo;
    /** true for a general catalogue, false for a country-specific one */
    public boolean standard;
    public String countryCode;

    public CatalogEntry() {
    }

    public CatalogEntry(int index, String uri, String name, int yearFrom, int yearTo, boolean standard, String countryCode) {
        this.index = index;
        this.uri = uri;
        this.name = name;
        this.yearFrom = yearFrom;
        this.yearTo = yearTo;
        this.standard = standard;
        this.countryCode = countryCode;
    }
}
