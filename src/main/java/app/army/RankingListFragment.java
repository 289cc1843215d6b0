/*
 * Shows one ranking category as a tab strip over a pager with one page per sub-board. newInstance
 * puts the category and the sub-board list into the arguments, and onCreate reads them back.
 * initViews builds a SubBoardPagerAdapter only when the list is non-empty. Each page is a
 * RankingListFragment from another package, created with the category and that sub-board's
 * subcategory, and each tab title is the sub-board's category name.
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

import java.util.ArrayList;


public class RankingListFragment extends BindingFragment {
    private Context context;
    private BaseActivity hostActivity;

    /**
     * Stays -1 until onCreate reads it from the arguments.
     */
    private int category = -1;
    private ArrayList<RankingListSubBoard> subBoards;
    private RankingListSubTab tabLayout;
    private ViewPager viewPager;
    private SubBoardPagerAdapter pagerAdapter;


    public static RankingListFragment newInstance(int category, ArrayList<RankingListSubBoard> subBoards) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putSerializable("subBoards", subBoards);
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * The child fragment manager makes the pages belong to this fragment; the tab strip is
     * attached only after the adapter is set on the pager.
     */
    private void setupPager() {
        pagerAdapter = new SubBoardPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setUpPager(viewPager);
    }

    public class SubBoardPagerAdapter extends FragmentPagerAdapter {

        public SubBoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Fully qualified because it names a different class with the same simple name as this
            // one.
            return app.fragment.RankingListFragment.newInstance(category, subBoards.get(position).getSubcategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getCategory_name();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        // Expects the arguments bundle that newInstance sets.
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subBoards = (ArrayList<RankingListSubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews() {
        tabLayout = (RankingListSubTab) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.pagers);
        // With a null or empty list no adapter is set, and the pager stays empty.
        if (subBoards != null && subBoards.size() > 0) {
            setupPager();
        }
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.follow_notifications, null);
        return contentView;
    }

    @Override
    public void onReady() {
    }
}
