package app.model;

/**
 * Membership of a country in a currency group (table NazioneValutaGruppoNazione).
 */
public class DownloadItem {
    public int uid;
    public int idGruppo;
    public String codiceNazione;
}
