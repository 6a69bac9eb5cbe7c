package strings;

/**
 * Stands in for a compiler-outlined string concatenation helper the request URLs are built with.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** join("a", "/", "b") gives "a/b". */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
