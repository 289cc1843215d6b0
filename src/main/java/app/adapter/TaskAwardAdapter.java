/*
 * Lists task awards. Entries with a non-empty title inflate a TaskAwardTitle, and the rest inflate
 * a TaskAwardItem bound with the click listener given at construction. setAwards stores the list
 * and its size, and getView inflates a fresh view on every call rather than reusing convertView.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hilive.live.R;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.view.TaskAwardItem;
import com.alsania.view.TaskAwardTitle;

import java.util.ArrayList;

public class TaskAwardAdapter extends BaseAdapter {
    private Activity activity;
    private OnClickListener clickListener;
    private ArrayList<TaskAwardBean> awards;
    private int count = 0;

    public TaskAwardAdapter(Activity activity, OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself; a null or empty list sets the count to 0, so no rows are
     * requested.
     */
    public void setAwards(ArrayList<TaskAwardBean> awards) {
        this.awards = awards;
        if (awards != null && awards.size() > 0) {
            count = awards.size();
        } else {
            count = 0;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the award.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 只要有一项没有标题即为 0，否则为 1
        for (TaskAwardBean taskAwardBean : awards) {
            if (taskAwardBean.getTaskaward_tile() == null || "".equals(taskAwardBean.getTaskaward_tile())) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        View view;
        TaskAwardBean taskAwardInfo = awards.get(position);
        // A non-empty title makes the entry a section title, bound with the award itself.
        if (taskAwardInfo.getTaskaward_tile() != null && !"".equals(taskAwardInfo.getTaskaward_tile())) {
                // Inflated from the activity's base context, unlike item rows below.
                TaskAwardTitle titleView = (TaskAwardTitle) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.task_award_titleadapter, parent, false);
            view = titleView;
            titleView.setInfoValue(taskAwardInfo);
        } else {
                // The activity's own inflater: the row's tap starts its task's screen from the
                // row's context, and a room is entered only from an activity.
                TaskAwardItem itemView = (TaskAwardItem) LayoutInflater.from(activity).inflate(R.layout.task_award_itemadapter, parent, false);
            view = itemView;
            // The row receives the adapter's shared click listener to handle taps.
            itemView.bindTask(taskAwardInfo, clickListener);
        }
        return view;
    }
}
