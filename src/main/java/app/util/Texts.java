package app.util;

/**
 * Shared texts of the screens. defaultText is the text shown where a value has none: empty.
 */
public final class Texts {
    public static String defaultText = "";
}
