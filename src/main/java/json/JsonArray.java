/*
 * Serializes a list as a JSON array by joining the element texts with commas inside brackets;
 * toJsonString and toString give the same output.
 */
package json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.network.f1_2;

public class JsonArray extends ArrayList implements JsonConvertible {
    @Override
    public String toJsonString() {
        return listToJson(this);
    }

    public static String listToJson(List list) {
        // The flag puts a comma before every element but the first, e.g. [a, null] gives "[" +
        // f1_2.b(a) + ",null]"; an empty list gives "[]".
        boolean first_val = true;
        StringBuffer sb = new StringBuffer();
        Iterator iter = list.iterator();
        sb.append('[');
        while (iter.hasNext()) {
            if (first_val) {
                first_val = false;
            } else {
                sb.append(',');
            }
            Object elm = iter.next();
            sb.append(elm == null ? "null" : f1_2.b(elm));
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public String toString() {
        return listToJson(this);
    }
}
