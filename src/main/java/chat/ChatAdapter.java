/*
 * Binds a list of chat messages to rows built from one inflated layout. For each row it decides,
 * by comparing the sender with the logged-in user and then switching on the message type, whether
 * to show the peer's bubble, the user's own bubble or one of several full-width layouts. getView
 * first resets each recycled row, then fills it and attaches click and context-menu listeners.
 * Avatar taps go through UserCardClickListener to a profile screen, while image, video and voice
 * taps go through MessageClickListener. Voice playback shares one AudioPlayer, two frame
 * animations and the currentAudioUrl field, and records each message's playback state in the
 * mutable isProgress field of the list items. Menu choices go to the ActivityResultHandler, and
 * thanks and prop actions go out through ChatActionListener.
 */
package chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.huantansheng.easyphotos.ui.VideoPlayActivity;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.live.fragment.PhotoDialogFragment;
import app.util.ImageLoader2;
import app.util.AppConstants;

import app.util2.AppPrefs;
import app.util2.ProfileConstants;
import app.util2.LoginPrefs;
import app.util2.DensityUtils;

import app.listener.ChatCounter;
import app.config.ConfigManager;

import app.text.MessageUtils;
import app.emoji.EmojiRenderer;
import app.chat.ChatLauncher;
import app.result.ActivityResultHandler;
import audio.AudioPlayer;

/**
 * The adapter keeps the caller's list reference as given, so a caller that changes the list must
 * refresh the adapter through updateMessages or notifyDataSetChanged; the playback handlers also
 * write isProgress back into those same items.
 */
