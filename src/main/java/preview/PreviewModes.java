/*
 * Names the three modes a preview runs in: live preview, picture snapshot, video snapshot.
 */
package preview;

public interface PreviewModes {

    enum Mode {
        PREVIEW,
        PICTURE_SNAPSHOT,
        VIDEO_SNAPSHOT
    }
}
