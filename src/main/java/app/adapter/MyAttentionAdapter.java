/*
 * Shows feed entries about followed users in one row layout whose parts are switched by an integer
 * mode set through setMode. Mode 1 shows a photo or video thumbnail, mode 2 a gift with a second
 * text line and an action button, mode 3 a related user's avatar, and mode 4 only an action
 * button. getView stores each item as a keyed tag on its clickable views. A single shared listener
 * reads that tag back and branches on the tapped view's id and the current mode to open profile,
 * gift, chat or photo screens. Both getView and onClick read the mode, so changing it also changes
 * what taps on visible rows do.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.ImageLoader2;
import app.util2.AppPrefs;

public class MyAttentionAdapter extends BaseAdapter {

    private List<MyAttentionInfo> items;
    private Context context;
    LayoutInflater inflater;
    private int currentUserId = 0;
    /**
     * Stays 0 until setMode is called. In mode 0, getView leaves every mode-specific view as the
     * layout or the recycled row left it, and taps on the thumbnail area or the action button
     * match no case.
     */
    private int mode = 0;

    public MyAttentionAdapter(Context context, List<MyAttentionInfo> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once, then used by openPhotoPreview to tell whether the photo belongs to the
        // logged-in user.
        currentUserId = AppPrefs.loadLoginInfo(context).getUserId();
    }

    public void setItems(List<MyAttentionInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly; setItems(null) would make
        // this throw.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionViewHolder holder;

        if (convertView == null) {
            holder = new AttentionViewHolder();
            convertView = inflater.inflate(R.layout.myattention_gift_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_myavatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_notification_attention_item_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.tv_notification_attention_item_time);
            holder.content1 = (TextView) convertView.findViewById(R.id.tv_notification_content_str1);
            holder.heraAvatar = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_heravatar);
            holder.content2 = (TextView) convertView.findViewById(R.id.tv_notification_content_str2);
            holder.audioTime = (TextView) convertView.findViewById(R.id.tv_audio_time);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_notification_attention_item_hergift);
            holder.videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag);
            holder.actionButton = (Button) convertView.findViewById(R.id.btn_action);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_iv1);
            convertView.setTag(holder);
        } else {
            holder = (AttentionViewHolder) convertView.getTag();
        }
        MyAttentionInfo item = items.get(position);
        // Reset on every bind because only mode 1 video items turn it back on; otherwise a
        // recycled row would keep the video tag.
        holder.videoTag.setVisibility(View.GONE);
        ImageLoader2.loadImage(item.getFollow_avatar(), holder.avatar);
        holder.nickname.setText(item.getFollow_nickname());
        // Date(long) reads the dateline as milliseconds since the epoch.
        holder.time.setText(Utils.formatDate(new Date(item.getDateline())));
        // The item travels on the views under the R.id.bt_all key, so the shared itemClickListener
        // can tell which row was tapped.
        holder.avatar.setTag(R.id.bt_all, item);
        holder.itemLayout.setTag(R.id.bt_all, item);
        holder.avatar.setOnClickListener(itemClickListener);
        holder.content1.setText(item.getStr1());
        switch (mode) {
            case 1:
                holder.giftImage.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.content2.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                if (item.getType() == 5) {// 视频
                    holder.audioTime.setVisibility(View.GONE);
                    holder.videoTag.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(item.getImg1(), holder.heraAvatar);
                    holder.itemLayout.setOnClickListener(itemClickListener);
                } else {
                    // TextUtils.isEmpty treats null as empty. A duration of 15 shows as 15" with a
                    // trailing double quote.
                    if (!TextUtils.isEmpty(item.getAudio_url())) {
                        holder.audioTime.setVisibility(View.VISIBLE);
                        holder.audioTime.setText(item.getDuration() + "\"");
                    } else {
                        holder.audioTime.setVisibility(View.GONE);
                    }
                    holder.videoTag.setVisibility(View.GONE);
                    ImageLoader2.loadImage(item.getImg1(), holder.heraAvatar);
                    holder.itemLayout.setOnClickListener(itemClickListener);
                }

                break;
            case 2:
                // Mode 2 puts the related user's avatar beside the gift image taken from img1. Its
                // button leads to GiftActivity for that related user.
                holder.audioTime.setVisibility(View.GONE);
                holder.giftImage.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.content2.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(item.getRelation_avatar(), holder.heraAvatar);
                holder.actionButton.setText(R.string.i_give_too);
                holder.itemLayout.setOnClickListener(itemClickListener);
                holder.content2.setText(item.getStr2());
                ImageLoader2.loadImage(item.getImg1(), holder.giftImage);
                holder.actionButton.setTag(R.id.bt_all, item);
                holder.actionButton.setOnClickListener(itemClickListener);
                break;
            case 3:
                // Mode 3 shows only the related user's avatar in the thumbnail area; tapping it
                // opens that user's profile.
                holder.audioTime.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.giftImage.setVisibility(View.GONE);
                holder.content2.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(item.getRelation_avatar(), holder.heraAvatar);
                holder.itemLayout.setOnClickListener(itemClickListener);
                break;
            case 4:
                // Mode 4 hides the whole thumbnail area, so only the avatar and the action button
                // respond to taps.
                holder.giftImage.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.content2.setVisibility(View.GONE);
                holder.actionButton.setText(R.string.congratulate_ta);
                holder.actionButton.setTag(R.id.bt_all, item);
                holder.actionButton.setOnClickListener(itemClickListener);

                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * One instance serves every row and holds no row state; it depends only on the view's tag and
     * id.
     */
    private android.view.View.OnClickListener itemClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each view given this listener in getView is given this tag in the same bind.
            MyAttentionInfo info = (MyAttentionInfo) v.getTag(R.id.bt_all);
            switch (v.getId()) {
                case R.id.iv_notification_attention_item_myavatar: {
                    Intent intent = new Intent();
                    intent.setClass(context, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getFollow_uid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                }
                case R.id.btn_action:
                    // Mode 2 opens the gift screen for the user who got the gift, and mode 4 a
                    // chat with the followed user.
                    switch (mode) {
                        case 2: {
                            Intent intent = new Intent(context, GiftActivity.class);
                            intent.putExtra("fuid", info.getRelation_uid());
                            context.startActivity(intent);
                            break;
                        }
                        case 4: {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("fuid", info.getFollow_uid());
                            intent.putExtra("favatar", info.getFollow_avatar());
                            intent.putExtra("f_gender", info.getOwner_gender());
                            intent.putExtra("fnickname", info.getFollow_nickname());
                            context.startActivity(intent);
                            break;
                        }
                    }
                    break;
                // Mode 1 branches on type 5 the same way getView does. Modes 2 and 3 both open the
                // related user's profile. Mode 4 has no case because the area is hidden then.
                case R.id.rl_iv1: {
                    switch (mode) {
                        case 1:{
                            if (info.getType() == 5) {// 视频
                                playVideo(info);
                            } else {
                                openPhotoPreview(info);
                            }
                            break;
                        }
                        case 3: {
                            Intent intent = new Intent();
                            intent.setClass(context, CardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", info.getRelation_uid());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        }
                        case 2: {
                            Intent intent = new Intent();
                            intent.setClass(context, CardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", info.getRelation_uid());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Wraps the item in a one-element PhotoInfo list and hands it to PhotoCache through a static
     * call. It then starts PhotoScrollActivity at index 0, so the cache must be filled before the
     * start.
     */
    private void openPhotoPreview(MyAttentionInfo item) {
        int phototype;
        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
        PhotoInfo psIn = new PhotoInfo();
        psIn.setUid(item.getOwner_uid());
        psIn.setNickName(item.getOwner_nickname());
        psIn.setUrl(item.getImg1());
        psIn.setBigUrl(item.getPhoto_bigurl());
        psIn.setPid(item.getPhoto_id());
        psIn.setDateLine(new Date(item.getDateline()));
        psIn.setPraiseNum(item.getPraise_num());
        psIn.setCommentNum(item.getComment_num());
        psIn.setGender(item.getOwner_gender());
        psIn.setActionid(item.getIs_praise());
        psIn.setAudio_url(item.getAudio_url());
        psIn.setNote(item.getNote());
        psIn.setDuration(item.getDuration());
        list.add(psIn);
        PhotoCache.setPhotoList(list);
        Intent intent = new Intent();
        intent.setClass(context, PhotoScrollActivity.class);
        intent.putExtra("index", 0);
        // phototype is 1 when the logged-in user owns the photo and 2 otherwise; relation and
        // currentType are sent as fixed values.
        if (currentUserId == item.getOwner_uid()) {
            phototype = 1;
        } else {
            phototype = 2;
        }
        intent.putExtra("phototype", phototype);
        intent.putExtra("relation", 3);
        intent.putExtra("fnickname", psIn.getNickName());
        intent.putExtra("fuid", psIn.getUid());
        intent.putExtra("gender", psIn.getGender());
        intent.putExtra("currentType", 6);
        context.startActivity(intent);
    }

    /**
     * Does not notify, so visible rows keep their old layout until the next redraw, while taps
     * follow the new mode at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    private class AttentionViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView time;
        TextView content1;
        ImageView heraAvatar;
        TextView content2;
        TextView audioTime;
        ImageView giftImage;
        ImageView videoTag;
        Button actionButton;
        RelativeLayout itemLayout;
    }

    /**
     * Row ids are plain positions, so an id names a different item after setItems reorders the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private void playVideo(MyAttentionInfo item) {
    }
}
