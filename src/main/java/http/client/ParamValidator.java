/*
 * Configures a page of drive items from its JSON: it keeps the Gson instance and the page object,
 * then hands the i-th element of the "value" array to the i-th DriveItem.
 */
package http.client;

import app.drive.DriveItem;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import config.Configurable;

import java.util.List;

public class ParamValidator implements Configurable {
    /** The page's items, read from its "value" array. */
    public List<DriveItem> value;
    /**
     * Marked transient so Gson skips these fields when mapping the page.
     */
    public transient Gson holder;
    public transient JsonObject attributes;

    @Override
    public void configure(Gson holder, JsonObject attributes) {
        this.holder = holder;
        this.attributes = attributes;
        if (attributes.has("value") && attributes.getAsJsonArray("value").size() > 0) {
            // Each item gets its own JSON object.
            JsonArray items = attributes.getAsJsonArray("value");
            for (int i = 0; i < items.size(); i++) {
                // Requires value to be non-null and to hold at least items.size() entries, and
                // each element to be a JSON object; otherwise this throws.
                value.get(i).configure(holder, items.get(i).getAsJsonObject());
            }
        }
    }
}
