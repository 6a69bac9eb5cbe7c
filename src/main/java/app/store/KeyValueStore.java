/*
 * Keeps named Values in a ValueMap and holds one callback object.
 */
package app.store;

import app.values.BaseRenderer;
import app.values.Country;
import app.values.MissingValueException;
import app.values.Value;

public class KeyValueStore implements BaseRenderer {
    public final ValueMap map = new ValueMap();
    public Country callback;

    @Override
    public void put(String key, Value value) {
        // The map is a ConcurrentHashMap, which rejects null keys and null values.
        map.map.put(key, value);
    }

    /**
     * Throws MissingValueException when the key is absent, then casts the stored object back to
     * Value.
     */
    @Override
    public Value get(String key) throws MissingValueException {
        Object value = map.map.get(key);
        if (value == null) {
            throw new MissingValueException();
        }
        return (Value) value;
    }

    @Override
    public void setCallback(Country callback) {
        this.callback = callback;
    }

    @Override
    public Country getCallback() {
        return callback;
    }
}
