package outline;

import java.io.Serializable;

/** The table of contents of a PDF, passed to OutlineActivity as the "outline" extra. */
public class OutlineDocument implements Serializable {
    private static final long serialVersionUID = 1L;

    public final OutlineItem[] items;

    public OutlineDocument(OutlineItem[] items) {
        this.items = items;
    }
}
