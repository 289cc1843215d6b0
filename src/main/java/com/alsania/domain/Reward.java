/*
 * A serializable reward record holding an id, an optional bitmap, an icon URL, a click flag, a
 * numeric value and a category code. Its getType method maps the category code to a display
 * string.
 */
package com.alsania.domain;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;

import java.io.Serializable;

public class Reward implements Serializable {
    public int reward_Id;
    public Bitmap bitmap;
    public String icon_url;
    public boolean isClicked;
    public int vlaue;
    /**
     * This code is the only input that getType switches on.
     */
    public int category;
    /**
     * The result is non-empty only for categories 6 and 7, which both return the
     * recharge_activity_line_331_match_1 string. Every other value returns "", including
     * categories 1 to 5 and 8 and unmatched codes such as 0. For example, category 3 gives "" and
     * category 7 gives that shared string.
     */
    public String getType() {
        String name = "";
        switch (category) {
            case 1:
                StringUtils.getString(R.string.recharge_activity_line_329_match_1);
                break;
            case 2:
                StringUtils.getString(R.string.reward_line_37_match_1);
                break;
            case 3:
                StringUtils.getString(R.string.reward_line_40_match_1);
                break;
            case 4:
                StringUtils.getString(R.string.reward_line_43_match_1);
                break;
    
            case 5:
                StringUtils.getString(R.string.gift_model_line_67_match_1);
                break;
            case 6:
                StringUtils.getString(R.string.vip_more_activity_line_96_match_1);
                name = StringUtils.getString(R.string.recharge_activity_line_331_match_1);
                break;
            case 7:
                StringUtils.getString(R.string.gift_model_line_66_match_1);
                name = StringUtils.getString(R.string.recharge_activity_line_331_match_1);
                break;
            case 8:
                StringUtils.getString(R.string.reward_line_40_match_1);
                break;
    
        }
        return name;
    }
}
