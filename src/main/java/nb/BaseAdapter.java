/*
 * Subclasses give the row layout and bind each bean; the adapter inflates rows, calls bind and
 * sets a click listener that reports the tapped row's current bean and position. It keeps and
 * changes the list given to its constructor and never copies it.
 */
package nb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over the caller's own list: setData refills that list, rows come from one
 * layout, and a tapped row reports its bean and position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Object bean, int position);
    }

    protected final List<T> data;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    protected BaseAdapter(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    protected abstract void bind(View itemView, T bean, int position);

    /**
     * Passing the adapter's own list only refreshes; null empties the list; any other list's items
     * are copied in, so the constructor's list must be modifiable.
     */
    public void setData(List<T> beans) {
        if (beans != data) {
            data.clear();
            if (beans != null) {
                data.addAll(beans);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The subclass is anonymous because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final T bean = data.get(position);
        bind(holder.itemView, bean, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not when it was bound, since rows
                // can move after binding; NO_POSITION, e.g. for a row being removed, is ignored.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(data.get(at), at);
                }
            }
        });
    }
}
