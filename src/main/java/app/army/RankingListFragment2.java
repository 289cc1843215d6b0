/*
 * Shows one ranking category as a ViewPager with one RankListFragment page per sub board, plus a
 * RankingListSubTab strip bound to it. newInstance stores the category and sub boards in the
 * arguments, onCreate reads them back, and initViews builds the pager only when the list is
 * non-empty.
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

import app.fragment.RankListFragment;

import com.hilive.live.R;
import com.alsania.domain.RankingListSubBoard;
import com.alsania.ui.BaseActivity;
import com.alsania.view.RankingListSubTab;

import java.util.ArrayList;

/**
 * 主播排行榜
 *
 */
public class RankingListFragment2 extends BindingFragment {
	
	private Context context;
    private BaseActivity baseActivity;
	
	private ArrayList<RankingListSubBoard> subBoards;
	private RankingListSubTab subTabView;
	private ViewPager viewPager;
	private SubBoardPagerAdapter subBoardPagerAdapter;
	
	private int category = -1;

	/**
	 * The list is stored with putSerializable, so it goes into the arguments Bundle as a
	 * Serializable ArrayList.
	 */
	public static RankingListFragment2 newInstance(int category, ArrayList<RankingListSubBoard> tags) {
		RankingListFragment2 f = new RankingListFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putSerializable("subBoards", tags);
		f.setArguments(bundle);
		return f;
	}
	
	private void setupPager() {
		FragmentManager fm = this.getChildFragmentManager();
		subBoardPagerAdapter = new SubBoardPagerAdapter(fm);
		viewPager.setAdapter(subBoardPagerAdapter);
		subTabView.setUpPager(viewPager);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseActivity for this cast; its application context is later used to
        // inflate the content view.
        baseActivity = (BaseActivity) getActivity();
        context = baseActivity.getApplicationContext();
		Bundle data = getArguments();
		// Bundle.getInt returns 0 when the key is absent.
		category = data.getInt("category");
		subBoards = (ArrayList<RankingListSubBoard>) data.getSerializable("subBoards");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		subTabView = (RankingListSubTab) findView(R.id.tab);
		viewPager = (ViewPager) findView(R.id.pagers);
		// With a null or empty sub board list no adapter is set and the pager stays empty.
		if (subBoards != null && subBoards.size() > 0) {
			setupPager();
		}
	}


	@Override
	protected View createContentView() {
		return LayoutInflater.from(context).inflate(R.layout.follow_notifications, null);
	}

    @Override
    public void onReady() {

    }

    /**
     * Each page gets the category, its sub board's subcategory and its position; the tab title is
     * the sub board's category_name.
     */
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
			return RankListFragment.newInstance(category, subBoards.get(position).getSubcategory(), position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return subBoards.get(position).getCategory_name();
		}
	}
}
