/*
 * Pairs a name with a list of strings; the list reference is stored and returned as given, so
 * changes made through it stay visible to every holder.
 */
package app.event;

import java.util.ArrayList;

public class NamedItemsEvent {
    private String name;
    private ArrayList<String> items;

    public NamedItemsEvent(String name, ArrayList<String> items) {
        this.name = name;
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
