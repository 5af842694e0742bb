/*
 * Holds one List reference: setItems stores it as given and getItems returns it, null before any
 * set.
 */
package unnamed;

import java.util.List;

public final class ListItemsHolder implements ItemsHolder {

    private List items;

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public void setItems(List items) {
        this.items = items;
    }

}
