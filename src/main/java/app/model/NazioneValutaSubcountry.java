package app.model;

/**
 * Subcountry of a currency country (table NazioneValutaSubcountry).
 */
public class NazioneValutaSubcountry {
    public int uid;
    public String codicePadre;
    public String codice;
    public String nome;
}
