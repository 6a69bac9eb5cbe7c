package config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Stands in for the OneDrive SDK's JSON-backed object (not served): after Gson has read a
 * response into it, configure gets the serializer and the raw JSON object.
 */
public interface Configurable {
    void configure(Gson serializer, JsonObject json);
}
