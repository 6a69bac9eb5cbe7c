/*
 * Tree node at a grid position, with children, a state starting at 0 and a counter-assigned uid.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    public static int nextId;
    public final int gridX;
    public final int gridY;
    public final List<TreeNode> children;
    public final int uid;
    public int state;

    public TreeNode(int x, int y) {
        this.gridX = x;
        this.gridY = y;
        this.children = new ArrayList<>();
        // Each new node takes the counter's current value, 0 at first unless set, and moves it up
        // by one.
        int i = nextId;
        this.uid = i;
        nextId = i + 1;
        this.state = 0;
    }
}
