package app.util;

/**
 * Static helper with no state.
 */
public final class SpanTextAppender {
    /**
     * Appends the substring of the source string to the destination
     * string builder followed by the specified suffix.
     *
     * @param source   the source string.
     * @param start    start position of the substring.
     * @param end      end position of the substring.
     * @param dest     destination where to append the substring.
     * @param suffix   string following the substring.
     */
    public static void appendRange(String source, int start, int end, StringBuilder dest, String suffix) {
        // substring throws if start > end or either is outside source. For example, ("abcd", 1, 3,
        // dest, "!") appends "bc!".
        dest.append(source.substring(start, end));
        dest.append(suffix);
    }

}
