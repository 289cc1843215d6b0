// Stand-in for the maker's room-chat module (PublicMsgView): a chat message's text; a long one is
// folded to a few lines with an expand button.
package com.sjroomchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class PublicMsgView extends AppCompatTextView {
    /** Lines a folded message shows. */
    private static final int FOLDED_LINES = 3;

    /** What the chat's rows report. */
    public interface CallBack {
        void onExpandToggle(boolean folded);

        void onWorkCoverClick(int coverPosition, int position);

        void onFollowUser(int uid);
    }

    public PublicMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
    }

    /** With fold on, a text longer than the folded lines shows the expand button. */
    public void setFoldState(boolean fold, boolean showRest, final View expandButton) {
        setMaxLines(fold && !showRest ? FOLDED_LINES : Integer.MAX_VALUE);
        if (!fold) {
            return;
        }
        post(() -> {
            boolean cut = getLayout() != null && getLineCount() > 0
                    && getLayout().getLineEnd(getLineCount() - 1) < getText().length();
            if (showRest || cut) {
                expandButton.setVisibility(VISIBLE);
            }
        });
    }
}
