package app.model;

/**
 * Group of currency countries (table NazioneValutaGruppo).
 */
public class NazioneValutaGruppo {
    public int id;
    public String nome;
}
