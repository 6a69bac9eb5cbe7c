package app.drive;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import config.Configurable;

/**
 * Stands in for the OneDrive SDK's drive item model (not served): the fields read from an item's
 * JSON, plus the raw JSON object.
 */
public class DriveItem implements Configurable {
    public String id;
    public String name;
    public transient Gson serializer;
    public transient JsonObject rawObject;

    @Override
    public void configure(Gson serializer, JsonObject json) {
        this.serializer = serializer;
        this.rawObject = json;
    }
}
