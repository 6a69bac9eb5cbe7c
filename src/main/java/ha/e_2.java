/*
 * Pool whose c releases each Image by closing it, ignoring canReuse and swallowing any exception
 * that close throws.
 */
package ha;

import android.media.Image;

public class e_2 extends c_2 {

    @Override
    public void c(Object obj, boolean canReuse) {
        Image img = (Image) obj;
        try {
            img.close();
        } catch (Exception ignored) {
        }
    }

    public e_2(int capacity) {
        super(capacity, Image.class);
    }
}
