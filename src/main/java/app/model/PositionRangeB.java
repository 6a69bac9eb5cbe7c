/*
 * Serializable begin and end pair plus an index, which the two-argument constructor leaves at
 * zero.
 */
package app.model;

import java.io.Serializable;

public class PositionRangeB implements Serializable {
    public long begin;
    public long end;
    public long index;

    public PositionRangeB() {

    }

    public PositionRangeB(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }
}
