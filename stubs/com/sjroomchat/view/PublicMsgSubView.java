// Stand-in for the maker's room-chat module (PublicMsgSubView): the second line of a chat message.
package com.sjroomchat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PublicMsgSubView extends AppCompatTextView {

    public PublicMsgSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PublicMsgView.CallBack callBack) {
    }
}