public class ChatAdapter extends BaseAdapter {
    // 消息管理器
    private final ChatCounter messageManager;
    // 播放器
    private final AudioPlayer audioPlayer;
    // 上下文
    private final Activity context;
    /**
     * activity, hostActivity and context all hold the same AudioShowActivity passed to the
     * constructor; activity keeps the concrete type so the support fragment manager can be reached
     * for the photo dialog.
     */
    private final AudioShowActivity activity;
    private final Activity hostActivity;
    /**
     * Not final because updateMessages swaps it; getCount treats null as empty, but getView and
     * the playback loops index it directly.
     */
    private List<MessageInfo> messages;
    private final int myUserId;
    private final LoginResultInfo loginUser;
    // 用户头像
    private final String myAvatar;
    private final String peerAvatar;
    /**
     * When exactly "1", openUserCard returns without opening a profile; the same value is passed
     * to Utils.applyTextLinks when incoming HTML text is rendered. Null or empty lets profiles
     * open normally.
     */
    private String chatMode;
    LayoutInflater inflater;
    ConfigManager giftManager;
    LoginPrefs settingsManager;
    /**
     * URL last handed to audioPlayer.play. A tap on a voice message with this same URL toggles
     * between pause and replay; any other URL resets every message's playback state and starts the
     * new clip.
     */
    private String currentAudioUrl;
    private final AudioManager audioManager;
    private final ActivityResultHandler menuHandler;
    /**
     * One listener shared by every context-menu item added in addMenuItems; it passes the item,
     * whose Intent carries the message id, time and content, on to menuHandler and returns false,
     * so the click is not reported as consumed.
     */
    private final android.view.MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            menuHandler.onMenuItemSelected(item);
            return false;
        }
    };
    /**
     * Receives the actions a row cannot finish by itself: the thanks text from icebreak rows, the
     * acknowledgement that follows it, and prop use from prop guide rows.
     */
    private final ChatActionListener actionListener;

    /**
     * The logged-in user is read from AppPrefs once here, so myUserId, myAvatar and loginUser stay
     * fixed for this adapter's lifetime; a later account change is only seen by a newly built
     * adapter.
     */
    public ChatAdapter(AudioShowActivity activity, ActivityResultHandler menuHandler, ChatActionListener actionListener,
                       List<MessageInfo> messages, String peerAvatar, ChatCounter manager) {
        this.menuHandler = menuHandler;
        this.actionListener = actionListener;
        loginUser = AppPrefs.loadLoginInfo(activity);
        myUserId = loginUser.getUserId();
        myAvatar = loginUser.getAvatar();
        this.activity = activity;
        this.hostActivity = activity;
        this.peerAvatar = peerAvatar;
        messageManager = manager;
        this.context = activity;
        this.messages = messages;
        // The audio and inflater services are fetched once and reused for every row and every
        // voice tap.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        giftManager = ConfigManager.getInstance();
        settingsManager = LoginPrefs.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        // Both voice animations loop through three frames of 300 ms each, a 900 ms cycle.
        // meAnimation uses the own-side drawables and youAnimation the incoming ones, and
        // setOneShot(false) keeps them cycling until a playback callback stops them.
        meAnimation = new AnimationDrawable();
        youAnimation = new AnimationDrawable();
        meAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_one), 300);
        meAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_two), 300);
        meAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_three), 300);
        meAnimation.setOneShot(false);
        youAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_one), 300);
        youAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_two), 300);
        youAnimation.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_three), 300);
        youAnimation.setOneShot(false);
    }

    // 构建上下文菜单
    private void addMenuItems(ContextMenu menu, int menuItemId, int menuIndex, MessageInfo message) {
        // Maps menuItemId 0, 1 and 2 to the copy, delete and resend labels; any other id returns
        // before anything is added. The same number becomes the MenuItem id, which is how
        // menuHandler tells the actions apart.
        int menuResId;
        switch (menuItemId) {
            case 0:
                menuResId = R.string.menu_copy;
                break;
            case 1:
                menuResId = R.string.menu_delete;
                break;
            case 2:
                menuResId = R.string.menu_resend;
                break;
            default:
                return;
        }
        // Each item gets its own Intent holding the message id, dateline and text, so the handler
        // can identify the long-pressed message from the MenuItem alone.
        final Intent intent = new Intent();
        intent.putExtra("id", message.getId());
        intent.putExtra("time", message.getDateline());
        intent.putExtra("content", message.getMessage());
        final String label = context.getString(menuResId);
        menu.add(0, menuItemId, 0, label).setIntent(intent);
        // getItem looks up by position, not by id, so menuIndex must equal the number of items
        // already in the menu. Callers add items in order with matching indexes, e.g. copy at 0
        // and then delete at 1.
        menu.getItem(menuIndex).setOnMenuItemClickListener(menuItemClickListener);
    }

    // 加载图片
    private void showPhotoDialog(String url, String bigUrl) {
        // Wraps both URLs in a PhotoInfo and shows it in a PhotoDialogFragment tagged "dialog";
        // the only caller passes the message text as the small URL and the message URL as the
        // large one.
        PhotoInfo photo = new PhotoInfo();
        photo.setUrl(url);
        photo.setBigUrl(bigUrl);
        PhotoDialogFragment pd = PhotoDialogFragment.newInstance(photo);
        pd.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Starts CardActivity with the user id in the "id" extra unless chatMode is exactly "1"; the
     * isEmpty check keeps a null chatMode from reaching equals.
     */
    private void openUserCard(int uid) {
        if (! TextUtils.isEmpty(chatMode) && chatMode.equals("1")) {
            return;
        }

        // 启动用户详情页面
        Intent it = new Intent(context, CardActivity.class);
        it.putExtra("id", uid);
        context.startActivity(it);
    }

    // 帧动画
    private final AnimationDrawable meAnimation;
    /**
     * Created once in the constructor and shared by every row rather than made per row; each start
     * is preceded by a stop so that a restart begins from the first frame.
     */
    private final AnimationDrawable youAnimation;
    // 视图优化
    private class ViewHolder
    {
        /**
         * Caches the child views looked up once at inflation and is stored as the row's tag, so
         * recycled rows skip findViewById. One holder serves every row kind because all rows use
         * the same layout and differ only in which parts are visible.
         */
        LinearLayout icebreakLayout;
        ImageView icebreakAvatar;
        TextView messageText;
        RelativeLayout propGuideLayout;
        LinearLayout giftLayout;
        ImageView giftUserAvatar;
        ImageView giftIcon;
        ImageView giftTargetAvatar;
        TextView giftNum;
        TextView violationText;
        TextView giftNickname;
        RelativeLayout prizeLayout;
        TextView prizeText;
        TextView timeText;

        RelativeLayout youLayout;
        TextView youNickname;
        ImageView youAvatar;
        TextView youText;
        /**
         * Original colors of the incoming text view, captured before any bind; getView restores
         * them on every bind because the state-6 branch turns the text gray and a recycled row
         * would otherwise keep that color.
         */
        ColorStateList youTextColors;
        RelativeLayout youImageLayout;
        ImageView youImage;
        LinearLayout youBubble;
        ImageView youAudioIcon;
        TextView youSendButton;
        Button thanksButton;
        ImageView youPlayIcon;
        ProgressBar youProgress;

        RelativeLayout meLayout;
        LinearLayout meTextLayout;
        LinearLayout meImageLayout;
        LinearLayout meAudioLayout;
        TextView meText;
        ImageView meImage;
        ImageView meAudioIcon;
        ImageView meAvatar;
        ImageView meStateFailed;
        ImageView meMessageStateFailed;
        ImageView mePlayIcon;
        ProgressBar meProgress;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever messages are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Works in three stages: reuse or inflate the view and its holder, reset what an earlier
        // message may have changed, then pick a branch by sender and type. A branch sets only the
        // views it needs, so anything it leaves alone keeps the reset value or whatever the
        // recycled row last had.
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated with a null parent, so the root element's layout attributes are not
            // resolved against the list.
            convertView=inflater.inflate(R.layout.chat_list_item, null);
            vh.giftLayout = (LinearLayout) convertView.findViewById(R.id.ll_gift);
            vh.giftUserAvatar = (ImageView) convertView.findViewById(R.id.iv_gift_uid);
            vh.giftTargetAvatar = (ImageView) convertView.findViewById(R.id.iv_gift_fuid);
            vh.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift_id);
            vh.giftNum = (TextView) convertView.findViewById(R.id.tv_gift_num);
            vh.violationText = (TextView) convertView.findViewById(R.id.tv_chat_violation_info);
            vh.giftNickname = (TextView) convertView.findViewById(R.id.tv_gift_nickname);
            vh.prizeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_prize);
            vh.prizeText = (TextView) convertView.findViewById(R.id.tv_prize);
            vh.timeText = (TextView) convertView.findViewById(R.id.tv_chat_time);
            vh.youLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_you);
            vh.youAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_you_avatar);
            vh.youNickname = (TextView) convertView.findViewById(R.id.tv_you_nickname);
            vh.youText = (TextView) convertView.findViewById(R.id.tv_chat_you_context);
            // Captured here, before any bind can recolor the text.
            vh.youTextColors = vh.youText.getTextColors();
            vh.youImageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chat_you_bitmap);
            vh.youImage = (ImageView) convertView.findViewById(R.id.tv_chat_you_bitmap);
            vh.youSendButton = (TextView) convertView.findViewById(R.id.btn_chat_you_send);
            vh.youBubble = (LinearLayout)convertView.findViewById(R.id.ll_chat_linearLayout1);
            vh.youAudioIcon = (ImageView) convertView.findViewById(R.id.im_chat_you_audio);
            vh.youProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_you_bar);
            vh.meAudioLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_me_auido_player);
            vh.meLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_me);
            vh.meTextLayout = (LinearLayout) convertView.findViewById(R.id.fl_me_content_text);
            vh.meImageLayout = (LinearLayout) convertView.findViewById(R.id.fl_me_content_img);
            vh.meAudioIcon = (ImageView) convertView.findViewById(R.id.im_chat_me_audio);
            vh.meProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_me_bar);
            vh.meText = (TextView) convertView.findViewById(R.id.tv_chat_me_context);
            vh.meImage = (ImageView) convertView.findViewById(R.id.tv_chat_me_bitmap);
            vh.meAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_me_avatar);
            vh.icebreakLayout = (LinearLayout) convertView.findViewById(R.id.ll_icebreaking);
            vh.icebreakAvatar = (ImageView) convertView.findViewById(R.id.iv_icebreaking_avatar);
            vh.messageText = (TextView) convertView.findViewById(R.id.tv_message);
            vh.thanksButton = (Button) convertView.findViewById(R.id.btn_thanks);
            vh.propGuideLayout = (RelativeLayout) convertView.findViewById(R.id.rl_propguide);
            vh.meStateFailed = (ImageView) convertView.findViewById(R.id.iv_chat_state_failed);
            vh.meMessageStateFailed = (ImageView) convertView.findViewById(R.id.iv_message_state_failed);
            vh.mePlayIcon = (ImageView) convertView.findViewById(R.id.iv_play_me);
            vh.youPlayIcon = (ImageView) convertView.findViewById(R.id.iv_play_other);
            // The holder travels with the view as its tag, which is how the else branch gets it
            // back for recycled rows.
            convertView.setTag(vh);
        } else {
            vh=(ViewHolder)convertView.getTag();
        }
        // A final copy so the anonymous listeners and playback callbacks below can capture the
        // holder.
        final ViewHolder holder = vh;

        // 默认隐藏的控件
        holder.icebreakLayout.setVisibility(View.GONE);
        holder.propGuideLayout.setVisibility(View.GONE);
        holder.meProgress.setVisibility(View.GONE);
        holder.youProgress.setVisibility(View.GONE);
        holder.youText.setTextColor(holder.youTextColors);
        holder.giftLayout.setVisibility(View.GONE);
        holder.meStateFailed.setVisibility(View.GONE);
        holder.meMessageStateFailed.setVisibility(View.GONE);

        final MessageInfo message = messages.get(position);
        // 去除监听
        holder.youAvatar.setOnClickListener(null);
        holder.youSendButton.setOnClickListener(null);
        holder.thanksButton.setOnClickListener(null);
        holder.meAvatar.setOnClickListener(null);
        holder.youImage.setOnClickListener(null);
        holder.youBubble.setOnClickListener(null);
        holder.meImage.setOnClickListener(null);
        holder.meAudioLayout.setOnClickListener(null);

        // A null entry leaves the row in its reset state and returns it without content.
        if (null != message) {

            // 隐藏系统消息
            holder.violationText.setVisibility(View.GONE);
            // Datelines are in seconds, which is why they are multiplied by 1000L below. The time
            // shows only on the first row or when the gap to the previous message exceeds 300
            // seconds: previous 1000 and current 1250 give 250, so it is hidden, while 1400 gives
            // 400, so it is shown.
            if (position != 0 && (messages.get(position).getDateline() - messages.get(position - 1).getDateline() <= 300)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                // Formatted as MM-dd HH:mm in the device's default zone and locale, without the
                // year; a new formatter is built on each bind.
                Date date = new Date(message.getDateline() * 1000L);
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                String str = format.format(date);
                holder.timeText.setText(str);
            }

            // 别人说的话
            if (myUserId != message.getFrom()) {
                holder.youLayout.setVisibility(View.VISIBLE);
                holder.meLayout.setVisibility(View.GONE);
                holder.prizeLayout.setVisibility(View.GONE);
                holder.youBubble.setVisibility(View.VISIBLE);
                holder.youImageLayout.setVisibility(View.GONE);
                holder.youAudioIcon.setVisibility(View.GONE);
                // Type 14 hides both bubbles and puts the text in the violation view. This check
                // stands apart from the else-if chain, and no later branch handles 14, so the row
                // keeps this form; the avatar and listener setup that follows still runs on the
                // hidden views.
                if (message.getType() == 14) {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.violationText.setVisibility(View.VISIBLE);
                    holder.violationText.setText(message.getMessage());
                }

                // 客服
                if (ChatLauncher.isCustomerService(message.getFrom())) {
                    // Customer-service rows use a fixed avatar from AppConstants instead of the
                    // message avatar, and show a nickname that falls back to the
                    // official_customer_service string when the message nickname is empty.
                    String customerAvatar = AppConstants.getCustomerServiceAvatar();
                    ImageLoader2.loadImage(customerAvatar,holder.youAvatar);
                    String officialName = message.getNickname();
                    holder.youNickname.setVisibility(View.VISIBLE);
                    holder.youNickname.setText(StringUtils.isEmpty(officialName) ? context.getString(R.string.official_customer_service) : officialName);
                } else {
                    holder.youNickname.setVisibility(View.GONE);
                    String youAvatar = message.getAvatar();
                    ImageLoader2.loadImage(youAvatar,holder.youAvatar);
                }

                // Set on every incoming row, even when the bubble is later hidden;
                // UserCardClickListener reacts only because this view's id is on its list.
                holder.youAvatar.setOnClickListener(new UserCardClickListener(message.getFrom()));
                // Hidden by default so that only types 20 and 21 show the gift button.
                holder.youSendButton.setVisibility(View.GONE);
                // Types 20 and 21 both open GiftActivity for the sender through the "fuid" extra;
                // type 20 also passes status 1.
                if (message.getType() == 20)
                {
                    holder.youSendButton.setVisibility(View.VISIBLE);
                    holder.youSendButton.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context, GiftActivity.class);
                            it.putExtra("fuid", message.getFrom());
                            it.putExtra("status", 1);
                            context.startActivity(it);
                        }
                    });
                } else if (message.getType() == 21) {
                    holder.youSendButton.setVisibility(View.VISIBLE);
                    holder.youSendButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context, GiftActivity.class);
                            it.putExtra("fuid", message.getFrom());
                            context.startActivity(it);
                        }
                    });
                } else if (message.getType() == 22)//破冰消息
                {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(message.getAvatar(), holder.icebreakAvatar);
                    holder.messageText.setText(message.getMessage());
                    // The thanks button sends the chat_thanks_gift string as type 1 text, then
                    // records and acknowledges this message.
                    holder.thanksButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //发送破冰礼物文本
                            actionListener.sendText(context.getString(R.string.chat_thanks_gift), 1);
                            // The counter stores the message id and dateline; the listener then
                            // receives only the id.
                            messageManager.recordThanks(message.getId(), message.getDateline());
                            actionListener.onMessageAcknowledged(message.getId());
                        }
                    });
                } else if (message.getType() == 101) {//道具引导
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.GONE);
                    holder.propGuideLayout.setVisibility(View.VISIBLE);
                    // The prop guide views are not in the holder, so they are looked up on each
                    // bind; the button's label comes from the message URL field.
                    TextView PropGuide = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button UseOrBuy = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    PropGuide.setText(message.getMessage());
                    UseOrBuy.setText(message.getUrl());
                    UseOrBuy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The prop id and the action code are carried in the latitude and
                            // longitude fields and truncated to int. For example, latitude 7.0 and
                            // longitude 1.0 call onPropUse(7), while any other action code does
                            // nothing.
                            int propId, action;
                            // 道具id
                            propId = (int) message.getLatitude();
                            // 动作
                            action = (int) message.getLongitude();
                            switch (action) {
                                case 1:
                                    //使用
                                    actionListener.onPropUse(propId);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else if (message.getType() == 24) {
                    // Type 24 reuses the prop guide layout for text only, with the button hidden
                    // and no click handler.
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.GONE);
                    holder.propGuideLayout.setVisibility(View.VISIBLE);
                    TextView PropGuide = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button UseOrBuy = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    UseOrBuy.setVisibility(View.GONE);
                    PropGuide.setText(message.getMessage());
                } else if (messages.get(position).getType() == 2) {//收到图片展示
                    holder.youBubble.setVisibility(View.GONE);
                    holder.youImageLayout.setVisibility(View.VISIBLE);
                    holder.youPlayIcon.setVisibility(View.GONE);
                    String url = message.getThumburl();
                    ImageLoader2.loadImageWithPlaceholder(url,holder.youImage, R.drawable.chat_image_cell_placeholder);
                    ImageLoader2.loadImage(message.getAvatar(),holder.youAvatar);
                    holder.meAvatar.setOnClickListener( new UserCardClickListener(message.getUid()));
                    holder.youImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.youImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                                        ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItems(menu, 1, 0, message);
                        }
                    });
                } else if (messages.get(position).getType() == 3) {//收到语音
                    holder.youBubble.setVisibility(View.VISIBLE);
                    holder.meImageLayout.setVisibility(View.GONE);
                    holder.youImageLayout.setVisibility(View.GONE);
                    holder.youAudioIcon.setVisibility(View.VISIBLE);
                    // isProgress drives the icon: 1 shows the spinner in place of the icon, 2
                    // shows the static third frame, and any other value, including 3 which is set
                    // while playing, leaves the icon as it is.
                    if (message.isProgress == 1) {
                        holder.youProgress.setVisibility(View.VISIBLE);
                        holder.youAudioIcon.setVisibility(View.GONE);
                    } else if (message.isProgress == 2) {
                        holder.youProgress.setVisibility(View.GONE);
                        holder.youAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                    }
                    holder.youSendButton.setVisibility(View.GONE);
                    // The duration is followed by two apostrophes, e.g. 12 is shown as "12''".
                    String time = "''";
                    // Clips longer than 10 give the duration text a left margin of 30, others 20;
                    // these are raw pixels, not dp, and the params object is changed in place.
                    if (message.getDuration() > 10) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.youText.getLayoutParams();
                        lp.setMargins(30, 0, 10, 0);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.youText.getLayoutParams();
                        lp.setMargins(20, 0, 10, 0);
                    }
                    holder.youText.setText(message.getDuration() + time);
                    ImageLoader2.loadImage(message.getAvatar(),holder.youAvatar);
                    holder.youBubble.setOnClickListener(new MessageClickListener(message, holder, position));
                } else if (messages.get(position).getType() == 8)//收到视频
                {
                    holder.youBubble.setVisibility(View.GONE);
                    holder.youImageLayout.setVisibility(View.VISIBLE);
                    holder.youPlayIcon.setVisibility(View.VISIBLE);

                    // Video previews are forced to a square of 100 dp converted to pixels, and the
                    // params are set again so the view lays itself out anew.
                    ViewGroup.LayoutParams p = holder.youImage.getLayoutParams();
                    p.height = p.width = DensityUtils.dpToPx(100.0F);
                    holder.youImage.setLayoutParams(p);
                    String url = message.getUrl();
                    // The incoming preview loads from the message URL, while the own-side video
                    // loads from the thumbnail URL.
                    ImageLoader2.loadImageSized(hostActivity, url, R.drawable.chat_image_cell_placeholder, R.drawable.chat_image_cell_placeholder, holder.youImage);
                    ImageLoader2.loadImage(message.getAvatar(),holder.youAvatar);
                    holder.meAvatar.setOnClickListener( new UserCardClickListener(message.getUid()));
                    holder.youImage.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.youImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                                        ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItems(menu, 1, 0, message);
                        }
                    });
                } else if (message.getType() == 25)//礼物
                {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.prizeLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(message.getAvatar(),holder.giftUserAvatar);
                    ImageLoader2.loadImage(myAvatar,holder.giftTargetAvatar);
                    // The gift note is split on the literal "||": segment 0 is the icon URL, 1 the
                    // nickname and 3 the count, and segment 2 is not read. For example,
                    // "icon||nick||x||5" shows nickname nick and count 5. The note must have at
                    // least four segments; the sender's avatar goes left and the logged-in user's
                    // avatar is the target.
                    ImageLoader2.loadImage(message.getmGiftNote().split("\\|\\|")[0], holder.giftIcon);
                    holder.giftNickname.setText(message.getmGiftNote().split("\\|\\|")[1]);
                    holder.giftNum.setText(message.getmGiftNote().split("\\|\\|")[3]);
                    holder.giftUserAvatar.setOnClickListener(new UserCardClickListener(message.getFrom()));
                    holder.giftTargetAvatar.setOnClickListener(new UserCardClickListener(message.getUid()));
                } else if (message.getType() == 26)
                {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.GONE);
                } else if (message.getType() == 1)//文本消息
                {
                    // LinkMovementMethod makes spans in the text tappable, and it stays on the
                    // view after the row is recycled.
                    holder.youText.setMovementMethod(LinkMovementMethod.getInstance());
                    // Messages accepted by MessageUtils.isEmojiMessage are rendered from the
                    // formatted spannable; all other text is parsed as HTML and then passed with
                    // chatMode to Utils.applyTextLinks.
                    if (MessageUtils.isEmojiMessage(message.getMessage())) {
                        EmojiRenderer.render(holder.youText,MessageUtils.formatMessage(message.getMessage()));
                    } else {
                        holder.youText.setText(Html.fromHtml(message.getMessage()));
                        Utils.applyTextLinks(hostActivity, holder.youText, chatMode);
                    }
                }
                // 如果不是客服的话
                if (!ChatLauncher.isCustomerService(message.getFrom()) && message.getState() == 6) {
                    // For a sender other than customer service with state 6, whatever text the
                    // type branches set is replaced by the chat_get_vip string in gray, and
                    // tapping the bubble can show a tip dialog.
                    holder.youSendButton.setVisibility(View.GONE);
                    holder.youText.setText(context.getString(R.string.chat_get_vip));
                    holder.youText.setTextColor(Color.parseColor("#919191"));
                    holder.youBubble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog appears only when isAllowed("5", ...) refuses this pair
                            // of users; its text comes from getTipMessage with code 117, both
                            // genders and the VIP level turned into a string. When isAllowed
                            // returns true the tap does nothing.
                            if (!giftManager.isAllowed("5", loginUser.getUserId(), message.getUid())) {
                                Utils.showTipDialog(context, giftManager.getTipMessage(117, message.getGender(), loginUser.getGender(), settingsManager.getVip() + ""), ProfileConstants.memberCharacter, context.getString(R.string.negative));
                            }
                        }

                    });
                }
                // Long-pressing an incoming bubble offers delete alone for voice messages and copy
                // plus delete for anything else; the local intent built here is separate from the
                // ones addMenuItems attaches.
                holder.youBubble.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        Intent intent = new Intent();
                        intent.putExtra("id", message.getId());
                        intent.putExtra("time", message.getDateline());
                        intent.putExtra("content", message.getMessage());

                        if (message.getType() == 3) {
                            addMenuItems(menu, 1, 0, message);
                        } else {
                            addMenuItems(menu, 0, 0, message);
                            addMenuItems(menu, 1, 1, message);
                        }
                    }
                });
            } else {//自己发的话
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.VISIBLE);
                holder.prizeLayout.setVisibility(View.GONE);
                // Own messages show the failure icons only in state 4; states 1 to 3 hide them,
                // and any other state keeps the hidden default from the reset pass.
                switch (message.getState()) {
                    case 1:
                        holder.meStateFailed.setVisibility(View.GONE);
                        holder.meMessageStateFailed.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.meStateFailed.setVisibility(View.GONE);
                        holder.meMessageStateFailed.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.meStateFailed.setVisibility(View.GONE);
                        holder.meMessageStateFailed.setVisibility(View.GONE);
                        break;
                    case 4:// 发送失败
                        holder.meStateFailed.setVisibility(View.VISIBLE);
                        holder.meMessageStateFailed.setVisibility(View.VISIBLE);
                        break;
                }
                // The own-side type checks mirror the incoming ones but fill the me views; any
                // type not matched below falls through to the text branch.
                if (message.getType() == 2) {
                    holder.meTextLayout.setVisibility(View.GONE);
                    holder.meAudioIcon.setVisibility(View.GONE);
                    holder.meImageLayout.setVisibility(View.VISIBLE);
                    holder.mePlayIcon.setVisibility(View.GONE);
                    String url = message.getThumburl();


                    // Own images load the thumbnail with a placeholder, and a tap opens the photo
                    // dialog through MessageClickListener.
                    ImageLoader2.loadImageWithPlaceholder(url,holder.meImage, R.drawable.chat_image_cell_placeholder);
                    ImageLoader2.loadImage(myAvatar,holder.meAvatar);
                    holder.meAvatar.setOnClickListener(new UserCardClickListener(message.getUid()));

                    holder.meImage.setOnClickListener(new MessageClickListener(message, holder,
                            position));
                    holder.meImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                                        ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItems(menu, 1, 0, message);
                        }
                    });
                } else if (message.getType() == 3)
                {
                    holder.meTextLayout.setVisibility(View.VISIBLE);
                    holder.meImageLayout.setVisibility(View.GONE);
                    holder.meAudioIcon.setVisibility(View.VISIBLE);
                    // The same isProgress mapping as the incoming voice row: 1 shows the spinner,
                    // 2 the static frame.
                    if (message.isProgress == 1) {
                        holder.meProgress.setVisibility(View.VISIBLE);
                        holder.meAudioIcon.setVisibility(View.GONE);
                    } else if (message.isProgress == 2) {
                        holder.meProgress.setVisibility(View.GONE);
                        holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                    }
                    String time = "''";
                    // The same threshold of 10 and the same pixel margins as the incoming voice
                    // row.
                    if (message.getDuration() > 10) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.meText.getLayoutParams();
                        lp.setMargins(30, 0, 10, 0);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.meText.getLayoutParams();
                        lp.setMargins(20, 0, 10, 0);
                    }
                    holder.meText.setText(message.getDuration() + time);
                    ImageLoader2.loadImage(myAvatar,holder.meAvatar);
                    holder.meAvatar.setOnClickListener(new UserCardClickListener(message.getUid()));
                    // The click goes on the whole audio container, whose id MessageClickListener
                    // switches on to choose the own-side playback path.
                    holder.meAudioLayout.setOnClickListener(new MessageClickListener(message, holder, position));
                    holder.meAudioLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                                        ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItems(menu, 1, 0, message);
                        }
                    });
                } else if (message.getType() == 8)
                {
                    holder.meTextLayout.setVisibility(View.GONE);
                    holder.meAudioIcon.setVisibility(View.GONE);
                    holder.meImageLayout.setVisibility(View.VISIBLE);
                    holder.mePlayIcon.setVisibility(View.VISIBLE);

                    // Own videos use the same 100 dp square; only here is the own avatar loaded
                    // with loadCircleImage.
                    ViewGroup.LayoutParams p = holder.meImage.getLayoutParams();
                    p.height = p.width = DensityUtils.dpToPx(100.0F);
                    holder.meImage.setLayoutParams(p);

                    String url = message.getThumburl();
                    ImageLoader2.loadImageSized(hostActivity, url,  R.drawable.chat_image_cell_placeholder,  R.drawable.chat_image_cell_placeholder, holder.meImage);
                    ImageLoader2.loadCircleImage(myAvatar,holder.meAvatar);
                    holder.meAvatar.setOnClickListener(new UserCardClickListener(message.getUid()));
                    holder.meImage.setOnClickListener(new MessageClickListener(message, holder,
                            position));
                    holder.meImage.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v,
                                                        ContextMenu.ContextMenuInfo menuInfo) {
                            addMenuItems(menu, 1, 0, message);
                        }
                    });
                } else if (message.getType() == 24)
                {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.icebreakLayout.setVisibility(View.GONE);
                    holder.propGuideLayout.setVisibility(View.VISIBLE);
                    TextView PropGuide = (TextView) convertView.findViewById(R.id.tv_propguide_msg);
                    Button UseOrBuy = (Button) convertView.findViewById(R.id.btn_propguide_useorbuy);
                    UseOrBuy.setVisibility(View.GONE);
                    PropGuide.setText(message.getMessage());
                } else if (message.getType() == 25)//礼物
                {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.prizeLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(message.getAvatar(),holder.giftUserAvatar);
                    ImageLoader2.loadImage(peerAvatar,holder.giftTargetAvatar);
                    // Own gift rows read the same four-part note, with the peer's avatar as the
                    // target and taps opening the uid and the to id.
                    ImageLoader2.loadImage(message.getmGiftNote().split("\\|\\|")[0],holder.giftIcon);
                    holder.giftNickname.setText(message.getmGiftNote().split("\\|\\|")[1]);
                    holder.giftNum.setText(message.getmGiftNote().split("\\|\\|")[3]);
                    holder.giftUserAvatar.setOnClickListener(new UserCardClickListener(message.getUid()));
                    holder.giftTargetAvatar.setOnClickListener(new UserCardClickListener(message.getTo()));
                } else if (message.getType() == 26)
                {
                    holder.youLayout.setVisibility(View.GONE);
                    holder.meLayout.setVisibility(View.GONE);
                    holder.giftLayout.setVisibility(View.GONE);
                } else {//文本消息
                    // In the text fallback the message is formatted once into a spannable, set as
                    // the text and then passed to EmojiRenderer; own text is never parsed as HTML.
                    holder.meTextLayout.setVisibility(View.VISIBLE);
                    holder.meAudioIcon.setVisibility(View.GONE);
                    holder.meImageLayout.setVisibility(View.GONE);
                    SpannableStringBuilder spannable = MessageUtils.formatMessage(message.getMessage());
                    holder.meText.setText(spannable);
                    EmojiRenderer.render(holder.meText, spannable);
                    ImageLoader2.loadImage(myAvatar,holder.meAvatar);
                    holder.meAvatar.setOnClickListener(new UserCardClickListener(message.getUid()));
                    holder.meText
                            .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                @Override
                                public void onCreateContextMenu(ContextMenu menu, View v,
                                                                ContextMenu.ContextMenuInfo menuInfo) {
                                    // Own text offers copy, delete and resend, added in that order
                                    // so each index matches the item's place in the menu.
                                    addMenuItems(menu, 0, 0, message);
                                    addMenuItems(menu, 1, 1, message);
                                    addMenuItems(menu, 2, 2, message);
                                }
                            });
                }

            }

        }

        return convertView;
    }

    /**
     * Swaps the list reference. With isUpdate false the caller must trigger the redraw, even
     * though getCount already reports the new size.
     */
    public void updateMessages(List<MessageInfo> messages, boolean isUpdate) {
        this.messages = messages;
        if (isUpdate)
            notifyDataSetChanged();
    }

    /**
     * Only stores the mode; visible rows pick it up on their next bind.
     */
    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    // 视图点击监听
    private class UserCardClickListener implements View.OnClickListener {
        /**
         * The user id fixed when the row was bound.
         */
        private final int uid;

        public UserCardClickListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            // Acts only for the four avatar view ids; on any other view the tap does nothing.
            switch (v.getId()) {
                case R.id.iv_gift_fuid:
                case R.id.iv_gift_uid:
                case R.id.iv_chat_you_avatar:
                case R.id.iv_chat_me_avatar:
                    openUserCard(uid);
                    break;
            }
        }
    }

    private class MessageClickListener implements View.OnClickListener {
        /**
         * Holds the message and holder captured at bind time; the playback callbacks below write
         * to these holder views and to message.isProgress.
         */
        private final ViewHolder holder;
        private final MessageInfo message;

        public MessageClickListener(MessageInfo message, ViewHolder holder, int position) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The branch follows the tapped view's id: the two image views for photos and videos,
            // the own audio container, and the incoming bubble.
            switch (view.getId()) {
                case R.id.tv_chat_me_bitmap:
                case R.id.tv_chat_you_bitmap:
                    // 是不是视频
                    if (message.getType() == 8) {
                        // 查看视频上传是不是成功
                        if (message.getState() == 2) {
                            // States 2 and 4 only add a toast; the video player starts in every
                            // case, including while the video is still sending.
                            Utils.showToast(R.string.video_sending);
                        } else if (message.getState() == 4) {
                            Utils.showToast(R.string.error_video_path);
                        }

                        // 直接播放
                        VideoPlayActivity.start(hostActivity, message.getUrl());
                        return;
                    }
                    // Non-video images open the photo dialog with the message text as the small
                    // URL and the message URL as the large one.
                    showPhotoDialog(message.getMessage(), message.getUrl());
                    break;

                case R.id.ll_chat_me_auido_player: {
                    // When isSoundOn returns false the audio mode is set to normal. Otherwise
                    // output goes to the earpiece: speakerphone off, volume keys bound to the
                    // voice-call stream, ringer normal, in-call mode, and the music stream raised
                    // to its maximum with FLAG_PLAY_SOUND.
                    if (!settingsManager.isSoundOn()) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    } else {
                        audioManager.setSpeakerphoneOn(false);
                        context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                AudioManager.FLAG_PLAY_SOUND);
                    }
                    // The callback is set on the shared player before play or pause and replaces
                    // whatever row registered last, so only the most recently tapped row gets
                    // start, stop and error events.
                    audioPlayer.setCallback(new AudioPlayer.AudioPlayCallback() {
                        @Override
                        public void onStart() {
                            holder.meProgress.setVisibility(View.GONE);
                            holder.meAudioIcon.setVisibility(View.VISIBLE);
                            // onStart swaps the spinner for the shared animation, restarts it from
                            // the first frame, tells the player it has started and marks the
                            // message 3, meaning playing.
                            holder.meAudioIcon.setImageDrawable(meAnimation);
                            if (meAnimation.isRunning()) {
                                meAnimation.stop();
                            }
                            meAnimation.start();
                            //开始播放
                            audioPlayer.notifyStarted();
                            message.isProgress = 3;
                            holder.meAudioLayout.setEnabled(true);
                        }

                        @Override
                        public void onStop() {
                            if (meAnimation != null) {
                                meAnimation.stop();
                            }
                            // Stop and error both return the message to state 2 and show the
                            // static third frame; error also hides the spinner in case playback
                            // failed before it began.
                            message.isProgress = 2;
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);

                        }

                        @Override
                        public void onError(Exception e) {
                            if (meAnimation != null) {
                                meAnimation.stop();
                            }
                            message.isProgress = 2;
                            holder.meProgress.setVisibility(View.GONE);
                            holder.meAudioIcon.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                        }

                    });
                    // Tapping the same clip again toggles it: the first tap plays it (state 1,
                    // then 3 in onStart), a tap during playback pauses it (state 2), and the next
                    // tap calls play again for the same URL.
                    if (message.getUrl().equals(currentAudioUrl)) {
                        if (audioPlayer.isPlaying()) {
                            if (meAnimation.isRunning()) {
                                meAnimation.stop();
                            }
                            holder.meAudioLayout.setEnabled(true);
                            holder.meProgress.setVisibility(View.GONE);
                            holder.meAudioIcon.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                            message.isProgress = 2;
                            audioPlayer.pause();
                        } else {
                            currentAudioUrl = message.getUrl();
                            if (meAnimation.isRunning()) {
                                meAnimation.stop();
                            }
                            audioPlayer.play(currentAudioUrl, context);
                            message.isProgress = 1;
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                            holder.meProgress.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setVisibility(View.GONE);
                        }
                    } else {
                        // A new clip sets every message back to 2 so any row that was loading or
                        // playing redraws as idle, marks this message 1 and rebuilds the list with
                        // notifyDataSetChanged.
                        for (int i = 0; i < messages.size(); i++){
                            messages.get(i).isProgress = 2;
                        }
                        message.isProgress = 1;
                        if (meAnimation.isRunning()) {
                            meAnimation.stop();
                        }
                        currentAudioUrl = message.getUrl();
                        audioPlayer.play(currentAudioUrl, context);
                        holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                        holder.meProgress.setVisibility(View.VISIBLE);
                        holder.meAudioIcon.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                    break;
                }
                case R.id.ll_chat_linearLayout1: {
                    // Incoming voice follows the same steps with youAnimation and the you views.
                    // The bubble is also disabled while loading and enabled again in onStart or
                    // onError, so repeated taps are ignored until the clip starts or fails.
                    audioPlayer.setCallback(new AudioPlayer.AudioPlayCallback() {
                        @Override
                        public void onStart() {
                        	holder.youProgress.setVisibility(View.GONE);
                            holder.youAudioIcon.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setImageDrawable(youAnimation);
                            if (youAnimation.isRunning()) {
                                youAnimation.stop();
                            }
                            youAnimation.start();
                            //开始播放
                            audioPlayer.notifyStarted();
                            message.isProgress = 3;
                            holder.youBubble.setEnabled(true);
                        }

                        @Override
                        public void onStop() {
                            if (youAnimation != null) {
                                youAnimation.stop();
                            }
                            message.isProgress = 2;
                            holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (youAnimation != null) {
                                youAnimation.stop();
                            }
                            message.isProgress = 2;
                            holder.youProgress.setVisibility(View.GONE);
                            holder.youAudioIcon.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);
                            holder.youBubble.setEnabled(true);
                        }
					});
				// The same toggle as the own side, but switching clips does not call
				// notifyDataSetChanged, so other rows show their reset state only on their next
				// bind.
				if (message.getUrl().equals(currentAudioUrl)) {
					if (audioPlayer.isPlaying()) {
						if (youAnimation.isRunning()) {
							youAnimation.stop();
						}
						holder.youBubble.setEnabled(true);
                        holder.youProgress.setVisibility(View.GONE);
                        holder.youAudioIcon.setVisibility(View.VISIBLE);
                        holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);
                        message.isProgress = 2;
						audioPlayer.pause();
					} else {
						currentAudioUrl = message.getUrl();
						message.isProgress = 1;
						audioPlayer.play(currentAudioUrl, context);
                        holder.youProgress.setVisibility(View.VISIBLE);
                        holder.youAudioIcon.setVisibility(View.GONE);
						holder.youBubble.setEnabled(false);
					}
				} else {
					for (int i = 0; i < messages.size(); i++){
						messages.get(i).isProgress = 2;
					}
					message.isProgress = 1;
					// Stopped without checking isRunning; stopping an AnimationDrawable that is
					// not running has no effect.
					youAnimation.stop();
					currentAudioUrl = message.getUrl();
					audioPlayer.play(currentAudioUrl, context);
                    holder.youProgress.setVisibility(View.VISIBLE);
                    holder.youAudioIcon.setVisibility(View.GONE);
					holder.youBubble.setEnabled(false);
				}
				break;
			}
		}
	}
	
}

    /**
     * Implemented by the host screen. sendText receives the thanks string with type 1,
     * onMessageAcknowledged the id of the thanked message, and onPropUse the prop id from a prop
     * guide row whose action code is 1.
     */
    public interface ChatActionListener {
        void sendText(String text, int type);
        void onMessageAcknowledged(String messageId);
        void onPropUse(int propId);
    }
}
