package text;

/**
 * String building helper.
 */
public final class HtmlTags {

    private HtmlTags() {
    }

    /**
     * Appends first and then second to sb and returns the whole text, for example a base URL and
     * the path under it.
     */
    public static String buildUrl(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }
}
