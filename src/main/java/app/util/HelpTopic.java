package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of the help document (HelpExportPdf): a title and a text (string resources), an
 * optional icon and its sub-topics. Each topic gets its own id, which the PDF uses as the chapter
 * number, the key of its page template and the name of its index link ("LK" + id).
 */
public class HelpTopic {
    private static int lastId;

    /** unique among all topics created in this process */
    public final int id;
    public final int titleRes;
    /** string resource of the text, 0 for a topic that only groups its children */
    public final int textRes;
    /** drawable shown beside the title, 0 for none */
    public int iconRes;
    public final List<HelpTopic> children = new ArrayList<>();

    public HelpTopic(int titleRes, int textRes) {
        synchronized (HelpTopic.class) {
            this.id = ++lastId;
        }
        this.titleRes = titleRes;
        this.textRes = textRes;
    }
}
