// Stand-in for the maker's room-chat module (TalkManager): the room's public chat, a list of
// messages built from resolved message pieces (their text, and an Image piece, a sender's level
// badge, drawn before it) and the anchor's works cards, whose follow button follows the anchor.
package com.sjroomchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.enmoli.themeservice.api.resolver.FragmentType;
import com.enmoli.themeservice.api.resolver.MessageResolver;
import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.sjroomchat.domain.PublicMsgInfo;
import com.sjroomchat.view.PublicMsgView;

import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import chat.publicmsg.PublicMsgAdapter;

public class TalkManager {
    private final RecyclerView list;
    private final PublicMsgAdapter adapter;

    /** What the chat reports to the room. */
    public interface Callback {
        void onWorksClick(int position, int source);

        void onMuteToggle(boolean enabled);

        void onAnchorMentioned(int uid);

        void onLinkClick(String label, String url);

        void onUserLinkClick(String tag, String url);
    }

    /** Gets the address of a tapped link in built text. */
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }
    }

    public TalkManager(Context context, int roomId, final Callback callback) {
        list = new RecyclerView(context);
        list.setLayoutManager(new SmoothScrollLayoutManager(context));
        adapter = new PublicMsgAdapter(context, new PublicMsgView.CallBack() {
            @Override
            public void onExpandToggle(boolean folded) {
            }

            @Override
            public void onWorkCoverClick(int coverPosition, int position) {
                callback.onWorksClick(coverPosition, position);
            }

            @Override
            public void onFollowUser(int uid) {
                // the works card's follow button: the app's follow request; the card shows it once the server confirms
                HttpClient.post(String.format(ApiUrls.USER_FOLLOWING_PATH, uid), new HashMap<String, Object>()).enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String message, ApiResponse response) {
                        if (code == 0) {
                            adapter.updateFollowStatus(2);
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
            }
        }, list);
        list.setAdapter(adapter);
    }

    /**
     * The text of the Text pieces, in order, as one part. Other pieces (images, animations,
     * parameters) add no text.
     */
    public static ArrayList<SpannableStringBuilder> buildSpannables(boolean newLine,
            List<ResolvedMessage.Fragment> fragments, Object extra, OnLinkClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (ResolvedMessage.Fragment fragment : fragments) {
            if (fragment.getType() == FragmentType.Text && fragment.getValue() != null) {
                text.append(String.valueOf(fragment.getValue()));
            }
        }
        ArrayList<SpannableStringBuilder> parts = new ArrayList<>();
        parts.add(text);
        return parts;
    }

    public void setAppTag(String tag, boolean enabled) {
    }

    public void setPublic(boolean isPublic) {
    }

    public void setResourceData(Map<String, List<Map<String, Object>>> dataLists, MessageResolver resolver) {
    }

    public View getView() {
        return list;
    }

    public void start() {
    }

    public void release() {
        adapter.clearMessages();
    }

    public void addMessage(boolean newLine, List<ResolvedMessage.Fragment> fragments, String bgUrl, boolean noBg,
            int type, Object extra) {
        PublicMsgInfo info = new PublicMsgInfo();
        info.setContent(buildSpannables(newLine, fragments, extra, null));
        info.setBg_url(bgUrl);
        info.setNoBg(noBg);
        show(info);
        for (ResolvedMessage.Fragment fragment : fragments) { // an Image piece (the sender's level badge): drawn before the text once loaded
            if (fragment.getType() == FragmentType.Image && !String.valueOf(fragment.getValue()).isEmpty()) {
                ImageLoader2.loadBitmap(list.getContext(), String.valueOf(fragment.getValue()), (url, bitmap) -> {
                    SpannableStringBuilder text = info.getContent().get(0);
                    if (bitmap != null) {
                        text.setSpan(new BadgeSpan(bitmap), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void addWorkCard(PublicMsgInfo info) {
        show(info);
    }

    private void show(PublicMsgInfo info) {
        if (adapter.addMessage(info)) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** A picture before a text's first line (a sender's level badge), 16 dp high. */
    private static class BadgeSpan implements LeadingMarginSpan {
        private final Bitmap bitmap;
        private final int height = DensityUtils.dp2px(16);

        BadgeSpan(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? bitmap.getWidth() * height / bitmap.getHeight() + DensityUtils.dp2px(4) : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text,
                int start, int end, boolean first, Layout layout) {
            if (first) {
                int y = (top + bottom - height) / 2;
                c.drawBitmap(bitmap, null, new Rect(x, y, x + bitmap.getWidth() * height / bitmap.getHeight(), y + height), null);
            }
        }
    }
}
