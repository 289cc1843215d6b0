/*
 * Shows a second level of ranking tabs for one category, one page per sub-board. A parent builds
 * it with newInstance, which stores the category and sub-board list in the arguments. onCreate
 * reads them back before initViews runs. initViews builds the pager only for a non-empty list, and
 * each page is a RankListFragment for the category and that sub-board's subcategory.
 */
package app.army;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hilive.live.R;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import app.fragment.RankListFragment;

import java.util.ArrayList;

public class RankingListSubFragment extends BindingFragment<androidx.databinding.ViewDataBinding> {

    private RankingListSubTab subTab;
    private ViewPager pager;
    private SubBoardPagerAdapter adapter;
    private ArrayList<RankingListSubBoard> subBoards;
    private BaseActivity activity;
    /**
     * Holds -1 only until onCreate; getInt there returns 0, not -1, if the argument is missing.
     */
    private int category = -1;
    private Context context;

    public static RankingListSubFragment newInstance(int category, ArrayList<RankingListSubBoard> subBoards) {
        RankingListSubFragment fragment = new RankingListSubFragment();

        Bundle args = new Bundle();
        args.putInt("category", category);
        // Stored with putSerializable, so the list and its entries must be serializable for the
        // arguments to be saved.
        args.putSerializable("subBoards", subBoards);
        fragment.setArguments(args);
        return fragment;
    }

    public class SubBoardPagerAdapter extends FragmentPagerAdapter {

        public SubBoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the fragment's subBoards field; setupPager creates this adapter only after
            // initViews has checked that the list is non-null and non-empty.
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            return RankListFragment.newInstance(category, subBoards.get(position).getSubcategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return subBoards.get(position).getCategory_name();
        }

    }

    private void setupPager() {
        /*
         * 显示各个标签也
		 */
        adapter = new SubBoardPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Binds the tab strip to the pager once the adapter is set, so the tab strip sees the
        // pages.
        subTab.setUpPager(pager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();

        Bundle extras = getArguments();
        // Arguments are read before super.onCreate, so category and subBoards are ready before
        // initViews uses them.
        category = extras.getInt("category");
        subBoards = (ArrayList<RankingListSubBoard>) extras.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        subTab = findView(R.id.tab);
        pager = findView(R.id.pagers);
        // With a null or empty list no adapter is set and the pager stays blank.
        if (subBoards != null && subBoards.size() > 0)
            setupPager();
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.follow_notifications, null);
    }

    @Override
    public void onReady() {

    }


}
