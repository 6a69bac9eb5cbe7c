/*
 * Holds one ObjectProvider, built with argument 1 and shared process-wide as INSTANCE.
 */
package app.core;

public final class SharedHolder {
    public static final ObjectProvider INSTANCE = new ObjectProvider(1);
}
