package app.xml;

import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;
import java.io.InputStream;

import app.ui.tasks.AppState;

/**
 * Reads the attribute values of the old collection XML files (MigrationTask): missing or
 * malformed numbers become 0 (or the given default), so one bad attribute does not stop the
 * migration, and opens those files in the folder the user picked.
 */
public final class XmlAttributes {

    private XmlAttributes() {
    }

    /** The text of an attribute; a missing one gives "". */
    public static String getText(String value) {
        return value == null ? "" : value;
    }

    /** The trimmed text of an attribute; a missing one stays null. */
    public static String getOptionalString(String value) {
        return value == null ? null : value.trim();
    }

    /**
     * The trimmed text of an attribute, never null: a missing one gives "" (the wanted list reads
     * PICTUREID through it and compares it with "").
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /** An integer attribute; missing, empty or malformed gives 0. */
    public static int getInteger(String value) {
        return parseOrDefault(value, 0);
    }

    /** An integer attribute; missing, empty or malformed gives defaultValue. */
    public static int parseOrDefault(String value, int defaultValue) {
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** An index attribute that must lie in 0..size-1; anything else gives 0. */
    public static int getBoundedInteger(String value, int size) {
        int index = getInteger(value);
        return index >= 0 && index < size ? index : 0;
    }

    /** A decimal attribute, with '.' or ',' as separator; missing, empty or malformed gives 0. */
    public static double getDecimal(String value) {
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opens the file of that name in dir, or gives null when dir has no such file. */
    public static InputStream openEntry(String name, DocumentFile dir) throws IOException {
        DocumentFile file = dir == null ? null : dir.findFile(name);
        return file == null ? null : AppState.app.getContentResolver().openInputStream(file.getUri());
    }
}
