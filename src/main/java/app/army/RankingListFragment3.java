/*
 * Loads ranking board definitions from the server and shows one tab page per board. initViews
 * finds the tabs and pager, then starts the GET request; its listener hands the parsed map to
 * onBoardsLoaded. On the success code, onBoardsLoaded stores the boards and calls setupPages to
 * build the pager adapter and bind the tabs. Each page is a fragment class chosen by the board's
 * style type and receives its category and sub-board list. The loading flag stops a second request
 * while one is pending.
 */
package app.army;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBoardParser;
import com.alsania.domain.RankingListBoard;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.utils.Utils;
import com.alsania.view.RankingListTab;

import app.net2.ApiUrls;
import app.stats.ClickStatistics;
import app.util2.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingListFragment3 extends BindingFragment<androidx.databinding.ViewDataBinding> {

    /**
     * True while a board request is outstanding; cleared both in the request listener and again in
     * onBoardsLoaded.
     */
    private boolean loading;
    private RankingListTab tabs;
    private ViewPager pager;
    private BoardPagerAdapter adapter;
    private ArrayList<RankingListBoard> boards;
    private ImageView backImage;

    private void requestBoards() {
        if (!loading) {
            loading = true;
            RequestParams requestParams = new RequestParams();
            final String requestURL = BaseHttpRequest.convertUrl(
                    ApiUrls.RANK_DEF_PATH,
                    1);
            GetBoardParser parser = new GetBoardParser();
            new BaseHttpRequest(requestURL, requestParams, parser,
                    getHostActivity()).get(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest request,
                                            Object requestObject) {
                    loading = false;
                    HashMap<Object, Object> result = (HashMap<Object, Object>) requestObject;
                    // Hands off to the shared result handling, which also dismisses the loading
                    // indicator.
                    onBoardsLoaded(result);
                }
            });
        }
    }

    private void onBoardsLoaded(HashMap<Object, Object> result) {
        loading = false;
        Integer status = 0;
        String message = null;
        // A null result skips both the pages and the toast but still reaches the dismissLoading
        // call below.
        if (result != null) {
            status = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            message = (String) result.get(ApiUrls.MESSAGE_KEY);
            // On any code other than SUCCESS_CODE the current pages stay as they are and the
            // server message is toasted.
            if (status == ApiUrls.SUCCESS_CODE) {
                boards = (ArrayList<RankingListBoard>) result.get("boards");
                setupPages();
            } else {
                Utils.showToast(getActivity(), message);
            }
        }
        Utils.dismissLoading(getActivity());
    }

    public class BoardPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the list the adapter was built with; each successful load makes a new adapter in
         * setupPages rather than changing this one.
         */
        private ArrayList<RankingListBoard> boards;

        public BoardPagerAdapter(FragmentManager fm,
                                 ArrayList<RankingListBoard> boards) {
            super(fm);
            this.boards = boards;
        }

        @Override
        public int getCount() {
            return boards.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            RankingListBoard board = boards.get(position);
            int type = board.getStyle_type();
            int category = board.getCategory();
            // This local sub-board list shadows the adapter's boards field for the rest of the
            // method.
            ArrayList<RankingListSubBoard> boards = board.getSubBoards();
            // Style types 1, 2 and 3 map to RankingListFragment, RankingListSubFragment and
            // RankingListFragment2. Any other value yields an empty Fragment, so the page count
            // still matches the number of boards.
            switch (type) {
                case 1:
                    fragment = RankingListFragment.newInstance(category,
                            boards);
                    break;

                case 2:
                    fragment = RankingListSubFragment.newInstance(category,
                            boards);
                    break;
                case 3:
                    fragment = RankingListFragment2.newInstance(category, boards);
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return boards.get(position).getCategory_name();
        }

    }

    /**
     * pager and tabs are assigned in initViews before requestBoards is called, so they exist by
     * the time this runs from the request result.
     */
    public void setupPages() {
        /*
         * 显示各个标签也
		 */
        adapter = new BoardPagerAdapter(getChildFragmentManager(),
                boards);
        pager.setAdapter(adapter);
        // Only the first board's category is recorded, since that page is shown when the adapter
        // is set; an empty list records nothing.
        if (boards.size() > 0)
            ClickStatistics.recordCategory(boards.get(0).getCategory());
        tabs.setTrackerAction("ComboboxItem");
        // The tabs get the same board list as the adapter, so tab titles and pages line up by
        // index.
        tabs.setupWithViewPager(pager, boards);
    }

    public void hideLoading() {
        StatusBarHelper.apply(getActivity());
    }

    @Override
    protected void initViews() {
        tabs = findView(R.id.tabs);
        backImage = findView(R.id.iv_rank_back);
        pager = findView(R.id.pager);

        requestBoards();

        // Runs right after the request is started, without waiting for its reply.
        hideLoading();
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.layout_ranking_list_fragment, null);
    }

    @Override
    public void onReady() {

    }
}
