/*
 * Joins single views and whole ListAdapters into one adapter for a ListView. locate maps each list
 * position to a section and an offset inside it by walking the sections in order and subtracting
 * their sizes. Counts, items, view types, enabled state and views all go through that mapping. One
 * observer is registered on every added adapter and forwards its changes, so the joined list
 * redraws when a section changes.
 */
package app.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of sections in the order they are added: single views (a title, a header) and
 * whole adapters, each adapter's rows in place. A change in a section's adapter changes the list.
 */
public class HeaderFooterAdapter extends BaseAdapter {

    private final List<Object> sections = new ArrayList<>();
    /**
     * Holds one entry per section, kept in step with sections. Only single-view entries are read;
     * adapter sections answer isEnabled themselves.
     */
    private final List<Boolean> viewEnabled = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /** Adds a single view as the next section; enabled says whether it can be tapped. */
    public void addView(View view, boolean enabled) {
        sections.add(view);
        viewEnabled.add(enabled);
    }

    /** Adds an adapter's rows as the next section. */
    public void addAdapter(ListAdapter adapter) {
        sections.add(adapter);
        viewEnabled.add(true);
        adapter.registerDataSetObserver(observer);
    }

    private static int sizeOf(Object section) {
        // A single view always takes one position. An adapter takes as many positions as it has
        // rows at that moment, so an empty adapter takes none.
        return section instanceof ListAdapter ? ((ListAdapter) section).getCount() : 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object section : sections) {
            count += sizeOf(section);
        }
        return count;
    }

    /** The section holding a list position, and the position inside it. */
    private int[] locate(int position) {
        // Example with section sizes 1, 5, 1 and position 3: the first section does not hold it,
        // leaving 2, which falls in the second section, so the result is {1, 2}.
        for (int i = 0; i < sections.size(); i++) {
            int size = sizeOf(sections.get(i));
            if (position < size) {
                return new int[]{i, position};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        Object section = sections.get(at[0]);
        return section instanceof ListAdapter ? ((ListAdapter) section).getItem(at[1]) : section;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each section gets its own block of view types, so rows from different sections never
        // share a recycling pool. For a header, an adapter with 2 types and a footer, the types
        // are 0, 1 to 2, and 3. ListView reads this count when the adapter is set, so sections
        // should be added before that.
        int count = 0;
        for (Object section : sections) {
            count += section instanceof ListAdapter ? ((ListAdapter) section).getViewTypeCount() : 1;
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        int base = 0;
        for (int i = 0; i < at[0]; i++) {
            Object section = sections.get(i);
            base += section instanceof ListAdapter ? ((ListAdapter) section).getViewTypeCount() : 1;
        }
        Object section = sections.get(at[0]);
        if (section instanceof ListAdapter) {
            int type = ((ListAdapter) section).getItemViewType(at[1]);
            // A negative type, ListView's ignore type, passes through unchanged so that row is not
            // recycled. Other types are moved past the blocks of earlier sections.
            return type < 0 ? type : base + type;
        }
        return base;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because single views may be added as not tappable, so ListView must ask isEnabled
        // for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = locate(position);
        Object section = sections.get(at[0]);
        return section instanceof ListAdapter ? ((ListAdapter) section).isEnabled(at[1]) : viewEnabled.get(at[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        Object section = sections.get(at[0]);
        if (section instanceof ListAdapter) {
            return ((ListAdapter) section).getView(at[1], convertView, parent);
        }
        return (View) section;
    }
}
