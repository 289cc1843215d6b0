/*
 * Public-field item holding styled text, a list of background bitmaps, a refer string, an avatar
 * and an untyped templates object.
 */
package com.alsania.domain.flying;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import java.io.Serializable;
import java.util.ArrayList;

public class SuperFlyingInfo implements Serializable {
    public SpannableStringBuilder spannableString;
    public ArrayList<Bitmap> bgList;
    public String refer;
    public String avatar;
    public Object templates;
}
