/*
 * Feeds a chat conversation list in which each MessageUserInfo becomes one row and an empty list
 * becomes a single placeholder row. getCount, getItemViewType and getView agree on that empty
 * case: one row of type 0, whose layout depends on the constructor's list type. Message rows are
 * type 1 and show either an interactive layout or a private-chat layout, chosen by each message's
 * msgType. The adapter keeps its own copy of the list, and every refill also reloads the signed-in
 * user id. Rows get marker values under the R.id.iv_public_attestation and R.id.chat_start tag
 * keys.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.cylara.ui.ImageHeightFitter;
import app.chat.ChatLauncher;
import app.emoji.EmojiRenderer;
import app.listener.ChatCounter;
import app.text.MessageUtils;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util2.AppPrefs;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Id of the signed-in user, reloaded from AppPrefs whenever the list is refilled. Rows whose
     * sender equals it hide their unread count.
     */
    public int selfUserId=0;
    /**
     * Owned copy: callers' lists are copied in with addAll, so later changes to a caller's list
     * show only once it is passed in again.
     */
    private List<MessageUserInfo> messages = new ArrayList<MessageUserInfo>();
    LayoutInflater inflater;
    ChatCounter actionListener;
    /**
     * 0 picks item_chatting_no_message for the empty row, and any other value picks
     * item_chatting_no_room_message.
     */
    private int listType;

    public MessageListAdapter(int type, Context c, List<MessageUserInfo> messages, ChatCounter actionlistener) {

        this.context = c;
        this.messages.clear();
        // The messages argument must be non-null here, because addAll throws on null. setMessages
        // and replaceMessages skip a null list instead.
        this.messages.addAll(messages);
        this.listType = type;
        actionListener = actionlistener;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.selfUserId = AppPrefs.loadLoginInfo(context).getUserId();
    }

    /**
     * Starts CardActivity for the other party, passing the message's fuid as the "id" extra.
     */
    private void openUserCard(MessageUserInfo message,View v) {
        Intent intent = new Intent(this.context, CardActivity.class);
        intent.putExtra("id", message.getFuid());
        context.startActivity(intent);
    }

    @Override
    public MessageUserInfo getItem(int position) {
        // Returns null for the placeholder row shown when the list is empty, so callers must check
        // before use.
        if (messages == null || messages.size() == 0) {
            return null;
        }
        return messages.get(position);
    }

    public void setMessages(final List<MessageUserInfo> messages) {
        if (this.messages!= null && messages!= null) {
            this.messages.clear();
            this.messages.addAll(messages);
            this.selfUserId = AppPrefs.loadLoginInfo(context).getUserId();
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setMessages but without notifyDataSetChanged, so the caller has to trigger the
     * redraw.
     */
    public void replaceMessages(List<MessageUserInfo> messages) {
        if (this.messages!= null && messages!= null) {
            this.messages.clear();
            this.messages.addAll(messages);
            this.selfUserId = AppPrefs.loadLoginInfo(context).getUserId();
        }
    }


    @Override
    public int getCount() {
    	// One extra row stands in for an empty list, which is why getItem and getItemViewType also
    	// test for emptiness.
    	if (messages == null || messages.size() == 0) {
    		return 1;
    	}
        return this.messages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one type at a time: 0 for the lone placeholder, 1 for message
        // rows.
        if (messages == null || messages.size() == 0) {
        	return 0;
		}
    	return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep recycled placeholder views away from message rows, whose plain tag is
        // read as a ChatViewHolder.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if (convertView == null) {
        	// A recycled placeholder view falls through and is returned unchanged, since nothing
        	// in it depends on data.
        	if (itemType == 0) {
        		if (listType == 0) {
					convertView = inflater.inflate(R.layout.item_chatting_no_message, null);
				}else{
					convertView = inflater.inflate(R.layout.item_chatting_no_room_message, null);
				}
                convertView.setTag(R.id.iv_public_attestation,1);
			}else if (itemType == 1) {
	            convertView = inflater.inflate(R.layout.chatmain_lv_item, null);
	            // The holder constructor stores itself as the view's plain tag, which is read back
	            // below. The keyed tags set later do not replace it.
	            new ChatViewHolder(convertView);
	        }
		}
        
        if (itemType == 1) {
            ChatViewHolder holder = (ChatViewHolder) convertView.getTag();
            final MessageUserInfo message = messages.get(position);
            // A null entry returns the row as is, still showing whatever the recycled view last
            // held.
            if (message == null) {
                return convertView;
            }
            // msgType 1 shows the interactive layout with its own count, capped like the private
            // unread count: 150 shows "99+", 7 shows "7", and 0 swaps the count for the enter
            // icon.
            if (message.getMsgType() == 1) {
                holder.interactiveLayout.setVisibility(View.VISIBLE);
                holder.privateChatLayout.setVisibility(View.GONE);
                convertView.setTag(R.id.iv_public_attestation, 1);
                if (message.getNotReadNum() > 0) {
                    holder.likeNumView.setVisibility(View.VISIBLE);
                    holder.enterIcon.setVisibility(View.GONE);
                    holder.likeNumView.setText(message.getNotReadNum() > 99 ? "99+" : (message.getNotReadNum()+""));
                }else{
                    holder.enterIcon.setVisibility(View.VISIBLE);
                    holder.likeNumView.setVisibility(View.GONE);
                }
            }else{
                holder.interactiveLayout.setVisibility(View.GONE);
                holder.privateChatLayout.setVisibility(View.VISIBLE);
                if (ChatLauncher.isCustomerService(message.getFuid())) {
                    holder.nameView.setText(AppConstants.getCustomerServiceNickname());
                    ImageLoader2.loadCircleImage(AppConstants.getCustomerServiceAvatar(), holder.avatarView);
                }else{
                    holder.nameView.setText(message.getNickname());
                    if (message.getFuid() == 3000092) {
                        ImageLoader2.loadCircleImage(message.getAvatar(), holder.avatarView);
                    }else{
                        ImageLoader2.loadCircleImage(message.getAvatar(), holder.avatarView);
                    }
                }
                // These fuids and official accounts get a no-op listener instead of the profile
                // opener. A listener is set in every case because a recycled avatar view would
                // otherwise keep the previous row's listener.
                if (message.getFuid() == 1000038 || message.getFuid() == 1000042 || message.getFuid() == 1000048 || message.getFuid() == 3000092 || "1".equals(message.getIsOfficial())) {
                    holder.avatarView.setOnClickListener(MessageListAdapter::ignoreClick);
                } else {
                    holder.avatarView.setOnClickListener(v -> openUserCard(message, v));
                }

                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                if (message.getFrom() == selfUserId) {
                    //隐藏未读条数
                    holder.notificationNumView.setVisibility(View.INVISIBLE);
                } else {
                    // 未读条数
                    if (message.getNotReadNum() > 0) {
                        holder.notificationNumView.setVisibility(View.VISIBLE);
                        holder.notificationNumView.setText(message.getNotReadNum() > 99 ? "99+" : (message.getNotReadNum()+""));
                    } else {
                        holder.notificationNumView.setVisibility(View.INVISIBLE);
                    }

                }

                // 消息内容
                if (message.getState() == 6) {
                    holder.messageView.setText(context.getString(R.string.chat_get_vip));
                } else {
                    if (message.getType() == 2) {
                        holder.messageView.setText(R.string.chat_image);
                    }else if(message.getType() == 3){
                        holder.messageView.setText(R.string.chat_audio);
                    }else if(message.getType() == 8){
                        holder.messageView.setText(R.string.chat_video);
                    }else{
                        // Builds one span: an optional prefix string, then the message parsed as
                        // HTML and passed through MessageUtils.format, and finally the view and
                        // span go to EmojiRenderer. An empty message shows just the prefix.
                        String messageSuffix = "";
                        if (message.getFuid() == 3000092) {
                            messageSuffix = Utils.getResString(R.string.chat_image);
                        }
                        SpannableStringBuilder messageSpan = new SpannableStringBuilder(messageSuffix);
                        if (!TextUtils.isEmpty(message.getMessage())) {
                            messageSpan = messageSpan.append(MessageUtils.format(Html.fromHtml(message.getMessage())));
                            holder.messageView.setText(messageSpan);
                            EmojiRenderer.render(holder.messageView, messageSpan);
                        } else {
                            holder.messageView.setText(messageSpan);
                        }
                    }
                }
                // 时间
                holder.timeView.setText(Utils.formatDate(new Date(message.getDateline()*1000l)));
                // The time text above treats getDateline as seconds times 1000, so 60 becomes
                // 60000 ms. timeFlag 5 swaps the time for the sticky label, and INVISIBLE keeps
                // the time's width.
                if(message.getTimeFlag()==5){
                    holder.timeView.setVisibility(View.INVISIBLE);
                    holder.stickyView.setVisibility(View.VISIBLE);
                }else{
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.stickyView.setVisibility(View.GONE);
                }
                // The key is the sticky label's view id, but the value is stored on the row view
                // for code that holds the row.
                convertView.setTag(R.id.chat_start, message.getStickedOnTop());
                // 认证图标
                if (!TextUtils.isEmpty(message.getIsOfficial()) && message.getIsOfficial().equals("1")) {
                    holder.attestationIcon.setVisibility(View.GONE);
                    convertView.setTag(R.id.iv_public_attestation, 1);
                    holder.officialLogo.setVisibility(View.VISIBLE);
                } else {
                    holder.attestationIcon.setVisibility(View.GONE);
                    convertView.setTag(R.id.iv_public_attestation, 0);
                    holder.officialLogo.setVisibility(View.GONE);
                }

                //主播等级
                if (!TextUtils.isEmpty(message.getAnchorLevelUrl()) && message.isAnchor()) {
                    holder.anchorLevelIcon.setVisibility(View.VISIBLE);
                    ImageLoader2.loadBitmap(context, message.getAnchorLevelUrl(),new ImageHeightFitter(holder.anchorLevelIcon, context));
                } else {
                    holder.anchorLevelIcon.setVisibility(View.GONE);
                }

                //用户等级
                if (!TextUtils.isEmpty(message.getUserLevelUrl()) && !message.isAnchor()) {
                    holder.userLevelIcon.setVisibility(View.VISIBLE);
                    ImageLoader2.loadBitmap(context, message.getUserLevelUrl(), new ImageHeightFitter(holder.userLevelIcon, context));
                } else {
                    holder.userLevelIcon.setVisibility(View.GONE);
                }

                //是否在直播
                if (message.isAnchor() && message.getLiveStatus() == 1) {
                    // Tag 1 marks an animation already started on this view, so rebinding a live
                    // row does not reload and restart it. Tag 0 in the other branch lets a later
                    // live row start it again.
                    if (holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1))) {
                        holder.liveAnimation.setVisibility(View.VISIBLE);
                        holder.liveAnimation.setAnimation("lottie/live.json");
                        holder.liveAnimation.playAnimation();
                        holder.liveAnimation.setTag(1);
                        holder.liveAnimation.loop(true);
                    }
                } else {
                    holder.liveAnimation.setTag(0);
                    holder.liveAnimation.cancelAnimation();
                    holder.liveAnimation.setVisibility(View.GONE);
                }

            }
        }
        return convertView;
    }

    /**
     * Empty handler for avatars that must not open a profile.
     */
    private static void ignoreClick(View view) {
    }

    /**
     * Lookups for both row layouts. The interactive and private-chat layouts sit in the same
     * inflated view and are toggled by visibility.
     */
    private class ChatViewHolder {
        /**
         * 未读消息数
         */
        TextView notificationNumView;
        /**
         * 头像
         */
        ImageView avatarView;
        /**
         * 昵称
         */
        TextView nameView;
        /**
         * 消息
         */
        TextView messageView;
        /**
         * 时间
         */
        TextView timeView;
        /**
         * 置顶
         */
        TextView stickyView;
        /**
         * 认证图标
         **/
        ImageView attestationIcon;
        /**
         * 线
         **/
        View bottomLine;
        /**
         * 官方
         **/
        ImageView officialLogo;
        /**
         * 主播等级
         **/
        ImageView anchorLevelIcon;
        /**
         * 用户等级
         **/
        ImageView userLevelIcon;
        /**
         * 是否在直播
         **/
        LottieAnimationView liveAnimation;
        /**
         * 点赞数
         */
        TextView likeNumView;
        /**
         * 进入图标
         */
        ImageView enterIcon;
        /**
         * 私聊布局
         */
        RelativeLayout privateChatLayout;
        /**
         * 互动消息布局
         */
        RelativeLayout interactiveLayout;

        public ChatViewHolder(View convertView) {

            notificationNumView = (TextView) convertView
                    .findViewById(R.id.tv_chat_notification_num);
            avatarView = (ImageView) convertView
                    .findViewById(R.id.iv_chatmain_avatar);
            nameView = (TextView) convertView
                    .findViewById(R.id.tv_chatmain_name);
            messageView = (TextView) convertView
                    .findViewById(R.id.tv_chatmain_message);
            timeView = (TextView) convertView
                    .findViewById(R.id.tv_chatmain_time);
            stickyView = (TextView) convertView
                    .findViewById(R.id.chat_start);
            attestationIcon = (ImageView) convertView
                    .findViewById(R.id.iv_public_attestation);
            bottomLine=convertView.findViewById(R.id.view_bottom_nomal_line);
            officialLogo=(ImageView) convertView
                    .findViewById(R.id.iv_guanfang_logo);
            anchorLevelIcon=(ImageView) convertView
                    .findViewById(R.id.iv_chatmain_anchor_level);
            userLevelIcon=(ImageView) convertView
                    .findViewById(R.id.iv_chatmain_user_level);
            liveAnimation = (LottieAnimationView) convertView
                    .findViewById(R.id.tv_live);
            likeNumView = (TextView) convertView
                    .findViewById(R.id.tv_interactive_msg_like_num);
            enterIcon = (ImageView) convertView
                    .findViewById(R.id.iv_interactive_msg_enter);
            privateChatLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_private_chat);
            interactiveLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_interactive_msg);
            convertView.setTag(this);
        }
    }

}
