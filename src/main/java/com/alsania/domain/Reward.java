package com.alsania.domain;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.a0_2;
import com.hilive.live.R;

import java.io.Serializable;

public class Reward implements Serializable {
    public int reward_Id;
    public Bitmap bitmap;
    public String icon_url;
    public boolean isClicked;
    public int vlaue;
    public int category;
    /**
     * Only categories 6 and 7 give a non-empty result, and both give the same string; every other
     * category, including unknown ones, returns "".
     */
    public String getType() {
        String name = "";
        switch (category) {
            case 1:
                a0_2.c(R.string.recharge_activity_line_329_match_1);
                break;
            case 2:
                a0_2.c(R.string.reward_line_37_match_1);
                break;
            case 3:
                a0_2.c(R.string.reward_line_40_match_1);
                break;
            case 4:
                a0_2.c(R.string.reward_line_43_match_1);
                break;
    
            case 5:
                a0_2.c(R.string.gift_model_line_67_match_1);
                break;
            case 6:
                a0_2.c(R.string.vip_more_activity_line_96_match_1);
                name = a0_2.c(R.string.recharge_activity_line_331_match_1);
                break;
            case 7:
                a0_2.c(R.string.gift_model_line_66_match_1);
                name = a0_2.c(R.string.recharge_activity_line_331_match_1);
                break;
            case 8:
                a0_2.c(R.string.reward_line_40_match_1);
                break;
    
        }
        return name;
    }
}
