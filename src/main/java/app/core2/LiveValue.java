/*
 * Overrides setValue to check for the main thread, increment g, store the value in e and call c
 * with null.
 */
package app.core2;

import androidx.lifecycle.LiveData;

public class LiveValue<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        assertMainThread("setValue");
        this.g++;
        this.e = value;
        c(null);
    }
}
