/*
 * Byte-array pool: a returned buffer whose length equals b goes back to callback i when j is 0, as
 * the constructor sets it, or to queue h otherwise, and e prefills a new arrays of length b the
 * same way.
 */
package ha;

import java.util.concurrent.LinkedBlockingQueue;

public class a_2 extends c_2<byte[]> {
    public LinkedBlockingQueue<byte[]> h;
    public a_3 i;
    public final int j;

    @Override
    public void c(Object object, boolean recycledOnly) {
        byte[] buf = (byte[]) object;
        // A buffer of any other length, or one passed with recycledOnly false, is dropped and not
        // kept.
        if (recycledOnly && buf.length == b) {
            if (j == 0) {
                ((x9.c_2) i).m1(buf);
            } else {
                h.offer(buf);
            }
        }
    }

    @Override
    public void e(int prefillCount, pa.b_2 resourceInfo, da.a_2 config) {
        super.e(prefillCount, resourceInfo, config);
        final int count = this.b;
        for (int index = 0; index < a; index++) {
            if (j == 0) {
                ((x9.c_2) this.i).m1(new byte[count]);
            } else {
                h.offer(new byte[count]);
            }
        }
    }

    public a_2(int capacity, a_3 callback) {
        super(capacity, byte[].class);
        this.i = callback;
        j = 0;
    }

    @Override
    public void d() {
        super.d();
        if (j == 1) {
            h.clear();
        }
    }

    public interface a_3 {
    }
}
