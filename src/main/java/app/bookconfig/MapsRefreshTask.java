/*
 * Runnable that fills the maps table of MapsConfigTable from a list of cached files. Kind 0 does
 * the first load: it merges each new .svg file name into svgNames, builds the spinner adapter from
 * it, adds one row per map saved in the MAPPE setting and disables saving. Any other kind merges
 * newly found .svg names into an already loaded table and rebuilds the adapter. Both change
 * svgNames in place, so the list passed in grows too.
 */
package app.bookconfig;

import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.entity.CacheEntry;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.TintedListAdapter;

public final class MapsRefreshTask implements Runnable {

    public final MapsConfigTable owner;
    /**
     * Raw lists whose items are cast to CacheEntry; files may be null, and then no names are
     * merged.
     */
    public final List files;
    public final ArrayList svgNames;
    public final int kind;

    public MapsRefreshTask(MapsConfigTable owner, List files, ArrayList svgNames, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.files = files;
        this.svgNames = svgNames;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MapsConfigTable table = owner;
                List files = this.files;
                ArrayList svgNames = this.svgNames;
                Objects.requireNonNull(table);
                if (files != null) {
                    Iterator iterator = files.iterator();
                    while (iterator.hasNext()) {
                        CacheEntry entry = (CacheEntry) iterator.next();
                        // The extension test lowercases with the default locale, so A.SVG also
                        // counts; a name already in svgNames is not added twice.
                        if (entry != null && entry.fileName.toLowerCase(Locale.getDefault()).endsWith(".svg") && !svgNames.contains(entry.fileName)) {
                            svgNames.add(entry.fileName);
                        }
                    }
                }
                table.mapAdapter = new TintedListAdapter<>(
                        table.config, R.layout.spinner_big_layout, svgNames);
                // MAPPE holds entries split on '|', each mapFile:name:flag1:flag2:flag3:flag4, the
                // format buildMapsConfig writes.
                String mappe = AppConfig.getSetting("MAPPE");
                if (mappe != null && mappe.length() > 0) {
                    String[] split1 = mappe.split("\\|");
                    String tmp = "";
                    for (String item : split1) {
                        if (tmp.length() > 0) {
                            item = tmp + "|" + item;
                        }
                        String[] split2 = item.split(":");
                        // An entry with fewer than three fields is kept in tmp and joined to the
                        // next one, so a '|' inside a name survives. Example:
                        // "a.svg:Na|me:1:0:0:0" splits into "a.svg:Na" and "me:1:0:0:0"; the first
                        // is carried, and the join has six fields. A short fragment left at the
                        // end is dropped.
                        if (split2.length < 3) {
                            tmp = item;
                        } else {
                            tmp = "";
                            // Fields 2 to 5 are the four background flags; missing ones beyond
                            // field 2 default to false, so a.svg:Name:1 still loads.
                            boolean fondo = split2[2].equals("1");
                            boolean sfondo1 = split2.length > 3 && split2[3].equals("1");
                            boolean sfondo2 = split2.length > 4 && split2[4].equals("1");
                            boolean sfondo3 = split2.length > 5 && split2[5].equals("1");
                            table.addMapRow(split2[0], split2[1], fondo, sfondo1, sfondo2, sfondo3);
                        }
                    }
                }
                // Runs after all rows are added, so the load ends with saving disabled.
                table.config.applySaveEnabled(false);
                break;
            case 1:
            default:
                Objects.requireNonNull(owner);
                // Null entries are skipped; any other failure while merging is logged, and the
                // adapter is still rebuilt below.
                try {
                    if (this.files != null) {
                        Iterator iterator1 = this.files.iterator();
                        while (iterator1.hasNext()) {
                            CacheEntry entry = (CacheEntry) iterator1.next();
                            if (entry != null && entry.fileName.toLowerCase(Locale.getDefault()).endsWith(".svg")) {
                                if (!this.svgNames.contains(entry.fileName)) {
                                    this.svgNames.add(entry.fileName);
                                    // Only when the table has a child besides its first; the first
                                    // data row's spinner adapter gets the new name unless
                                    // mapAdapter already lists it.
                                    if (owner.table.getChildCount() > 1) {
                                        boolean scrivi = true;
                                        for (int k = owner.mapAdapter.getCount() - 1; k >= 0; k--) {
                                            String item = owner.mapAdapter.getItem(k);
                                            if (item != null && item.equals(entry.fileName)) {
                                                scrivi = false;
                                            }
                                        }
                                        if (scrivi) {
                                            ((TintedListAdapter<String>) ((MySpinner) ((TableRow) owner.table.getChildAt(1)).getChildAt(0)).getAdapter()).add(entry.fileName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logError("Error in MaskConfig-onEndDownloads", e);
                }
                // Rows added after this take the rebuilt adapter, which lists every name now in
                // svgNames.
                owner.mapAdapter = new TintedListAdapter<>(
                        owner.config, R.layout.spinner_big_layout, this.svgNames);
                break;
        }
    }
}
