/*
 * Holds primary and secondary Score lists, each starting as an empty list rather than null.
 */
package app.grid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScoreSet implements Serializable {
    public List<Score> primaryScores = new ArrayList<>();
    public List<Score> secondaryScores = new ArrayList<>();
}
