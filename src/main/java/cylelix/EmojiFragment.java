/*
 * Shows one emoji panel whose mode comes from the tag argument. Tag 0 fills an eight-column grid
 * from the shared emoji cache and shows a delete key; any other value hides the delete key and
 * sets no adapter. Clicks go to the EmojiActionListener given to newInstance: a grid tap reports
 * the position and emoji code, and the delete key reports a delete. The tag is read in initView,
 * and the click handlers compare it against 0 or 1, so they depend on initView having run.
 */
package cylelix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hilive.live.R;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.chat.adapter.NewEmojiRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.listener.EmojiActionListener;
import emojimodel.EmojiCategory;
import emoji.EmojiBitmapCache;
import emojimodel.EmojiEntry;

public class EmojiFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildLongClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private int tag;//0 默认表情，1 高级礼物

    /**
     * The tag travels in the argument bundle, while the listener is set directly on the instance.
     */
    public static EmojiFragment newInstance(int tag, EmojiActionListener listener) {

        Bundle args = new Bundle();
        EmojiFragment fragment = new EmojiFragment();
        fragment.setListener(listener);
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sj_chat_emoji;
    }

    private RecyclerView recyclerView;
    private NewEmojiRecyclerAdapter adapter;
    private List<EmojiBean> emojiBeans;//默认表情数据
    private FrameLayout deleteLayout;//删除键布局

    private View headerView;
    private View footerView;
    private TextView headerText;
    private EmojiActionListener listener;//监听

    @Override
    public void initView(View view) {
        tag = getArguments().getInt("tag");
        recyclerView = view.findViewById(R.id.chat_emoji_recycler);
        deleteLayout = view.findViewById(R.id.fl_delete_layout);
        view.findViewById(R.id.fl_emoji_delete).setOnClickListener(this);
        //添加头视图和尾部视图
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_emoji_header, null);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_emoji_footer, null);
        // Header and footer are inflated without a parent; only the grid mode hands them to the
        // adapter, in setupEmojiGrid.
        headerText = headerView.findViewById(R.id.tv_emoji_header);
        // Any tag other than 0 takes the else branch, not only 1.
        if (tag == 0) {//默认表情
            deleteLayout.setVisibility(View.VISIBLE);
            headerText.setText(StringUtils.getString(R.string.new_chat_emoji_fragment_line_79_match_1));
            setupEmojiGrid();
        } else {//高级礼物
            deleteLayout.setVisibility(View.GONE);
            headerText.setText(StringUtils.getString(R.string.new_chat_emoji_fragment_line_83_match_1));
            setupEmpty();
        }
    }


    @Override
    public void initData() {

    }
    /**
     * 适配器样式
     */
    @SuppressLint("WrongConstant")
    private void setupEmojiGrid() {
        // Eight emoji per row.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 8);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        emojiBeans = new ArrayList<>();
        // Beans follow the iteration order of EmojiBitmapCache.emojis, so the position a tap
        // reports depends on that map's order. Each bean keeps only the code and the static URL.
        for (Map.Entry<String, EmojiEntry> entry : EmojiBitmapCache.emojis.entrySet()) {
            EmojiBean emojiBean = new EmojiBean();
            emojiBean.setCode(entry.getKey());
            emojiBean.setStatic_url(entry.getValue().getStaticUrl());
            emojiBeans.add(emojiBean);
        }

        adapter = new NewEmojiRecyclerAdapter(R.layout.layout_emoji_item, emojiBeans, getContext());
        adapter.setOnItemClickListener(this);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);

        recyclerView.setAdapter(adapter);
    }

    private void setupEmpty() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Returning true marks the long press as handled.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return true;
    }
    /**
     * 父级 高级礼物
     */
    private List<EmojiCategory> categories;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the tag-1 mode forwards these, passing the name of the category at that position.
        if (tag == 1) {//高级礼物列表
            listener.onEmojiInfoClick(categories.get(position).getName());
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.fl_emoji_delete) {
            //删除键
            listener.onDeleteClick();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //表情点击
        if (tag == 0) {//默认表情
            // The position indexes emojiBeans, the same list given to the adapter, and the bean's
            // code goes to the listener along with it.
            listener.onEmojiClick(position, emojiBeans.get(position).getCode());
        }
    }

    /**
     * Also called by newInstance; a later call replaces the listener that every click handler
     * uses.
     */
    public void setListener(EmojiActionListener listener) {
        this.listener = listener;
    }
}
