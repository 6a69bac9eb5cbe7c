/*
 * Appends an activity string resource to a StringBuilder, then appends the given separator.
 */
package app.util;

import android.app.Activity;

public final class StringAppender {
    public static void appendResourceString(Activity activity, int resId, StringBuilder builder, String separator) {
        builder.append(activity.getString(resId));
        builder.append(separator);
    }
}
