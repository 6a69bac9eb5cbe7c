/*
 * Serializable text with a label; the label starts empty and the text is null unless given.
 */
package app.model;

import java.io.Serializable;

public class Reference implements Serializable {
    public String label = "";
    public String text;

    public Reference() {
    }

    public Reference(String text, String label) {
        this.label = label;
        this.text = text;
    }
}
