/*
 * Feeds a RecyclerView of public chat messages kept in an in-memory list, showing each message as
 * one of four rows: plain text with an optional second line and expand toggle, custom rich text, a
 * work card with one cover, or a work card with four cover slots. getItemViewType maps each
 * message to a number, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands
 * it to the matching bind method, so all three switches must use the same numbers. Text and custom
 * rows can download a nine-patch background by URL, and each row is tagged with its message so a
 * late download for a recycled row is dropped. Clicks go to the PublicMsgView.CallBack given at
 * construction. addMessage caps the list and tracks the index of the newest work card so that
 * updateFollowStatus can refresh that card.
 */
package chat.publicmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sjroomchat.R;
import com.sjroomchat.TalkManager;
import com.sjroomchat.domain.PublicMsgInfo;
import com.sjroomchat.view.PublicMsgSubView;
import com.sjroomchat.view.PublicMsgView;

import java.util.ArrayList;

import nc.BaseApplication;
import config.FontConfig;
import download.FileDownloader;
import app.emoji.EmojiRenderer;
import ninepatch.NinePatchInfo;
import span.SpanTextBinder;

/**
 * The inflate warning is silenced because text and custom rows are inflated with a null parent, so
 * the inflater does not apply the layout_* attributes of their root views.
 */
