/*
 * Wraps a list of ScoreSet so it can be stored as one Serializable value; fromBundle reads it back
 * from a Bundle under the key "materiali".
 */
package app.grid;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

public class MaterialHolder implements Serializable {
    public final List<ScoreSet> groups;

    public MaterialHolder(List<ScoreSet> scores) {
        this.groups = scores;
    }

    public static List<ScoreSet> fromBundle(Bundle savedInstanceState) {
        // Returns null both when there is no Bundle and when nothing is stored under the key, so
        // callers must handle a null list.
        if (savedInstanceState == null) {
            return null;
        }
        MaterialHolder d = (MaterialHolder) savedInstanceState.getSerializable("materiali");
        if (d == null) {
            return null;
        }
        return d.groups;
    }
}
