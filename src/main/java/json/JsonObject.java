/*
 * Serializes a map as a JSON object, writing each entry as a quoted key, a colon and the value
 * text; toJsonString and toString give the same output.
 */
package json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads.network.f1_2;

public class JsonObject extends HashMap implements JsonConvertible {
    @Override
    public String toJsonString() {
        return mapToJson(this);
    }

    public static String mapToJson(Map map) {
        StringBuffer sb = new StringBuffer();
        // Entries come out in the HashMap's iteration order, not insertion order; an empty map
        // gives "{}".
        Iterator iter = map.entrySet().iterator();
        boolean first_val = true;
        sb.append('{');
        while (iter.hasNext()) {
            if (first_val) {
                first_val = false;
            } else {
                sb.append(',');
            }
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys of any type become text through String.valueOf, so a null key becomes null.
            String key = String.valueOf(entry.getKey());
            Object val = entry.getValue();
            sb.append('\"');
            f1_2.a(key, sb);
            sb.append('\"');
            sb.append(':');
            // Unlike in JsonArray, null values are passed to f1_2.b as well.
            sb.append(f1_2.b(val));
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public String toString() {
        return mapToJson(this);
    }
}
