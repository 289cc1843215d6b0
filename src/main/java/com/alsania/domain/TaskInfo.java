/*
 * Describes one task: its status code, texts, icon URL and type. The status code drives both the
 * row icon and the action label. isSkip flags tasks that are in progress and whose ids fall in one
 * of two fixed ranges, which a static initializer fills once when the class loads.
 */
package com.alsania.domain;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {

    public int status;
    public String iconUrl;
    public String title;
    public String award;
    public String desc;
    public String help;
    public int task_id;
    public String task_type;
    public boolean isClick;

    /**
     * Because the loop bounds are exclusive, MAN_TYPE ends up holding ids 7 to 12 and WOMAN_TYPE
     * holds 507 to 512, six ids each.
     */
    private static final ArrayList<Integer> MAN_TYPE = new ArrayList<>();
    private static final ArrayList<Integer> WOMAN_TYPE = new ArrayList<>();
    static {
        for (int i = 7; i < 13; i++) {
            MAN_TYPE.add(i);
        }
        for (int i = 507; i < 513; i++) {
            WOMAN_TYPE.add(i);
        }
    }

    /**
     * The values argument is stored as the status code.
     */
    public TaskInfo(int task_id, String iconUrl, String title, String award, String desc, int values, String help, String task_type) {
        this.task_id = task_id;
        this.iconUrl = iconUrl;
        this.title = title;
        this.award = award;
        this.desc = desc;
        this.status = values;
        this.help = help;
        this.task_type = task_type;
    }

    public TaskInfo() {}

    /**
     * Status 0 gives status_nomal and 1 gives status_running; any other code, such as 10, falls
     * through to status_done.
     */
    public int getDrawable() {
        int resId = R.drawable.status_done;
        switch (status) {
            case 0:
                resId = R.drawable.status_nomal;
                break;
            case 1:
                resId = R.drawable.status_running;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * The labels are 0 get_reward, 1 get_rewarding and 10 get_rewarded. Any other code, for
     * example 2, gives can_take, even though getDrawable shows status_done for that same code.
     */
    public String getStatus() {
        String back = StringUtils.getString(R.string.can_take);
        switch (status) {
            case 0:
                back = StringUtils.getString(R.string.get_reward);
                break;
            case 1:
                back = StringUtils.getString(R.string.get_rewarding);
                break;
            case 10:
                back = StringUtils.getString(R.string.get_rewarded);
                break;
            default:
                break;
        }
        return back;
    }

    public boolean isSkip() {
        // The int task_id is autoboxed, so contains compares by value. Task 9 with status 1 is
        // true, task 9 with status 0 is false, and task 513 is always false.
        return (MAN_TYPE.contains(task_id) || WOMAN_TYPE.contains(task_id)) && status == 1;
    }
}
