/*
 * Shows an anchor's fan contribution ranking as a paged, pull-to-refresh list, with one tab per
 * board period from the room info minus any periods the caller excludes. createView builds the
 * tabs, wires up the list and starts a refresh. onHeaderRefresh and onScroll call
 * requestFansRanks, whose reply goes through onFansRanksLoaded into the shared fansRanks list that
 * FansConsumeAdapter renders. The page offset, the loading flag and the tab generation counter are
 * shared state; a tab click bumps the generation so replies for the old period are dropped. Row
 * clicks report the fan, open their user card and close the host dialog.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FansConsumeInfo;
import com.alsania.domain.GetFansConsumeParser;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.util.ImageLoader2;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.report.FansReporter;
import app.util2.AppConfig;
import app.util2.DensityUtils;
import app.util2.LottieLoader;

public class FansConsumptionView implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private final AudioShowActivity activity;
    private final BottomDialog hostDialog;
    private View rootView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private FansConsumeAdapter fansAdapter;
    private LoadMoreFooter loadMoreFooter;
    private final ArrayList<FansConsumeInfo> fansRanks;
    /**
     * Start offset sent as "start"; 0 means the next reply replaces the list rather than appending
     * to it.
     */
    private int page;
    /**
     * Last state from onScrollStateChanged; onScroll only loads more while this is not idle.
     */
    private int scrollState;
    /**
     * Set while a request is in flight so refresh and scroll do not send a second one; cleared
     * when a reply is handled or the tab changes.
     */
    private boolean loading;
    /**
     * Copied into each request's callback; a reply whose copy differs from the current value
     * belongs to a tab left since, and is discarded.
     */
    private int tabGeneration;
    private final Typeface typeface;
    private final int anchorId;
    /**
     * Period tag of the selected tab, sent as the request "type" and used in both reports.
     */
    private String period;

    private LinearLayout tabContainer;
    private final int pageSize = 20;
    /**
     * Whether the last successful page said more rows follow; it also decides the footer state
     * when a reply carries no data.
     */
    private boolean hasNext;
    private ArrayList<RoomInfo.FansBoardDefInfo> fansBoardDefs;
    private final ArrayList<TextView> tabViews = new ArrayList<>();

    /**
     * Passed unchanged into click reports; setBoardType is the only setter.
     */
    private int boardType = 0;
    private final static int inactiveTabColor = Color.parseColor("#616161");
    private final static int tabMargin = DensityUtils.dp2px(ShowSelfApp.getInstance().getApplicationContext(), 15);

    /**
     * Comma-separated periods whose tabs are left out; for example, "a,b" drops the tabs with
     * period "a" or "b".
     */
    private final String excludedPeriods;

    public FansConsumptionView(AudioShowActivity activity, int anchorId,String excludedPeriods, BottomDialog hostDialog) {
        this.activity = activity;
        this.anchorId = anchorId;
        this.excludedPeriods = excludedPeriods;
        fansRanks = new ArrayList<FansConsumeInfo>();
        this.hostDialog = hostDialog;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");
    }

    public View createView() {
        rootView = View.inflate(activity, R.layout.show_consumption_dialog, null);
        tabContainer = rootView.findViewById(R.id.ll_tab_container);
        String[] excludedPeriods = null;
        if (!TextUtils.isEmpty(this.excludedPeriods)) {
            excludedPeriods = this.excludedPeriods.split(",");
        }

        // 获取房间的粉丝团 Tab 配置
        if (this.activity.roomInfo != null) {
            fansBoardDefs = this.activity.roomInfo.getFan_board_def();
        }

        // 过滤掉需要排除的周期 Tab
        if (fansBoardDefs != null && fansBoardDefs.size() > 0 && excludedPeriods != null && excludedPeriods.length > 0) {
            // Walks backwards so remove(i) only shifts entries already checked: with periods [a,
            // b, c] and "b" excluded, index 1 goes and index 0 is still visited next. The break
            // stops comparing once the entry is gone, since index i then holds a different entry.
            for (int i = fansBoardDefs.size()-1; i >=0 ;i--) {
                for (String excludedPeriod : excludedPeriods) {
                    if (fansBoardDefs.get(i).period.equals(excludedPeriod)) {
                        fansBoardDefs.remove(i);
                        break;
                    }
                }
            }
        }

        // With no tabs left, the view is returned with no list wiring and no request, so the list,
        // refresh view, adapter and footer fields stay null.
        if (fansBoardDefs == null || fansBoardDefs.size() == 0) {
            return rootView;
        }

        TextView tabView;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < fansBoardDefs.size(); i++) {
            tabView = new TextView(activity);
            // Zero width with weight 1 gives every tab an equal share of the row.
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = tabMargin;
            params.rightMargin = tabMargin;
            tabView.setLayoutParams(params);
            tabView.setGravity(Gravity.CENTER);
            // The first tab starts selected and sets period, so the first request asks for that
            // period.
            if (i == 0) {
                period = fansBoardDefs.get(0).period;
                tabView.setBackgroundResource(R.drawable.fans_and_audience_tab_btn_selected);
                tabView.setTextColor(Color.WHITE);
            } else {
                tabView.setTextColor(inactiveTabColor);
            }
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tabView.setText(fansBoardDefs.get(i).descr);
            // The tag carries the period, which onClick compares against and copies into period.
            tabView.setTag(fansBoardDefs.get(i).period);
            tabView.setOnClickListener(this);
            tabContainer.addView(tabView);
            tabViews.add(tabView);
        }

        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_consum);
        listView = (ListView) rootView.findViewById(R.id.lv_consum);
        page = 0;
        loading = false;
        fansAdapter = new FansConsumeAdapter(activity);
        // The adapter holds this same list instance, so later changes to fansRanks show once
        // setItems refreshes its count.
        fansAdapter.setItems(fansRanks);

        loadMoreFooter = new LoadMoreFooter(activity);
        // Added before setAdapter; the footer then counts as one extra row, which onScroll's
        // last-row test and onItemClick's bounds check rely on.
        listView.addFooterView(loadMoreFooter.getView());
        listView.setOnScrollListener(this);
        listView.setAdapter(fansAdapter);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnItemClickListener(this);
        refreshView.startRefreshing();
        return rootView;
    }

    /**
     * Requests one page of 20 rows from offset page for the current period, on the path built from
     * the anchor id; the reply reaches onFansRanksLoaded only if no tab switch happened since this
     * call.
     */
    private void requestFansRanks() {
        RequestParams params = new RequestParams();
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("start", page);
        paramsMap.put("count", pageSize);
        paramsMap.put("type", period);
        String path = ApiConfig.getInstance().getRequestUrl(String.format(ApiUrls.YROOM_FANS_RANK_PATH, anchorId), paramsMap);
        GetFansConsumeParser parser = new GetFansConsumeParser();
        BaseHttpRequest httpRequest = new BaseHttpRequest(path, params, parser, activity);
        // Captured before the call so the callback compares against the generation at send time,
        // not at reply time.
        final int generation = tabGeneration;
        httpRequest.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                    if (generation != tabGeneration) {
                        return;
                    }
                    @SuppressWarnings("unchecked") HashMap<Object, Object> dataMap = (HashMap<Object, Object>) data;
                    onFansRanksLoaded(dataMap);
            }
        });
    }

    /**
     * Clears the loading flag and the pull header in every case. On status 0 it replaces (page 0)
     * or extends fansRanks and advances page. A non-zero status only shows the server message and
     * leaves the list and footer as they were. A null map keeps the earlier hasNext and just
     * resets the footer from it.
     */
    protected void onFansRanksLoaded(HashMap<Object, Object> dataMap) {
        int statusCode;
        String message;
        ArrayList<FansConsumeInfo> ranks;
        loading = false;
        refreshView.resetHeader();
        if (dataMap != null) {
            statusCode = (Integer) dataMap.get(ApiUrls.STATUS_CODE_KEY);
            message = (String) dataMap.get(ApiUrls.MESSAGE_KEY);
            if (statusCode == 0) {
                ranks = (ArrayList<FansConsumeInfo>) dataMap.get("fansRanks");
                // hasNext is an integer here: a value of 1 or more means more rows, and any
                // non-zero value is also taken as the next start offset.
                int hasNext = (Integer) dataMap.get("hasNext");
                if (page == 0) {
                    fansRanks.clear();
                }
                if (ranks != null && !ranks.isEmpty()) {
                    fansRanks.addAll(ranks);
                    // Example: start 0 with 20 rows and hasNext 20 gives page 20 and the footer in
                    // its "more" state; 15 rows with hasNext 0 gives page 15 and no further pages.
                    this.hasNext = (hasNext >= 1);
                    if (hasNext != 0) {
                        page = hasNext;
                    } else {
                        page += ranks.size();
                    }

                } else {
                    // An empty page ends paging; when page is 0 the list was already cleared
                    // above, so an empty board shows no rows.
                    this.hasNext = false;
                }

                if (this.hasNext) {
                    loadMoreFooter.setState(LoadMoreFooter.STATE_MORE);
                } else {
                    loadMoreFooter.setState(LoadMoreFooter.STATE_END);
                }

                // 上报粉丝ID
                reportFansIds(fansRanks);

                // setItems must run before notifyDataSetChanged, because the adapter updates its
                // cached row count only in setItems.
                fansAdapter.setItems(fansRanks);
                fansAdapter.notifyDataSetChanged();

            } else {
                Utils.showToast(activity, message);
            }
        } else {

            if (hasNext) {
                loadMoreFooter.setState(LoadMoreFooter.STATE_MORE);
            } else {
                loadMoreFooter.setState(LoadMoreFooter.STATE_END);
            }
        }

    }

    /**
     * Sends the uids of every loaded row, not just the new page, as one JSON array string together
     * with the period and anchor id; an empty list sends "[]".
     */
    private void reportFansIds(ArrayList<FansConsumeInfo> fansRanks) {
        JSONArray uidArray = new JSONArray();
        if (fansRanks != null && fansRanks.size() > 0) {
            for (int i = 0; i < fansRanks.size(); i++) {
                uidArray.put(fansRanks.get(i).getUid());
            }
        }

        FansReporter.reportFansList(this.period,this.anchorId,uidArray.toString());
    }

    public void setBoardType(int type) {
        this.boardType = type;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Page is reset to 0 so the reply replaces the list, and the list jumps to the top; while
        // a request is pending, a pull sends nothing.
        if (!loading) {
            loading = true;
            page = 0;
            listView.setSelection(0);
            requestFansRanks();
        }
    }

    /**
     * List adapter over a FansConsumeInfo list that keeps a holder per row view; getItem and
     * getItemId both return the position.
     */
    public class FansConsumeAdapter extends BaseAdapter {
        /**
         * Size snapshot taken in setItems; getCount returns it even if the list changes
         * afterwards.
         */
        private int count = 0;
        private final Context context;
        private ArrayList<FansConsumeInfo> items;

        public FansConsumeAdapter(Context context) {
            this.context = context;
        }

        /**
         * 加载头像边框
         */
        private void loadAvatarFrame(LottieAnimationView lav, String frameUrl) {
            if (lav.isAnimating()) {
                lav.cancelAnimation();
            }
            if (TextUtils.isEmpty(frameUrl)) {
                lav.setVisibility(View.GONE);
            } else {
                LottieLoader.load(lav, frameUrl);
            }
        }

        public void setItems(ArrayList<FansConsumeInfo> items) {
            this.items = items;
            count = items.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Rows are inflated once and then recycled with their ViewHolder in the tag, so every
            // field below is set on each call to keep a previous row's data from showing.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.consum_list_item_layout, parent, false);
                holder = new ViewHolder();
                holder.rankView = (TextView) view.findViewById(R.id.tv_fans_rank_ranking);
                holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
                holder.consumeView = (TextView)view.findViewById(R.id.tv_consum_num);
                holder.avatarView=(ImageView) view
                        .findViewById(R.id.iv_fans_avatar_img);
                holder.roleView = view.findViewById(R.id.iv_role);
                holder.levelView = view.findViewById(R.id.iv_level);
                holder.roomIdView = view.findViewById(R.id.tv_room_id);
                holder.treasureView = view.findViewById(R.id.iv_treasure);
                holder.frameView = view.findViewById(R.id.lav_avatar_frame);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            FansConsumeInfo fansConsumeInfo = items.get(position);
            // Position 0 shows the top-rank drawable and no text. Positions 1 and 2 show "2" and
            // "3" in the theme color, later ones a grey number, and each clears the background the
            // first row may have left.
            if (position != 0) {
                holder.rankView.setBackgroundDrawable(null);
                holder.rankView.setText(String.valueOf(position + 1));
                if (position < 3) {
                    holder.rankView.setTextColor(AppConfig.themeColor);
                } else {
                    holder.rankView.setTextColor(Color.parseColor("#999999"));
                }
                holder.rankView.setTypeface(typeface);
            } else {
                holder.rankView.setBackgroundResource(R.drawable.rank_top);
                holder.rankView.setText("");
            }
            // ========加载头像============
            ImageLoader2.loadCircleImage(fansConsumeInfo.getAvatar(), holder.avatarView, R.drawable.rank_item_head_icon_default);
            holder.nicknameView.setText(fansConsumeInfo.getNickName());
            holder.treasureView.setVisibility(View.GONE);
            String treasureUrl = fansConsumeInfo.getCredit_url();
            // Both an empty value and the literal text "null" count as no badge; the role and
            // level badges use the same test.
            if (!TextUtils.isEmpty(treasureUrl)&&!treasureUrl.equals("null")) {
                holder.treasureView.setVisibility(View.VISIBLE);
                String treasure_url = Utils.getImageUrl(fansConsumeInfo.getCredit_url());
                // The callback resizes the view to the bitmap's aspect once it arrives; type 1
                // adds no margin.
                ImageLoader2.loadBitmap(treasure_url, holder.treasureView,
                        new BadgeImageCallback(holder.treasureView, 1));
            } else {
                holder.treasureView.setVisibility(View.GONE);
            }

            // role_url  角色
            if (!TextUtils.isEmpty(fansConsumeInfo.getRole_url())&&!fansConsumeInfo.getRole_url().equals("null")) {
                holder.roleView.setVisibility(View.VISIBLE);
                String role_url = fansConsumeInfo.getRole_url();
                ImageLoader2.loadImage(role_url, holder.roleView);
            } else {
                holder.roleView.setVisibility(View.GONE);
            }
            // wand_url
            if (!TextUtils.isEmpty(fansConsumeInfo.getWand_url())&&!fansConsumeInfo.getWand_url().equals("null")) {
                holder.levelView.setVisibility(View.VISIBLE);
                String wand_url = fansConsumeInfo.getWand_url();
                // Type 2 gives the level badge a 4dp left margin on top of the aspect sizing.
                ImageLoader2.loadBitmap(wand_url, holder.levelView,
                        new BadgeImageCallback(holder.levelView, 2));
            } else {
                holder.levelView.setVisibility(View.GONE);
            }
            // 贡献值
            holder.consumeView.setText(fansConsumeInfo.getContribute());

            loadAvatarFrame(holder.frameView, fansConsumeInfo.getAvatarFrame());
            return view;
        }

        /**
         * Holds the row's child views so findViewById runs only when a row is first inflated.
         */
        public class ViewHolder {
            TextView rankView;
            TextView nicknameView;
            TextView consumeView;
            ImageView treasureView, levelView, roleView;
            TextView roomIdView;
            ImageView avatarView;
            LottieAnimationView frameView;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Callbacks that arrive while idle, such as those after a data change, are ignored, so
        // only a user scroll can trigger a load.
        if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        // True when the last visible row is the last row, footer included; for example, first 5,
        // 16 visible and 21 in total gives 20 == 20.
        if (((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
            // Loads the next page unless one is pending; with no more pages it keeps the footer at
            // its end state.
            if (hasNext && !loading) {
                loading = true;
                requestFansRanks();
            } else if (!hasNext) {
                loadMoreFooter.setState(LoadMoreFooter.STATE_END);
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onClick(View v) {
        // Clicking the already selected tab does nothing.
        if (period.equals(v.getTag())) {
            return;
        }

        // Restyles every tab: the clicked one as selected, the rest as plain.
        for (int i = 0; i < tabViews.size(); i++) {
            if (v.equals(tabViews.get(i))) {
                tabViews.get(i).setBackgroundResource(R.drawable.fans_and_audience_tab_btn_selected);
                tabViews.get(i).setTextColor(Color.WHITE);
                period = (String) v.getTag();
                // Bumping the generation drops any reply still pending for the old period, and
                // clearing loading lets onHeaderRefresh accept a new request even though the old
                // one has not replied.
                tabGeneration++;
                loading = false;
                refreshView.startRefreshing();

            } else {
                tabViews.get(i).setBackgroundDrawable(null);
                tabViews.get(i).setTextColor(inactiveTabColor);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check skips the footer row, whose position equals the list size.
        if (this.fansRanks != null && position < this.fansRanks.size()) {
            FansConsumeInfo info = this.fansRanks.get(position);

            //上报点击这个用户的事件
            FansReporter.reportFanClick(this.period,this.anchorId,info.getUid(),this.boardType);

            //跳转到他的用户卡
            Intent intent = new Intent(this.activity, CardActivity.class);
            // The card activity gets the fan's uid under "id".
            intent.putExtra("id", info.getUid());
            activity.startActivity(intent);
            // 点击粉丝列表上的其他用户，粉丝列表关闭一下
            hostDialog.dismissDialog();
        }
    }

    /**
     * Image callback that sizes a badge to 15dp high, with a width that follows the bitmap's
     * aspect ratio, then shows it; the type only picks the margin (1: none, 2: 4dp left, any
     * other: 4dp right).
     */
    public class BadgeImageCallback implements ImageLoader2.BitmapLoadCallback {

        private final ImageView imageView;
        private final LinearLayout.LayoutParams layoutParams;
        private int badgeType = 0;

        public BadgeImageCallback(ImageView aImageView, int aBadgeType) {
            this.imageView = aImageView;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.badgeType = aBadgeType;
        }

        @Override
        public void onBitmapLoaded(String url, Bitmap bitmap) {
            // A null bitmap leaves the view's size and image unchanged.
            if (bitmap != null) {

                if (badgeType == 1) {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    // Width in dp is 15 * width / height in integer arithmetic; a 60x20 bitmap
                    // gives 45dp.
                    layoutParams.width = DensityUtils
                            .dp2px(activity, 15 * bitmap.getWidth()
                                    / bitmap.getHeight());

                } else if (badgeType == 2) {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    layoutParams.width = DensityUtils
                            .dp2px(activity, 15 * bitmap.getWidth()
                                    / bitmap.getHeight());
                    layoutParams.leftMargin = DensityUtils.dp2px(activity, 4);

                } else {
                    layoutParams.height = DensityUtils.dp2px(activity, 15);
                    layoutParams.width = DensityUtils
                            .dp2px(activity, 15 * bitmap.getWidth()
                                    / bitmap.getHeight());
                    layoutParams.rightMargin = DensityUtils.dp2px(activity, 4);

                }

                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(bitmap);

            }
        }

    }

}
