/*
 * A Value that wraps a concurrent, string-keyed map of objects.
 */
package app.store;

import app.values.Value;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ValueMap implements Value {
    public final Map<String, Object> map = new ConcurrentHashMap<>();
}
