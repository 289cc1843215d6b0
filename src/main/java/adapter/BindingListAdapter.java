/*
 * A ListView adapter base built on data binding. getView inflates the layout id given at
 * construction only when no view is recycled. For a reused view it fetches the binding back from
 * that view. It then passes the binding, the element at that position and the row view to the
 * subclass's bindItem. A null list counts as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

public abstract class BindingListAdapter<U, T extends ViewDataBinding> extends BaseAdapter {

    private final int layoutId;
    protected Context context;
    protected List<U> items;

    public BindingListAdapter(Context context, int layoutId, List<U> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * This only swaps the reference and sends no notification, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    protected void setItems(List<U> items) {
        this.items = items;
    }

    public abstract void bindItem(T holder, U data, View convertView, int position);

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, not the list element, so callers needing the item must index
        // items themselves.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final T binding;
        if (convertView == null) {
            // The parent passed is null, so layout params on the row layout's root are not
            // resolved against the ListView.
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false);
            convertView = binding.getRoot();
        } else {
            // DataBindingUtil.getBinding returns null for a view that was not inflated through
            // data binding.
            binding = DataBindingUtil.getBinding(convertView);
        }
        this.bindItem(binding, items.get(position), convertView, position);
        return convertView;
    }

}
