package app.model;

/**
 * Country of the currency tables (table NazioneValuta).
 */
public class CountryItem {
    public String codice;
    public String nome;
    public int conValute;
}