@SuppressLint("InflateParams")
public class PublicMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds four cover slots. coverImages and coverContainers are index-aligned, so image i sits
     * in container i, and bindWorkCardMulti shows only as many containers as there are cover URLs.
     */
    public class WorkCardViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ArrayList<ImageView> coverImages = new ArrayList<>();
        ArrayList<View> coverContainers = new ArrayList<>();
        TextView followButton;
        TextView contentText;


        public WorkCardViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.work_card_avatar);
            followButton = itemView.findViewById(R.id.work_card_follow);
            contentText = itemView.findViewById(R.id.work_card_content);
            coverImages.add(itemView.findViewById(R.id.work_card_cover1));
            coverImages.add(itemView.findViewById(R.id.work_card_cover2));
            coverImages.add(itemView.findViewById(R.id.work_card_cover3));
            coverImages.add(itemView.findViewById(R.id.work_card_cover4));
            coverContainers.add(itemView.findViewById(R.id.work_card_cover_container1));
            coverContainers.add(itemView.findViewById(R.id.work_card_cover_container2));
            coverContainers.add(itemView.findViewById(R.id.work_card_cover_container3));
            coverContainers.add(itemView.findViewById(R.id.work_card_cover_container4));
        }
    }

    /**
     * Holds the views of a work card that shows exactly one cover image.
     */
    public class SingleCoverViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView coverImage;
        TextView followButton;
        TextView contentText;

        public SingleCoverViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.single_card_avatar);
            followButton = itemView.findViewById(R.id.single_card_follow);
            contentText = itemView.findViewById(R.id.single_card_content);
            coverImage = itemView.findViewById(R.id.single_card_cover);
        }
    }

    /**
     * Both text views get the shared callBack and do not take clicks, focus or long clicks
     * themselves, and a highlight color of 0 removes the tint on tapped spans.
     */
    public class TextMsgViewHolder extends RecyclerView.ViewHolder {
        PublicMsgView publicMsgView;
        View expandButton;
        PublicMsgSubView publicMsgSubView;
        RelativeLayout bgLayout;

        public TextMsgViewHolder(View itemView) {
            super(itemView);
            publicMsgView = itemView.findViewById(R.id.public_msg_view);
            publicMsgView.setHighlightColor(0);
            publicMsgView.setCallBack(callBack);
            publicMsgView.setClickable(false);
            publicMsgView.setFocusable(false);
            publicMsgView.setLongClickable(false);
            publicMsgSubView = itemView.findViewById(R.id.public_msg_sub_view);
            publicMsgSubView.setHighlightColor(0);
            publicMsgSubView.setCallBack(callBack);
            publicMsgSubView.setClickable(false);
            publicMsgSubView.setFocusable(false);
            publicMsgSubView.setLongClickable(false);
            bgLayout = itemView.findViewById(R.id.msg_bg_layout);
            // Alpha 30 of 255 leaves the XML background about 12% opaque, and the null check
            // covers layouts that define no background.
            if (bgLayout.getBackground() != null) {
                bgLayout.getBackground().setAlpha(30);
            }
            expandButton = itemView.findViewById(R.id.expand_button);
        }
    }

    /**
     * LinkMovementMethod lets clickable spans in the custom text react to taps, unlike the text
     * rows, which are made non-clickable.
     */
    public class CustomMsgViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;
        RelativeLayout bgLayout;

        public CustomMsgViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.custom_msg_text);
            messageText.setHighlightColor(0);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            bgLayout = itemView.findViewById(R.id.msg_bg_layout);
        }
    }

    /**
     * Backing list, where each index is the adapter position of its row.
     */
    private final ArrayList<PublicMsgInfo> messages = new ArrayList<>();
    private final PublicMsgView.CallBack callBack;
    private final RecyclerView recyclerView;
    /**
     * Index of the most recently added work card, starting at 0. Trimming in addMessage shifts it
     * down, so it can go negative, and updateFollowStatus checks for that.
     */
    private int latestWorkCardPosition;
    /**
     * When false, addMessage changes the list without notifying, and the caller must refresh the
     * adapter itself. It defaults to false.
     */
    private boolean notifyOnChange;
    /**
     * Only used when a message has no background URL and is not flagged as having no background.
     */
    private boolean hideDefaultBg = false;
    private Context context;

    /**
     * callBack is wired into every text holder and used by all click handlers, and recyclerView is
     * needed to scroll after a row is expanded.
     */
    public PublicMsgAdapter(Context context, PublicMsgView.CallBack callBack, RecyclerView recyclerView) {
        this.callBack = callBack;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    /**
     * Renders only the first content entry through EmojiRenderer, then picks the row background
     * the same way as bindTextMsg.
     */
    private void bindCustomMsg(CustomMsgViewHolder holder, PublicMsgInfo msgInfo) {
        EmojiRenderer.render(holder.messageText, msgInfo.getContent().get(0));
        // The default background is set first so the row has one while the download runs, and the
        // tag records which message the download belongs to.
        if (!TextUtils.isEmpty(msgInfo.getBg_url())) {
            holder.bgLayout.setBackgroundResource(R.drawable.bg_public_msg);
            holder.bgLayout.setTag(R.id.msg_bg_layout, msgInfo);
            // The downloader returns the saved file path together with the view passed as its last
            // argument, which is why the callback works on v rather than on holder.
            new FileDownloader(msgInfo.getBg_url(), ".9.png", new FileDownloader.Callback() {
                @Override
                public void onFailed(String message) {

                }

                @Override
                public void onProgress(int progress, int total) {

                }

                @Override
                public void onSuccess(String dpath, View v) {
                    // Compares by identity: if the row was rebound to another message before the
                    // download finished, the tag differs and the stale image is not applied.
                    if (v.getTag(R.id.msg_bg_layout) != msgInfo) {
                        return;
                    }
                    Drawable bd = null;
                    try {
                        bd = loadNinePatch(dpath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // A file that cannot be decoded yields a null bitmap and an exception
                        // inside loadNinePatch, which leaves bd null, so the row falls back to the
                        // default drawable.
                        if (bd == null) {
                            v.setBackgroundResource(R.drawable.bg_public_msg);
                        }
                    }
                    if (bd != null) {
                        v.setBackground(bd);
                    }
                }
            }, holder.bgLayout).start();
        } else {
            // Clearing the tag makes any download still pending for this recycled row fail the
            // check in onSuccess.
            holder.bgLayout.setTag(R.id.msg_bg_layout, null);
            // The message's no-background flag wins over hideDefaultBg, and the default drawable
            // is used only when neither is set.
            if (msgInfo.isNoBg()) {
                holder.bgLayout.setBackground(null);
            } else {
                if (hideDefaultBg) {
                    holder.bgLayout.setBackground(null);
                } else {
                    holder.bgLayout.setBackgroundResource(R.drawable.bg_public_msg);
                }
            }
        }
    }

    /**
     * Binds one or two text lines, sets the fold state from the stored showRest flag, and picks
     * the background the same way as bindCustomMsg.
     */
    private void bindTextMsg(TextMsgViewHolder holder, int pos, PublicMsgInfo msgInfo) {
        ArrayList<SpannableStringBuilder> content = msgInfo.getContent();
        holder.expandButton.setVisibility(View.GONE);
        // The listener keeps the position from this bind, and onTextMsgClick uses it to look up
        // and toggle the stored message.
        holder.expandButton.setOnClickListener((v) -> onTextMsgClick(holder, pos, v));
        holder.publicMsgView.getPaint().setFakeBoldText(FontConfig.fakeBold);
        holder.publicMsgSubView.getPaint().setFakeBoldText(FontConfig.fakeBold);
        // With exactly two entries, the first goes to the main view and the second to the sub
        // view. With any other count, only entry 0 is shown and the fold call gets true instead of
        // false.
        if (content.size() == 2) {
            holder.publicMsgView.setFoldState(false, msgInfo.isShowRest(), holder.expandButton);
            SpanTextBinder.bind(holder.publicMsgView, msgInfo.getContent().get(0));
            holder.publicMsgSubView.setVisibility(View.VISIBLE);
            SpanTextBinder.bind(holder.publicMsgSubView, msgInfo.getContent().get(1));
        } else {
            holder.publicMsgView.setFoldState(true, msgInfo.isShowRest(), holder.expandButton);
            SpanTextBinder.bind(holder.publicMsgView, msgInfo.getContent().get(0));
            holder.publicMsgSubView.setVisibility(View.GONE);
            // Clears the sub view so a recycled row never keeps text from an earlier message.
            holder.publicMsgSubView.setText("");
        }
        if (!TextUtils.isEmpty(msgInfo.getBg_url())) {
            holder.bgLayout.setBackgroundResource(R.drawable.bg_public_msg);
            // The tag ties the row to this message, so the identity check in onSuccess can reject
            // a download meant for an earlier binding.
            holder.bgLayout.setTag(R.id.msg_bg_layout, msgInfo);
            new FileDownloader(msgInfo.getBg_url(), ".9.png", new FileDownloader.Callback() {
                @Override
                public void onFailed(String message) {

                }

                @Override
                public void onProgress(int progress, int total) {

                }

                @Override
                public void onSuccess(String dpath, View v) {
                    // Drops the result if the row has since been bound to a different message.
                    if (v.getTag(R.id.msg_bg_layout) != msgInfo) {
                        return;
                    }
                    Drawable bd = null;
                    try {
                        bd = loadNinePatch(dpath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The default drawable replaces a background that could not be decoded.
                        if (bd == null) {
                            v.setBackgroundResource(R.drawable.bg_public_msg);
                        }
                    }
                    if (bd != null) {
                        v.setBackground(bd);
                    }
                }
            }, holder.bgLayout).start();
        } else {
            // Removes the tag so a download still pending from an earlier binding of this row is
            // ignored.
            holder.bgLayout.setTag(R.id.msg_bg_layout, null);
            if (msgInfo.isNoBg()) {
                holder.bgLayout.setBackground(null);
            } else {
                if (hideDefaultBg) {
                    holder.bgLayout.setBackground(null);
                } else {
                    holder.bgLayout.setBackgroundResource(R.drawable.bg_public_msg);
                }
            }
        }
    }

    /**
     * Builds a NinePatchDrawable from a downloaded file, scaling it for the screen and using the
     * stretch data and padding stored in the bitmap.
     */
    private Drawable loadNinePatch(String dpath) {
        android.util.DisplayMetrics dm = BaseApplication.getContext().getResources().getDisplayMetrics();
        //动态的调整inTargetDensity确保在不同分辨率的设备上都达到想要的效果
        int tempTargetDensity = (int) (dm.density * 160);
        // The target density is the screen density times 160. At density 3.0 that is 480, so an
        // image authored at 320 is scaled by 480/320 = 1.5. At density 2.0 it stays 1:1.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = 320;//基于xhdpi的图片缩放到tempTargetDensity
        opts.inTargetDensity = tempTargetDensity;
        opts.inScreenDensity = tempTargetDensity;
        // decodeFile returns null when the file cannot be decoded, and the next line then throws,
        // which both callers catch.
        Bitmap bitmap = BitmapFactory.decodeFile(dpath, opts);
        byte[] chunk = bitmap.getNinePatchChunk();//获取切片信息
        NinePatchInfo chunkInfo = NinePatchInfo.parse(chunk);
        // The padding parsed from the chunk is passed so that text inside the row is inset the way
        // the image defines.
        return new NinePatchDrawable(BaseApplication.getContext().getResources(), bitmap, chunk,
                chunkInfo.padding, null);
    }

    /**
     * Hides all four cover containers first, then fills the first N slots, one per cover URL. For
     * example, three URLs fill slots 0 to 2 and leave slot 3 hidden.
     */
    private void bindWorkCardMulti(WorkCardViewHolder holder, int position, PublicMsgInfo msgInfo) {
        // The avatar is cropped into a circle by Glide's circleCropTransform.
        Glide.with(context).asBitmap().load(msgInfo.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        for (View coverContainer : holder.coverContainers) {
            coverContainer.setVisibility(View.GONE);
        }
        for (int i = 0; i < msgInfo.getWorkCardInfo().getCoverUrlList().size(); i++) {
            Glide.with(context).asBitmap().load(msgInfo.getWorkCardInfo().getCoverUrlList().get(i)).into(holder.coverImages.get(i));
            holder.coverContainers.get(i).setVisibility(View.VISIBLE);
            // The lambda needs an effectively final copy of i so each cover reports its own slot
            // index.
            int finalI = i;
            holder.coverImages.get(i).setOnClickListener((v) -> onCoverClick(finalI, position, v));
        }
        holder.contentText.setText(msgInfo.getWorkCardInfo().getWorkCardContent());
        // The follow button shows only for status 0 or 1, both with the same background, and any
        // other status hides it.
        if (msgInfo.getWorkCardInfo().getFollowStatus() == 0 || msgInfo.getWorkCardInfo().getFollowStatus() == 1) {
            holder.followButton.setBackgroundResource(R.drawable.bg_follow);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setOnClickListener((v) -> onFollowClick(msgInfo, v));
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses only the first cover URL, so getCoverUrlList must hold at least one entry. A cover tap
     * reports slot 0.
     */
    private void bindWorkCardSingle(SingleCoverViewHolder holder, int position, PublicMsgInfo msgInfo) {
        Glide.with(context).asBitmap().load(msgInfo.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        Glide.with(context).asBitmap().load(msgInfo.getWorkCardInfo().getCoverUrlList().get(0)).into(holder.coverImage);
        holder.coverImage.setOnClickListener((v) -> onSingleCoverClick(position, v));
        holder.contentText.setText(msgInfo.getWorkCardInfo().getWorkCardContent());
        if (msgInfo.getWorkCardInfo().getFollowStatus() == 0 || msgInfo.getWorkCardInfo().getFollowStatus() == 1) {
            holder.followButton.setBackgroundResource(R.drawable.bg_follow);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setOnClickListener((v) -> onSingleFollowClick(msgInfo, v));
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
    }

    private void scrollToPosition(int pos) {
        recyclerView.scrollToPosition(pos);
    }

    /**
     * Toggles whether the rest of a text message is shown, rebinds the row, and scrolls to it when
     * it is the last visible row so the taller row stays in view.
     */
    private void onTextMsgClick(TextMsgViewHolder holder, int pos, View v) {
        if (holder.expandButton.getVisibility() == View.INVISIBLE) {
            return;
        }
        // The flag lives on the stored message, so the new state survives recycling and is read
        // again by bindTextMsg.
        messages.get(pos).setShowRest(!messages.get(pos).isShowRest());
        if (callBack != null) {
            // The callback receives the opposite of the new showRest value, so it gets true when
            // the message has just been folded.
            callBack.onExpandToggle(!messages.get(pos).isShowRest());
        }
        notifyItemChanged(pos);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            // The layout manager must be a TalkManager.SmoothScrollLayoutManager, otherwise this
            // cast throws.
            final int lastVisibleItemPosition = ((TalkManager.SmoothScrollLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (lastVisibleItemPosition != pos) {
                return;
            }
            // Posting delays the scroll until after the rebind requested above has been laid out.
            holder.itemView.post(() -> scrollToPosition(pos));
        }
    }

    /**
     * Reports the cover slot index and the row position.
     */
    private void onCoverClick(int coverPos, int pos, View v) {
        callBack.onWorkCoverClick(coverPos, pos);
    }

    /**
     * Forwards the work card owner's uid.
     */
    private void onFollowClick(PublicMsgInfo info, View v) {
        callBack.onFollowUser(info.getWorkCardInfo().getUid());
    }

    private void onSingleCoverClick(int pos, View v) {
        callBack.onWorkCoverClick(0, pos);
    }

    /**
     * Forwards the uid the same way as onFollowClick.
     */
    private void onSingleFollowClick(PublicMsgInfo info, View v) {
        callBack.onFollowUser(info.getWorkCardInfo().getUid());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Work card type 1 maps to 2 (single cover) and any other work card type to 3 (multi cover).
     * Messages without a work card map to 1 if custom, otherwise 0.
     */
    @Override
    public int getItemViewType(int position) {
        PublicMsgInfo msgInfo = messages.get(position);
        if (msgInfo.getWorkCardInfo() != null) {
            if (msgInfo.getWorkCardInfo().getWorkCardType() == 1) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return messages.get(position).isCustomMsg() ? 1 : 0;
        }
    }

    /**
     * For example, adding the 201st message leaves 101 entries and moves latestWorkCardPosition
     * down by 100. A card tracked at 50 becomes -50 and is ignored by updateFollowStatus until a
     * new card arrives.
     */
    public boolean addMessage(PublicMsgInfo msgInfo) {
        // 超过200条时删除最早的100条，返回true
        messages.add(msgInfo);
        boolean reachMaxCount = false;
        if (messages.size() > 200) {
            messages.subList(0, 100).clear();
            latestWorkCardPosition -= 100;
            reachMaxCount = true;
            // Whether or not the list was trimmed, the adapter gets a full refresh only when
            // notifyOnChange is set.
            if (notifyOnChange) {
                notifyDataSetChanged();
            }
        } else if (notifyOnChange) {
            notifyDataSetChanged();
        }
        // Updated after trimming, so a card that arrives as the 201st message is recorded at index
        // 100.
        if (msgInfo.getWorkCardInfo() != null) {
            latestWorkCardPosition = messages.size() - 1;
        }
        return reachMaxCount;
    }

    /**
     * Notifies whether or not notifyOnChange is set. latestWorkCardPosition is not reset, but the
     * bounds check in updateFollowStatus covers the empty list.
     */
    public void clearMessages() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the end of the list leaves the holder unbound instead of throwing.
        if (messages.size() <= position) {
            return;
        }
        PublicMsgInfo msgInfo = messages.get(position);
        switch (getItemViewType(position)) {
            case 0:
                bindTextMsg((TextMsgViewHolder) holder, position, msgInfo);
                break;
            case 1:
                bindCustomMsg((CustomMsgViewHolder) holder, msgInfo);
                break;
            case 2:
                bindWorkCardSingle((SingleCoverViewHolder) holder, position, msgInfo);
                break;
            case 3:
                bindWorkCardMulti((WorkCardViewHolder) holder, position, msgInfo);
                break;
        }
    }

    /**
     * Text and custom rows are inflated with no parent, while card rows are inflated against the
     * parent without attaching, which keeps their layout params. An unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new TextMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_public_msg, null));
                break;
            case 1:
                holder = new CustomMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_public_msg, null));
                break;
            case 2:
                holder = new SingleCoverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_card_single, parent, false));
                break;
            case 3:
                holder = new WorkCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_card_multi, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Only the most recently added work card is updated, and only if its index is still in range
     * and the message still has a work card. The rebind then shows or hides the follow button for
     * the new status.
     */
    public void updateFollowStatus(int followStatus) {
        if (latestWorkCardPosition >= 0 && latestWorkCardPosition < messages.size() && messages.get(latestWorkCardPosition).getWorkCardInfo() != null) {
            messages.get(latestWorkCardPosition).getWorkCardInfo().setFollowStatus(followStatus);
            notifyItemChanged(latestWorkCardPosition);
        }
    }

    /**
     * Only affects rows bound after the call, since nothing is refreshed here.
     */
    public void setHideDefaultBg(boolean hideDefaultBg) {
        this.hideDefaultBg = hideDefaultBg;
    }

    /**
     * Controls whether addMessage refreshes the adapter itself.
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }
}
