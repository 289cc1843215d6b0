/*
 * Hosts a tabbed pager of short-video feed pages and the entry point for publishing a video. On
 * view setup it fetches topic definitions from the server. showTopics turns each topic into a feed
 * page plus tab title, then setupPages appends two default pages and binds the pager to the tab
 * strip, so the titles and fragments lists grow in step and the adapter reads both. Feed pages
 * call back to fade the tab strip, update the follow badge and show the publish text, while an
 * EventBus subscription pauses the fading when uploading is flagged. Publishing runs through an
 * optional one-time tip dialog, a server permission check, a single-video gallery picker and then
 * the upload screen.
 */
package app.shortvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.army.BindingFragment;
import app.event.VideoEvent;
import app.event.VideoMessageEvent;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.ui.DpUtils;
import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.StatusBarHelper;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.alsania.domain.BoardTagPerson;
import com.alsania.shortvideo.activity.MyVideoActivity;
import com.alsania.shortvideo.activity.NewUploadVideoActivity;
import com.alsania.shortvideo.bean.TopicData;
import com.alsania.shortvideo.bean.TopicInfo;
import com.alsania.shortvideo.video.PictureImageEngine;
import com.alsania.shortvideo.view.ShortVideoPagerSlidTab;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 短视频页
 */
public class ShortVideoFragment2 extends BindingFragment implements View.OnClickListener {
    ///导航
    private ShortVideoPagerSlidTab tabLayout;
    /**
     * Index of the page last reported by the tab strip's listener; starts at 0 and is set in
     * onPageChanged.
     */
    public int currentPosition = 0;

    public ViewPager viewPager;
    /**
     * Pages in pager order; must stay the same length as titles, because the adapter counts by
     * titles but returns fragments.get(position).
     */
    public ArrayList<ShortVideoFragment> fragments = new ArrayList<>();

    /**
     * Assigned from getActivity() in initViews; the picker, the tip dialog and the activity
     * launches read it, so they depend on initViews having run.
     */
    private Context context;
    private final ArrayList<BoardTagPerson> titles = new ArrayList<>();
    private TextView myVideoText, myPublishText;

