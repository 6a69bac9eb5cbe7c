package app.grid;

import java.io.Serializable;

/**
 * One difference found by the synchronisation within a section (Material.items): the name of what
 * differs, its title, its code and how many items are concerned. SynchDifferencesAdapter shows
 * them as table rows.
 */
public class SynchDifference implements Serializable {
    public String name;
    public String title;
    public String code;
    public int count;
}
