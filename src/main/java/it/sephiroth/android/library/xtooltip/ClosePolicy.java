/*
 * Wraps an int of close flags tested one bit each: 2 for inside, 4 for outside, 8 for consume.
 * DEFAULT holds 10, so isInside and isConsume are true and isOutside false;
 * TOUCH_ANYWHERE_NO_CONSUME holds 6, inside and outside without consume.
 */
package it.sephiroth.android.library.xtooltip;

public final class ClosePolicy {
    private static final int CONSUME = 8;
    private static final int INSIDE = 2;
    private static final int OUTSIDE = 4;
    private static final int TOUCH_INSIDE_AND_CONSUME = 10;
    public static final ClosePolicy DEFAULT = new ClosePolicy(TOUCH_INSIDE_AND_CONSUME);
    public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(INSIDE | OUTSIDE);
    public final int policy;

    public ClosePolicy(int i) {
        this.policy = i;
    }

    public final boolean isInside() {
        return (this.policy & INSIDE) == 2;
    }

    public final boolean isOutside() {
        return (this.policy & OUTSIDE) == 4;
    }

    public final boolean isConsume() {
        return (this.policy & CONSUME) == 8;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ClosePolicy{policy: ");
        stringBuilder.append(this.policy);
        stringBuilder.append(", inside:");
        stringBuilder.append(isInside());
        stringBuilder.append(", outside: ");
        stringBuilder.append(isOutside());
        stringBuilder.append(", anywhere: ");
        // anywhere is true only when both bits 2 and 4 are set, as with a policy of 6.
        stringBuilder.append(isInside() & isOutside());
        stringBuilder.append(", consume: ");
        stringBuilder.append(isConsume());
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
