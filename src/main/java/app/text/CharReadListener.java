/*
 * Receives the buffer after each array read.
 */
package app.text;

public interface CharReadListener {
    void onRead(char[] readBuf);
}
