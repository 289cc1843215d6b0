/*
 * Shows the list of beauty types as icon-and-title rows with one highlighted selection, and lets
 * callers move that selection by click, by position, or by a type code mapped to a key. Every path
 * sets selectedPosition, notifies the registered listener with the index, then rebinds all rows so
 * onBindViewHolder redraws the highlight. getSelectedItem turns the stored index back into the
 * BeautyType.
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

import style.BeautyType;

import store.BeautyTypeNames;

import java.util.List;

import panel.BeautyColors;
import panel.BeautyPanel;

public class BeautyTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int selectedPosition = 0;

    private LayoutInflater inflater;

    private List<BeautyType> items;

    private BeautyPanel.OnItemSelectedListener listener;

    public BeautyTypeAdapter(Context context, List<BeautyType> data) {
        inflater = LayoutInflater.from(context);
        this.items = data;
    }

    /**
     * A position of -1 means nothing is selected and yields null; any other value must be a valid
     * index into items or get throws.
     */
    public BeautyType getSelectedItem() {
        if (selectedPosition == -1) {
            return null;
        }
        return items.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Type 1 looks up the first key from BeautyTypeNames and any other value looks up the second
     * key, then the row whose key equals it is selected. The loop does not stop at a match: if two
     * rows share the key, each is selected in turn, the listener hears both indices, and the last
     * one stays selected. No match leaves the selection and the listener untouched.
     */
    public void selectByType(int type) {
        String selectKey;
        if (type == 1) {
            selectKey = BeautyTypeNames.getFirstTypeKey();
        } else {
            selectKey = BeautyTypeNames.getSecondTypeKey();
        }

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getKey().equals(selectKey)) {
                    this.selectedPosition = i;
                    if (listener != null) {
                        listener.onItemSelected(i);
                    }
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    public void setOnItemSelectedListener(BeautyPanel.OnItemSelectedListener l) {
        listener = l;
    }

    /**
     * Notifies the listener even when pos equals the current selection, and does not check the
     * range; -1 clears the highlight and makes getSelectedItem return null.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        if (listener != null) {
            listener.onItemSelected(pos);
        }
        this.notifyDataSetChanged();
    }

    public List<BeautyType> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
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
        img.setItemSelected(position == selectedPosition);
        // items.get(position) must succeed here, so the list may not shrink without a notify call,
        // and setData below does not notify.
        img.setImageResource(items.get(position).getIconRes());

        TextView title = (TextView) holder.itemView.findViewById(R.id.u);
        if (position == selectedPosition) {
            title.setTextColor(Color.parseColor(BeautyColors.SELECTED_TEXT_COLOR));
        } else {
            title.setTextColor(resources.getColor(R.color.d));
        }
        title.setText(items.get(position).getTitle());
        // Each bind installs a listener holding this row's index, which stays current because
        // every selection change rebinds all rows.
        holder.itemView.setOnClickListener(new TypeItemClickListener(position));
    }

    public void setData(List<BeautyType> data) {
        this.items = data;
    }

    private class TypeItemClickListener implements View.OnClickListener {
        private int position;

        TypeItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Same order as the other selection paths: store the index, notify the listener, then
            // rebind all rows.
            selectedPosition = position;
            if (listener != null) {
                listener.onItemSelected(position);
            }
            BeautyTypeAdapter.this.notifyDataSetChanged();
        }
    }
}
