/*
 * Mutable layout record for one element: size, position, spacing, weight, children and selection,
 * with getters only for size and position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LayoutParams {
    final List children = new ArrayList<>();
    int gravity;
    int height;
    /**
     * Stays null until some code assigns an array.
     */
    int[] index = null;
    int margin;
    boolean offset;
    int padding;
    int weight;
    int width;
    WrapWeight wrapWeight;
    int x = 0;
    int y = 0;
    int selectedIndex = -1;

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }
}
