/*
 * Holds one parsed path command letter with its numeric arguments.
 */
package app.map;

public class PathSegment {

    public final float[] params;
    public final char command;

    public PathSegment(char cmd, float[] par) {
        this.params = par;
        this.command = cmd;
    }
}
