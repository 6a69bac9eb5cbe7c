package app.model;

import java.io.Serializable;

/**
 * Country of the currency tables (table NazioneValuta).
 */
public class CountryItem implements Serializable {
    public String codice;
    public String nome;
    public int conValute;
    /** ticked in a list of countries to add (not stored) */
    public boolean selected;

    /** The spinners of the currency screens show the country's name. */
    @Override
    public String toString() {
        return nome;
    }
}
