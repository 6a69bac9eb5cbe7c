/*
 * Mutable single-slot holder that lets any object be passed as a Value.
 */
package app.store;

import app.values.Value;

public class Box<T> implements Value {
    public T value;

    public Box(T value) {
        this.value = value;
    }
}
