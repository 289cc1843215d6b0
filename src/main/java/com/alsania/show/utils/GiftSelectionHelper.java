package com.alsania.show.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;

import app.databinding.TitleTextBaseBinding;

/**
 * The note of the selected gift (room_gift_note_layout), shown above its cell until the next touch
 * on the pages, a send, or the dialog's close. The view itself takes no room in the layout.
 */
public class GiftSelectionHelper extends View {

    /** Gift cells per row of a page. */
    private static final int COLUMNS = 4;

    private PopupWindow notePopup;
    private TitleTextBaseBinding noteBinding;

    public GiftSelectionHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * index is the cell's place in the whole list: a note at the first column starts at the cell's
     * left edge, one at the last ends at its right edge, the others are centred on it.
     */
    public void showPreview(View cell, String note, int index) {
        dismissPreview();
        if (TextUtils.isEmpty(note) || cell == null || cell.getWindowToken() == null) {
            return;
        }
        if (noteBinding == null) {
            noteBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.room_gift_note_layout, null, false);
            notePopup = new PopupWindow(noteBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        noteBinding.titleText.setText(note);
        View content = noteBinding.getRoot();
        content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int column = index % COLUMNS;
        int x = column == 0 ? 0 : column == COLUMNS - 1 ? cell.getWidth() - width : (cell.getWidth() - width) / 2;
        notePopup.showAsDropDown(cell, x, -cell.getHeight() - content.getMeasuredHeight());
    }

    public void dismissPreview() {
        if (notePopup != null && notePopup.isShowing()) {
            notePopup.dismiss();
        }
    }

    /** The dialog closed. */
    public void release() {
        dismissPreview();
    }

    /** The room is closing: the popup and its views go. */
    public void onDestroy() {
        dismissPreview();
        notePopup = null;
        noteBinding = null;
    }
}
