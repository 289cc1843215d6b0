package com.alsania.show.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.UserBean;

import java.util.ArrayList;

import app.databinding.ListViewBinding;
import app.list.adapter.GiftTplAdapter;
import app.list.adapter.UserAdapter;

/**
 * The gift dialog's two pick lists, shown as a popup above the text that opens them: the gift
 * count (the templates; "all" on the bag tab; a template with count 0 asks for a typed count) and
 * the receiver. The view itself takes no room in the layout.
 */
public class GiftCountAndUserView extends View {

    /** Label of the "all" count, whose value is -1. */
    public static final String ALL_TEXT = StringUtils.getString(R.string.all_str);
    private static final int MAX_COUNT = 10000;

    public interface CountChangeListener {
        /** The gift dialog hides (GONE) while a typed count is asked for, and shows again after. */
        void onVisibilityChanged(int visibility);

        void onReceiverChanged(int receiverUid, String receiverNickname);

        /** A popup closed: true the receiver list, false the count list. */
        void onPullStateChanged(boolean open);

        void onSendNumChanged(int checkedId);

        void onSendNumSelected(int id, int value);
    }

    private ArrayList<GiftTpls> templates = new ArrayList<>();
    private ArrayList<UserBean> receivers = new ArrayList<>();
    private final ArrayList<GiftTpls> shownTemplates = new ArrayList<>();
    private CountChangeListener listener;
    private PopupWindow popup;
    private BaseAdapter adapter;
    private View anchor;

    public GiftCountAndUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setData(ArrayList<GiftTpls> templates, ArrayList<UserBean> receivers) {
        this.templates = templates;
        this.receivers = receivers;
    }

    public void setListener(CountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * bagTab adds "all" to the counts when ownedCount (the selected bag gift's count) is known,
     * i.e. not -1.
     */
    public void showPopup(boolean userPopup, TextView anchor, boolean bagTab, int ownedCount) {
        dismissPopup();
        this.anchor = anchor;
        ListViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_gift_popup_window, null, false);
        if (userPopup) {
            adapter = new UserAdapter(getContext(), R.layout.show_gift_popup_item, receivers);
            binding.listView.setOnItemClickListener((parent, view, position, id) -> {
                UserBean user = receivers.get(position);
                popup.dismiss();
                if (listener != null) {
                    listener.onReceiverChanged(user.getUid(), user.getNickname());
                }
            });
        } else {
            shownTemplates.clear();
            shownTemplates.addAll(templates);
            if (bagTab && ownedCount != -1) {
                GiftTpls all = new GiftTpls();
                all.count = -1;
                all.note = ALL_TEXT;
                shownTemplates.add(all);
            }
            adapter = new GiftTplAdapter(getContext(), R.layout.show_gift_popup_item, shownTemplates);
            binding.listView.setOnItemClickListener((parent, view, position, id) -> {
                GiftTpls tpl = shownTemplates.get(position);
                popup.dismiss();
                if (tpl.count == 0) {
                    askCount(tpl);
                } else if (listener != null) {
                    listener.onSendNumSelected(tpl.gifttpl_id, tpl.count);
                }
            });
        }
        binding.listView.setAdapter(adapter);
        // The list is measured as the popup will lay it out: twice the text's width, at most half
        // the screen high, so it can be placed right above the text.
        int width = anchor.getWidth() * 2;
        View content = binding.getRoot();
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels / 2, MeasureSpec.AT_MOST));
        popup = new PopupWindow(content, width, content.getMeasuredHeight(), true);
        popup.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onPullStateChanged(userPopup);
            }
        });
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    }

    /** Redraws the open list and puts it back above its text, or closes it when that is hidden. */
    public void refreshPopup() {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        if (anchor == null || !anchor.isShown()) {
            popup.dismiss();
            return;
        }
        adapter.notifyDataSetChanged();
        popup.update(anchor, popup.getWidth(), popup.getHeight());
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** The typed count of a template with count 0, up to MAX_COUNT. */
    private void askCount(GiftTpls tpl) {
        View inputView = View.inflate(getContext(), R.layout.dialog_select_num, null);
        EditText input = inputView.findViewById(R.id.et_defined_giftnum);
        Dialog dialog = new Dialog(getContext(), R.style.dialog_transparent);
        dialog.setContentView(inputView);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onVisibilityChanged(VISIBLE);
            }
        });
        inputView.findViewById(R.id.tv_defined_sure).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text) && listener != null) {
                int count = text.length() > 5 ? MAX_COUNT : Math.min(Integer.parseInt(text), MAX_COUNT);
                if (count > 0) {
                    listener.onSendNumSelected(tpl.gifttpl_id, count);
                }
            }
            dialog.dismiss();
        });
        if (listener != null) {
            listener.onVisibilityChanged(GONE);
        }
        dialog.show();
    }
}
