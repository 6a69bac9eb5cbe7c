/*
 * Describes a weighted, selectable entry with a value range and an enabled flag. Key and name are
 * fixed while the rest stay mutable, and instances both sort and print by name.
 */
package app.grid;

import java.io.Serializable;

public class Candidate implements Comparable, Serializable {

    public final String key;
    public final String name;
    public double weight;
    public boolean selected;
    public double minValue;
    public double maxValue;
    public boolean enabled;

    public Candidate(String key, String name, double weight) {
        this.key = key;
        this.name = name;
        this.weight = weight;
    }

    public int compareTo(Object o) {
        Candidate other = (Candidate) o;
        // A null argument sorts before this candidate.
        if (other == null) {
            return 1;
        }
        return this.name.compareTo(other.name);
    }

    public String toString() {
        return this.name;
    }
}
