/*
 * Reader that tells a listener after each read(char[]), passing the whole buffer. Other read
 * overloads do not notify.
 */
package app.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class NotifyingReader extends BufferedReader {
    public final CharReadListener listener;
    public NotifyingReader(Reader reader, CharReadListener listener) {
        super(reader);
        this.listener = listener;
    }

    @Override
    public int read(char[] buf) throws IOException {
        int count = super.read(buf);
        // Called even at end of stream (count -1); only the first count chars are new.
        this.listener.onRead(buf);
        return count;
    }
}
