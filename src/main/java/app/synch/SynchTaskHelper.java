package app.synch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.db.Database;
import app.grid.Material;
import app.grid.SynchDifference;
import app.model.Book2;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.util.GridUtils;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;

/**
 * Compares the collection received from another device (temp.db, MascheraSynch.database) with the
 * local one. Coins are told apart by their key fields (country, value, currency, km, date, mint,
 * variant, grading); result holds one section (Material) per country whose coins differ, each
 * difference counting the copies the other device has more (positive) or fewer (negative).
 * Built in the background by DispatchRunnable2; UiActionRunnable shows result in SynchListAdapter.
 */
public final class SynchTaskHelper {

    public final List<Material> result = new ArrayList<>();

    public SynchTaskHelper(MascheraSynch screen, PocketCollectionDatabase remote) {
        Map<String, Map<String, Integer>> counts = new TreeMap<>();
        Map<String, Verse> samples = new HashMap<>();
        count(Database.instance.getDenominationDao().getAllTemplates(), -1, counts, samples);
        count(remote.getDenominationDao().getAllTemplates(), 1, counts, samples);
        int cd = Math.round(32 * screen.getResources().getDisplayMetrics().density);
        for (Map.Entry<String, Map<String, Integer>> country : counts.entrySet()) {
            List<SynchDifference> diffs = new ArrayList<>();
            for (Map.Entry<String, Integer> e : country.getValue().entrySet()) {
                if (e.getValue() == 0) continue;
                Verse v = samples.get(e.getKey());
                SynchDifference d = new SynchDifference();
                d.name = (nz(v.label) + " " + nz(v.code)).trim();
                d.title = (v.numberLabel() + " " + nz(v.title) + " " + nz(v.summary)).trim();
                d.code = v.description;
                d.count = e.getValue();
                diffs.add(d);
            }
            if (diffs.isEmpty()) continue;
            Book2 book = GridUtils.findRoomByName(country.getKey(), AppState.app.countries);
            result.add(new Material(book != null ? book.title : country.getKey(), country.getKey(), diffs.size(), diffs, book, screen, cd));
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Adds sign for every coin of items to the count of its key, grouped by country code. */
    private static void count(List<Verse> items, int sign, Map<String, Map<String, Integer>> counts, Map<String, Verse> samples) {
        for (Verse v : items) {
            String key = v.projectName + "\u0001" + v.label + "\u0001" + v.code + "\u0001" + v.description + "\u0001" + v.numberLabel()
                    + "\u0001" + v.summary + "\u0001" + v.title + "\u0001" + v.gradeCode;
            counts.computeIfAbsent(String.valueOf(v.projectName), k -> new LinkedHashMap<>()).merge(key, sign, Integer::sum);
            samples.putIfAbsent(key, v);
        }
    }
}
