/*
 * Pairs a label with a score; the natural order puts higher scores first.
 */
package app.grid;

import java.io.Serializable;

public class Score implements Serializable, Comparable {
    public final String label;
    public final double score;

    public Score(String label, double score) {
        this.label = label;
        this.score = score;
    }

    // sorts by descending score
    public int compareTo(Object o) {
        Score s = (Score) o;
        if (s == null) {
            return 1;
        }
        // With this at 3 and s at 5, Double.compare(5, 3) is 1, so 3 sorts after 5; equal scores
        // give 0.
        return Double.compare(s.score, this.score);
    }
}
