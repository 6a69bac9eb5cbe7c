/*
 * Serializable start and end position pair plus an index; the no-arg constructor leaves all three
 * at zero.
 */
package app.model;

import java.io.Serializable;

public class PositionRangeA implements Serializable {
    public long startPos;
    public long endPos;
    public long index;

    public PositionRangeA() {
    }

    public PositionRangeA(long startPos, long endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }
}
