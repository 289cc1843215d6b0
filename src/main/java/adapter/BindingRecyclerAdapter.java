/*
 * The RecyclerView counterpart of the list adapter. onCreateViewHolder inflates the configured
 * layout through data binding into the parent and wraps its root in a holder with no fields.
 * onBindViewHolder looks the binding up again from the holder's itemView and passes it, cast to T,
 * with the element and position to the subclass's bindItem. A null list counts as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BindingRecyclerAdapter<U, T extends ViewDataBinding> extends RecyclerView.Adapter {
    protected Context context;
    protected List<U> items;
    private final int layoutId;

    public BindingRecyclerAdapter(Context context, int layoutId, List<U> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void bindItem(T viewDataBinding, U item, int position);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewDataBinding viewDataBinding = DataBindingUtil.getBinding(holder.itemView);
        // The cast relies on every holder coming from onCreateViewHolder, which inflates layoutId,
        // whose binding class the subclass names as T.
        bindItem((T) viewDataBinding, items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false);
        return new BindingViewHolder(viewDataBinding.getRoot());
    }

    /**
     * Holds only the view; data binding keeps the binding on the view itself, and it is fetched
     * again on each bind.
     */
    private class BindingViewHolder extends RecyclerView.ViewHolder {

        public BindingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
