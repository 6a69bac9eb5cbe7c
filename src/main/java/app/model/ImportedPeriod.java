package app.model;

/**
 * Currency of a country for a period of years (table Valuta).
 */
public class ImportedPeriod {
    public int uid;
    public String codiceNazione;
    public String nazione;
    public String cod3;
    public String sovereign;
    public String codValuta;
    public String numericCode;
    public String nomeValuta;
    public String periodo;
    public String conversione;
    public String divisioni;
    public int i1;
    public int f1;
    public int i2;
    public int f2;
}
