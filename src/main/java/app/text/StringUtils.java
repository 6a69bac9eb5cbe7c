package app.text;

/**
 * Text helpers shared by the screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Drops fromEnd characters from the end and fromStart from the start: "[it]" with 1, 1 gives
     * "it", and ".land{fill:red}" with 1, 6 gives "fill:red".
     */
    public static String trimChars(String text, int fromEnd, int fromStart) {
        return text.substring(fromStart, text.length() - fromEnd);
    }
}
