/*
 * Holds a piece of text with its start and end positions; all three fields stay mutable.
 */
package app.grid;

import java.io.Serializable;

public class Token implements Serializable {
    public int end;
    public String text;
    public int start;

    public Token(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
}
