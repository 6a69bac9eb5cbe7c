/*
 * Contract for objects that render themselves as JSON text.
 */
package json;

public interface JsonConvertible {
    String toJsonString();
}
