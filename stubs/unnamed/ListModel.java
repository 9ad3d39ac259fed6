// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): list model of a MenuList.
package unnamed;

import java.util.Vector;

/**
 * The entries of a MenuList, backed by the given Vector.
 */
public class ListModel {
    private final Vector items;

    public ListModel(Vector items) {
        this.items = items;
    }

    public int getSize() {
        return items.size();
    }

    public Object getItemAt(int index) {
        return items.elementAt(index);
    }
}
