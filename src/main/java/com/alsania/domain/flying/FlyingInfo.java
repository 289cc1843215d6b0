/*
 * Public-field item holding a weight, a styled text, a play URL and a long time value.
 */
package com.alsania.domain.flying;

import android.text.SpannableStringBuilder;
import java.io.Serializable;

public class FlyingInfo implements Serializable {
    public int weight;
    public SpannableStringBuilder spannableString;
    public String playUrl;
    public long time;
}
