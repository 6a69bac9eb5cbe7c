/*
 * Static holder for a current key and value, both empty at start.
 */
package app.util;

public abstract class Defaults {
    public static String currentKey = "";
    public static String currentValue = "";
}
