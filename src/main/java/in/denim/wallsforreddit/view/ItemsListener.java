/*
 * Callback that receives a loaded list of SortableString items, with a Context from
 * ContextProvider.
 */
package in.denim.wallsforreddit.view;

import in.denim.wallsforreddit.model.SortableString;

import java.util.ArrayList;

public interface ItemsListener extends ContextProvider {
    void onItemsLoaded(ArrayList<SortableString> items);
}
