/*
 * Shows a list of beauty filter items, each an icon and a title, with one row highlighted as
 * selected. A click on a row stores its position, tells the registered listener, and rebinds every
 * row so the highlight moves. onBindViewHolder reads the same selectedPosition to choose the icon
 * state and the title colour. Data can be swapped with updateItems, which refreshes the list, or
 * with setData, which leaves refreshing to the caller.
 */
package app.beauty;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sjbeautylib.view.BeautyItemView;
import com.sssp.sjbeautylib.R;

import filter.BeautyFilterItem;

import java.util.List;

import panel.BeautyColors;
import panel.BeautyPanel;

public class BeautyFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //当前选中位置，默认第一项
    private int selectedPosition = 0;

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<BeautyFilterItem> items;

    private LayoutInflater inflater;

    private BeautyPanel.OnItemSelectedListener listener;

    public BeautyFilterAdapter(Context context, List<BeautyFilterItem> data) {
        this.items = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Replaces the list and rebinds all rows; selectedPosition is kept, so it now points at the
     * same index in the new data.
     */
    public void updateItems(List<BeautyFilterItem> data) {
        this.items = data;
        this.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(BeautyPanel.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public List<BeautyFilterItem> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.b, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();

        BeautyItemView img = (BeautyItemView) holder.itemView.findViewById(R.id.g);
        // The selected row gets the selected icon state and a fixed colour parsed from
        // BeautyColors; every other row uses the resource colour.
        img.setItemSelected(position == selectedPosition);
        img.setImageResource(items.get(position).getIconRes());

        TextView title = (TextView) holder.itemView.findViewById(R.id.u);
        if (position == selectedPosition) {
            title.setTextColor(Color.parseColor(BeautyColors.SELECTED_TEXT_COLOR));
        } else {
            title.setTextColor(resources.getColor(R.color.d));
        }
        title.setText(items.get(position).getTitle());
        // Each bind creates a listener that captures this row's position; because every selection
        // change rebinds all rows, the captured position stays in step with the adapter.
        holder.itemView.setOnClickListener(new FilterItemClickListener(position));
    }

    /**
     * Unlike updateItems, this does not notify the RecyclerView, so a notify call must follow or
     * the rows keep showing old data.
     */
    public void setData(List<BeautyFilterItem> data) {
        this.items = data;
    }

    private class FilterItemClickListener implements View.OnClickListener {

        private int position;

        FilterItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // The position is stored first so the listener can read the new value through
            // getSelectedPosition, and the rebind comes last to move the highlight.
            selectedPosition = position;
            if (listener != null) {
                listener.onItemSelected(selectedPosition);
            }
            BeautyFilterAdapter.this.notifyDataSetChanged();
        }
    }
}
