package app.grid;

import java.io.Serializable;

public class UnitValue implements Serializable {

    public final String label;
    public final int id;
    public final String unit;
    public final int offset;
    public final boolean scaled;

    public UnitValue(String label, int id, String unit, int offset, boolean scaled) {
        this.label = label;
        this.id = id;
        this.unit = unit;
        this.offset = offset;
        this.scaled = scaled;
    }

    /**
     * When scaled, saved 100 gives 97.023 + 621.57 = 718.593, truncated to 718. Otherwise the
     * offset is added.
     */
    public String toDisplay(int saved) {
        return String.valueOf(this.scaled ? (int) ((((float) saved) * 0.97023) + 621.57) : saved + this.offset);
    }

    public String fromDisplay(int enter) {
        // Inverse of toDisplay: 718 gives (718 - 621.57) / 0.97023 ≈ 99.39, rounded down to 99, and
        // the +1 restores 100. Rounding down also below zero: 621 gives -1, and the +1 restores 0.
        // Where two saved values show as one year (19 and 20 both as 640), the smaller comes back.
        return String.valueOf(this.scaled ? ((int) Math.floor((((float) enter) - 621.57) / 0.97023)) + 1 : enter - this.offset);
    }

    public String toString() {
        return this.label;
    }
}
