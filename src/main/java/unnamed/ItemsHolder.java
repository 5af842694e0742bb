/*
 * Gives read and write access to a raw list of items.
 */
package unnamed;

import java.util.List;

public interface ItemsHolder {
    List getItems();

    void setItems(List items);
}
