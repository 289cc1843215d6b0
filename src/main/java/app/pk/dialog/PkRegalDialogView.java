/*
 * Bottom-sheet content that shows a paged contribution list for a PK room and gift. A loader owns
 * the data, and an inner callback relays its results back into the view. When the list is empty, a
 * gift prompt view is shown as the list header. Otherwise a load-more footer is shown, and
 * updateHeaderState swaps them whenever emptiness changes. Pull-to-refresh and scroll-to-end
 * forward to the loader's refresh and loadMore.
 */
package app.pk.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.view.BottomDialog;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshAnchorView;

import app.databinding.PkRegalsDialogBinding;

import app.cylara.ui.EndlessScrollListener;

import liveroom.PkRegalListener;
import liveroom.PkRegalLoader;

import adapter.ContributionAdapter;

import app.util2.DensityUtils;

import shape.RoundedBackgroundFactory;

public class PkRegalDialogView extends ConstraintLayout {
	private final BaseActivity activity;
	private final boolean giftButtonVisible;
	private final BottomDialog closeHost;
	private PkRegalsDialogBinding binding;
	private ContributionAdapter contributionAdapter;
	private boolean hasItems;
	private LoadMoreFooter giftPanel;
	private PkRegalGiftView giftView;
	private PkRegalLoader contributionModel;
	private View panelView;
	
	public PkRegalDialogView(BaseActivity activity, BottomDialog closeHost,
			int roomId, int sessionId, int giftId, boolean showGiftButton, int initialSize) {
		super(activity);
		this.activity = activity;
		this.giftButtonVisible = showGiftButton;
		// Runs before closeHost is assigned. That is harmless because closeHost is read only
		// inside a click handler, which is null-checked.
		initView(roomId, sessionId, giftId, initialSize);
		this.closeHost = closeHost;
	}
	
	
	/**
	 * The adapter is given the loader's own list, so loader updates show up once
	 * notifyDataSetChanged runs. hasItems must match the initial header or footer choice, or
	 * updateHeaderState would add a duplicate view.
	 */
	private void setupList(int roomId, int sessionId, int giftId, int initialSize) {
		giftView = new PkRegalGiftView(activity, giftButtonVisible, roomId, sessionId, giftId);
		giftView.setOnSendGiftBtnClickListener(this::onSendGiftClick);
		giftPanel = new LoadMoreFooter(activity);
		panelView = giftPanel.getView();
		contributionModel = new PkRegalLoader(activity, new PkRegalDialogCallback(), roomId, giftId);
		contributionAdapter = new ContributionAdapter(activity, contributionModel.getRegals());
		binding.listView.setAdapter(contributionAdapter);
		hasItems = initialSize > 0;
		if (initialSize == 0)
			binding.listView.addHeaderView(giftView);
		else
			binding.listView.addFooterView(panelView);
	}
	
	private void initView(int roomId, int sessionId, int giftId, int initialSize) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		binding = DataBindingUtil.inflate(inflater, R.layout.room_pk_regals_dialog_layout, this, true);
		// Rounded white title background with a 10dp radius.
		binding.titleText.setBackground(RoundedBackgroundFactory.create(Color.WHITE, DensityUtils.dp2px(10f)));
		binding.titleText.setText(StringUtils.getString(R.string.our_contribution_list));
		
		setupList(roomId, sessionId, giftId, initialSize);
		binding.refreshLayout.setOnHeaderRefreshListener(this::onRefresh);
		binding.listView.setOnScrollListener(new EndlessScrollListener(this::onLoadMore));
		
		// Loading starts only after the adapter and listeners are wired, so the first callback
		// finds everything in place.
		contributionModel.refresh();
	}
	
	private void onSendGiftClick(View v) {
		// Sending a gift closes the dialog so the gift panel raised by the prompt view is not
		// covered.
		if (closeHost != null && closeHost.isShowing()) {
			closeHost.dismissIfShowing();
		}
	}
	
	private void onRefresh(PullToRefreshAnchorView view) {
		contributionModel.refresh();
	}
	
	private void onLoadMore() {
		contributionModel.loadMore();
	}
	
	/**
	 * Toggles only on a change. For example, if the list started empty and a load brings 3 items,
	 * hasItems goes from false to true, so the prompt header is removed and the footer added.
	 */
	private void updateHeaderState() {
		boolean currentlyHasItems = !contributionModel.getRegals()
				.isEmpty();
		if (hasItems == currentlyHasItems)
			return;
		hasItems = currentlyHasItems;
		if (contributionModel.getRegals()
				.isEmpty()) {
			binding.listView.addHeaderView(giftView);
			binding.listView.removeFooterView(panelView);
		} else {
			binding.listView.removeHeaderView(giftView);
			binding.listView.addFooterView(panelView);
		}
	}
	
	private class PkRegalDialogCallback implements PkRegalListener {
		@Override
		public void onLoadSuccess() {
			// Header and footer are fixed before the adapter refreshes, so the list redraws with
			// the right decoration.
			updateHeaderState();
			contributionAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onStateChanged(int status) {
			// Loader status is passed straight to the footer.
			giftPanel.setState(status);
		}
		
		@Override
		public void onResponseReceived() {
			// Ends the pull-to-refresh animation once any response arrives.
			binding.refreshLayout.resetHeader();
		}
	}
}
