/*
 * Groups a title and subtitle with a list of ImportedPeriod items and a list of
 * NazioneValutaGruppo groups; both lists start empty and are filled by callers.
 */
package app.grid;

import java.util.ArrayList;
import java.util.List;

import app.model.NazioneValutaGruppo;
import app.model.ImportedPeriod;

public class Section {
    public final String title;
    public final String subtitle;
    public final List<ImportedPeriod> items;
    public final List<NazioneValutaGruppo> groups;

    public Section(String title,String subtitle){
        super();
        this.title=title;
        this.subtitle=subtitle;
        items=new ArrayList<>();
        groups=new ArrayList<>();
    }
}
