package outline;

import java.io.Serializable;

/** One entry of a PDF's table of contents: its depth, its title and the page it points to. */
public class OutlineItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** depth in the outline tree, 0 for a top entry */
    public final int level;
    public final String title;
    public final int page;

    public OutlineItem(int level, String title, int page) {
        this.level = level;
        this.title = title;
        this.page = page;
    }
}
