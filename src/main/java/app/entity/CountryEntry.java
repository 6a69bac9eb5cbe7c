package app.entity;

/**
 * Identification text of a country (table IdentificatoreTxt).
 */
public class CountryEntry {
    public int id;
    public String text;
    public String nation;
    public int standard;
}