    /**
     * Asks the server whether the user may create a video, sending an empty parameter map; code 0
     * opens the gallery picker, and any other code only shows the server message as a toast.
     */
    private void checkCreateVideo() {
        HashMap<String, String> map = new HashMap<>();
        HttpClient.post("v2/users/video/check/create", map).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String msg, ApiResponse bean) {
                if (code == 0) {
                    openVideoPicker();
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * Starts page construction: only a code 0 reply reaches showTopics and so setupPages, so after
     * a failed request the pager gets no adapter and the tab strip no titles.
     */
    private void loadTopics() {
        HttpClient.get("v2/users/video/topics", new HashMap<>()).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String msg, ApiResponse bean) {
                if (getActivity() == null) {
                    return; // the page has left its screen (the home screen is gone)
                }
                if (code == 0) {
                    // showTopics accepts a null result and then builds just the default pages.
                    TopicData data = bean.parseData(TopicData.class);
                    showTopics(data);
                } else {
                    Utils.showToast(msg);
                }
            }
        });
    }

    /**
     * Appends the DEFAULT_SIZE default pages after any topic pages, then binds pager and tab
     * strip. Each new page's index is i + titles.size(), read before the default titles are added,
     * so it continues after the topic pages: with three topics the defaults get 3 and 4, with none
     * they get 0 and 1.
     */
    private void setupPages() {
        //默认有推荐
        for (int i = 0; i < DEFAULT_SIZE; i++) {
            // These callbacks match the ones built in showTopics; they touch tabLayout and the two
            // text views, which initViews sets before loadTopics runs.
            ShortVideoFragment fragment = (ShortVideoFragment) ShortVideoFragment.newInstance(new ShortVideoFragment.FeedCallback() {
                @Override
                public void onMessageCount(int count) {
                    tabLayout.setFollowCount(count);
                }

                @Override
                public void onHeaderOffset(int offset) {
                    if (uploading) return;
                    // Fades the tab strip linearly over the first 180 units of header offset:
                    // offset 0 gives alpha 1, 90 gives 0.5, 180 or more gives 0. Skipped entirely
                    // while uploading is set.
                    if (offset < 180) {
                        tabLayout.setAlpha((180 - offset) / 180f);
                    } else {
                        tabLayout.setAlpha(0f);
                    }
                }

                @Override
                public void onPublishEnable(int enabled) {
                    // The my-video text is hidden in both branches; only the publish text toggles,
                    // shown when enabled is exactly 1.
                    if (enabled == 1) {
                        myVideoText.setVisibility(View.GONE);
                        myPublishText.setVisibility(View.VISIBLE);
                    } else {
                        myVideoText.setVisibility(View.GONE);
                        myPublishText.setVisibility(View.GONE);
                    }
                }
            }, i + titles.size(), null);
            fragments.add(fragment);
        }
        //加入推荐和关注
        titles.add(new BoardTagPerson(getString(R.string.winnow)));
        titles.add(new BoardTagPerson(StringUtils.getString(R.string.followed_str)));

        TopicPagerAdapter pagerAdapter = new TopicPagerAdapter(getChildFragmentManager());

        // ViewPager raises an offscreen limit below 1 to 1, so the pages beside the current one
        // are still created and kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);


        // The followed page is the last fragment, index fragments.size() - 1; onPageChanged tests
        // the same index to detect it.
        tabLayout.setFollwIndex(fragments.size() - 1);
        tabLayout.setDefaultTextPadding(DpUtils.dp2px(11.0F));
        tabLayout.setTextColor(getResources().getColor(R.color.color_E6E6E6));
        tabLayout.setTextSize(18);
        tabLayout.setSelectedTextStyle(getResources().getColor(R.color.WhiteColor), 18);
        tabLayout.setBottomLineColor(1f);
        // The third argument is the index of the first default page, titles.size() - 2, the one
        // titled from R.string.winnow; with three topics that is 3.
        tabLayout.setViewPager(viewPager, titles, titles.size() - 2);
        tabLayout.setPagerUpdateListener(new ShortVideoPagerSlidTab.PagerUpdateListener() {
            @Override
            public void onPageChanged(int position) {
                currentPosition = position;
                // On the followed page, this acts only when a follow action id above 0 is stored
                // for the logged-in user. It posts VideoEvent(4), resets the stored value to 0 and
                // passes 0 to setFollowCount, so it runs once per stored value.
                if (position == fragments.size() - 1) {
                    //关注页面
                    if (AppPrefs.getFollowActionShowId(AppPrefs.loadLoginInfo(activity).getShowid()) > 0) {
                        EventBus.getDefault().post(new VideoEvent(4));
                        AppPrefs.saveFollowActionShowId(AppPrefs.loadLoginInfo(activity).getShowid(), 0);
                        tabLayout.setFollowCount(0);
                    }

                }
            }
        });

    }

    /**
     * Number of default pages built in setupPages; it must equal the two default titles added
     * there, or titles and fragments fall out of step.
     */
    private final static int DEFAULT_SIZE = 2;

    /**
     * Serves the exact fragment instances held in the outer list; tab text reaches the tab strip
     * through setViewPager, so getPageTitle returns an empty string.
     */
    public class TopicPagerAdapter extends FragmentPagerAdapter {

        public TopicPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Count follows titles while items come from fragments, so each change to one list
            // needs the matching change to the other before the adapter is used.
            return titles.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Rebuilds both lists from scratch: clears them, adds one page and title per topic, then
     * always calls setupPages to append the defaults. A null reply, null topic list or empty list
     * yields just the two default pages.
     */
    private void showTopics(TopicData data) {
        titles.clear();
        fragments.clear();
        if (data != null && data.getTopicDefs() != null && !data.getTopicDefs().isEmpty()) {
            List<TopicInfo> topicInfos = data.getTopicDefs();
            // Reverses the returned list in place before indexing, so the last topic returned
            // becomes page 0 and gets index 0 together with its TopicInfo.
            Collections.reverse(topicInfos);
            for (int i = 0; i < topicInfos.size(); i++) {
                ShortVideoFragment fragment =
                        (ShortVideoFragment) ShortVideoFragment.newInstance(new ShortVideoFragment.FeedCallback() {
                            @Override
                            public void onMessageCount(int count) {
                                tabLayout.setFollowCount(count);
                            }

                            @Override
                            public void onHeaderOffset(int offset) {
                                if (uploading) return;
                                if (offset < 180) {
                                    tabLayout.setAlpha((180 - offset) / 180f);
                                } else {
                                    tabLayout.setAlpha(0f);
                                }
                            }

                            @Override
                            public void onPublishEnable(int enabled) {
                                if (enabled == 1) {
                                    myVideoText.setVisibility(View.GONE);
                                    myPublishText.setVisibility(View.VISIBLE);
                                } else {
                                    myVideoText.setVisibility(View.GONE);
                                    myPublishText.setVisibility(View.GONE);
                                }
                            }
                        }, i, topicInfos.get(i));
                // Page and title are added in the same iteration so their positions match.
                fragments.add(fragment);
                titles.add(new BoardTagPerson(topicInfos.get(i).getName()));
            }
        }
        setupPages();

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // For publish, when the upload flag is on the first tap only shows the tip and clears the
        // flag, so later taps go straight to the server check; the tip's own upload button also
        // leads to checkCreateVideo.
        switch (v.getId()) {
            case R.id.tv_my_publish:
                if (AppPrefs.isShortVideoUploadOn()) {
                    showUploadTip();
                    AppPrefs.setShortVideoUploadState(false);
                } else {
                    checkCreateVideo();
                }
                break;
            case R.id.tv_my_video:
                // Opens the user's video list screen using the activity stored in initViews.
                Intent intent = new Intent(context, MyVideoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy so the subscription lasts as long
        // as the fragment; without the unregister EventBus would keep a reference to the destroyed
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Any message restores full tab opacity; type 2 sets uploading, which
     * freezes the header fade, and any other type clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(VideoMessageEvent event) {
        int type = event.type;
        tabLayout.setAlpha(1f);
        uploading = type == 2;
    }

    /**
     * Read by every feed page's onHeaderOffset and written only by onReceiveEventBusMsg.
     */
    boolean uploading = false;

    /**
     * Builds the selector look from title bar, bottom bar and main styles, then opens a video-only
     * gallery limited by the configured minimum and maximum durations in seconds.
     */
    private void openVideoPicker() {
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setSelectNumberStyle(true);
        selectMainStyle.setPreviewSelectNumberStyle(false);
        selectMainStyle.setPreviewDisplaySelectGallery(true);
        selectMainStyle.setPreviewSelectRelativeBottom(true);
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        selectMainStyle.setPreviewSelectText(StringUtils.getString(R.string.short_video_fragment_line_302_match_1));
        selectMainStyle.setPreviewSelectTextSize(14);
        selectMainStyle.setPreviewSelectTextColor(
                androidx.core.content.ContextCompat
                        .getColor(context, R.color.gray_33));
        selectMainStyle.setPreviewSelectMarginRight(DensityUtils.dpToPx(context, 6.0F));
        selectMainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtils.dpToPx(context, 52.0F));
        selectMainStyle.setSelectBackground(R.drawable.selector_card_image_choose_round);
        selectMainStyle.setSelectNormalText(StringUtils.getString(R.string.short_video_fragment_line_310_match_1));
        selectMainStyle.setSelectText(StringUtils.getString(R.string.short_video_fragment_line_310_match_1));
        selectMainStyle.setSelectNormalBackgroundResources(
                R.drawable.shape_short_video_transparent);
        selectMainStyle.setSelectBackgroundResources(R.drawable.shape_short_video_transparent);
        selectMainStyle.setSelectNormalTextColor(
                androidx.core.content.ContextCompat.getColor(context,
                        R.color.black));
        selectMainStyle.setSelectTextColor(
                androidx.core.content.ContextCompat.getColor(context,
                        R.color.black));
        selectMainStyle.setMainListBackgroundColor(
                androidx.core.content.ContextCompat.getColor(context,
                        R.color.ps_color_black));
        selectMainStyle.setCompleteSelectRelativeTop(true);
        selectMainStyle.setAdapterItemIncludeEdge(false);
        selectMainStyle.setStatusBarColor(
                androidx.core.content.ContextCompat.getColor(context,
                        R.color.white));
        selectMainStyle.setDarkStatusBarBlack(true);
        // 头部TitleBar 风格
        TitleBarStyle titleBarStyle = new TitleBarStyle();

        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleBackgroundColor(
                androidx.core.content.ContextCompat.getColor(context,
                        R.color.white));
        titleBarStyle.setTitleTextSize(14);
        titleBarStyle.setTitleTextColor(
                androidx.core.content.ContextCompat.getColor(context, R.color.gray_33));
        titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.shape_card_title_select_bg);
        titleBarStyle.setTitleDrawableRightResource(R.drawable.card_select_image_arrow);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleCancelBackgroundResource(
                R.drawable.shape_short_video_transparent);

        //底部NavBar 风格
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle
                .setBottomPreviewNarBarBackgroundColor(
                        androidx.core.content.ContextCompat
                                .getColor(context,
                                        R.color.white));
        bottomNavBarStyle
                .setBottomPreviewNormalText(context
                        .getString(R.string.ps_preview));
        bottomNavBarStyle
                .setBottomPreviewNormalTextColor(androidx.core.content.ContextCompat.getColor(context,
                        R.color.gray_33));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(
                context.getString(R.string.ps_preview_num));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(
                androidx.core.content.ContextCompat.getColor(context,
                        R.color.gray_33));
        bottomNavBarStyle.setBottomNarBarBackgroundColor(
                androidx.core.content.ContextCompat.getColor(context, R.color.white));

        //设置所有风格
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);

        // No camera entry, and both the overall and the video selection limits are 1, so a result
        // holds at most one item.
        PictureSelector.create(context)
                .openGallery(SelectMimeType.ofVideo())

                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .setSelectMaxDurationSecond(AppConstants.getShortVideoMaxDuration())
                .setSelectMinDurationSecond(AppConstants.getShortVideoMinDuration())
                .isOriginalSkipCompress(false)
                .setMaxVideoSelectNum(1)
                .setImageSpanCount(3)
                .setSelectedData(new ArrayList<>())
                .setSelectorUIStyle(selectorStyle)
                .isWithSelectVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .setImageEngine(PictureImageEngine.getInstance())
                .setDefaultAlbumName(StringUtils.getString(R.string.short_video_fragment_line_365_match_1))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only null is filtered out; any other result launches the upload screen
                        // with the list under photoList and enterType 1.
                        if (result != null) {
                            Intent intent = new Intent(context, NewUploadVideoActivity.class);
                            intent.putParcelableArrayListExtra("photoList", result);
                            intent.putExtra("enterType", 1);
                            getActivity().startActivity(intent);
                        }

                    }

                    // Cancelling leaves the user on this page with no further action.
                    @Override
                    public void onCancel() {
                    }
                });

    }

    /**
     * 发布视频弹出的提示框
     */
    private void showUploadTip() {
        // Both buttons dismiss the dialog, but only the right one continues to checkCreateVideo;
        // touches outside do not close it.
        BottomDialog dialogHelper = new BottomDialog();
        View inflate = View.inflate(context, R.layout.layout_upload_video_tip, null);
        TextView cancel = (TextView) inflate.findViewById(R.id.btn_custom_notice_dialog_left);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissIfShowing();
            }
        });

        TextView uploadTime = inflate.findViewById(R.id.tv_video_upload);
        // Fills the configured template by plain text replacement: with a minimum of 5 and a
        // maximum of 60, {minduration} becomes 5 and {maxduration} becomes 60; placeholders absent
        // from the template are simply not replaced.
        uploadTime.setText(AppConstants.getShortVideoUploadMessage().replace("{minduration}", AppConstants.getShortVideoMinDuration() + "")
                .replace("{maxduration}", AppConstants.getShortVideoMaxDuration() + ""));

        TextView upload = (TextView) inflate.findViewById(R.id.btn_custom_notice_dialog_right);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dismissIfShowing();
                //发布视频
                checkCreateVideo();

            }
        });
        dialogHelper.setCanceledOnTouchOutside(false);
        // The 255 and 197 dp sizes are converted to pixels before use; the dialog is centred and
        // themed with R.style.upload_dialog.
        dialogHelper
                .createDialogWithTheme(context, inflate, 1.f, Gravity.CENTER, DensityUtils.dpToPx(255.0F),
                        DensityUtils.dpToPx(197.0F), 0, R.style.upload_dialog);

    }

    @Override
    public void onResume() {
        super.onResume();
        // tabLayout is null until initViews has run. The badge is refreshed from the follow action
        // id stored for the logged-in user's showid, the same value onPageChanged resets to 0.
        if (tabLayout != null) {
            tabLayout.setFollowCount(
                    AppPrefs.getFollowActionShowId(
                            AppPrefs.loadLoginInfo(activity).getShowid()));
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void initViews() {
        context = getActivity();
        // The status bar is made translucent, so a spacer view sized to the status bar height
        // keeps the content below it.
        StatusBarHelper.setTranslucent(getActivity(), true);
        View statusBarView = findView(R.id.v_room_list_status);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                StatusBarHelper.getStatusBarHeight());
        statusBarView.setLayoutParams(lp);

        tabLayout = (ShortVideoPagerSlidTab) findView(R.id.tabs);
        viewPager = (ViewPager) findView(R.id.pager);
        myVideoText = (TextView) findView(R.id.tv_my_video);
        myPublishText = (TextView) findView(R.id.tv_my_publish);
        // Both texts start hidden; only a feed page's onPublishEnable can show the publish text.
        myVideoText.setVisibility(View.GONE);
        myPublishText.setVisibility(View.GONE);
        myVideoText.setOnClickListener(this);
        myPublishText.setOnClickListener(this);

        // Called last, after every view field is set, because the pages it leads to use tabLayout,
        // viewPager and the text views.
        loadTopics();
    }

    @Override
    protected View createContentView() {
        // Root view of the page, inflated from short_video_layout with no parent.
        return (View) View.inflate(getActivity(), R.layout.short_video_layout, null);
    }

    /**
     * Left empty; all setup happens in initViews.
     */
    @Override
    public void onReady() {

    }
}
