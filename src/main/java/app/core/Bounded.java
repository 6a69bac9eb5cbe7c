/*
 * Declares a bound that tests whether a long value is accepted and reports a size.
 */
package app.core;

public interface Bounded {
    boolean accepts(long value);

    long size();
}
