package app.pk.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.PkRegalDialogBean;
import com.alsania.utils.Utils;

import app.databinding.ImageTextBinding;

import app.util.AppConstants;
import app.util.ImageLoader2;

import app.util2.DensityUtils;

/**
 * Displays one top contributor for a PK result. It shows avatar, nickname, contribution text and a
 * blurred grade highlight image, with a background that depends on whether the contributor is the
 * winner MVP.
 */
public class PkRegalHeaderView extends ConstraintLayout {
	private final ImageTextBinding binding;
	
	public PkRegalHeaderView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		binding = DataBindingUtil.inflate(inflater, R.layout.pk_regals_dialog_header, this, true);
	}
	
	public void setData(PkRegalDialogBean data) {
		// A null bean leaves whatever was shown before unchanged.
		if (data == null)
			return;
		
		// The winner MVP gets a wider background strip, 162.5dp, than the champion style at
		// 91.5dp.
		if (data.isWinnerMvp()) {
			binding.divider.setBackgroundResource(R.drawable.room_pk_regal_bg_winner_mvp);
			binding.divider.getLayoutParams().width = DensityUtils.dp2px(162.5f);
		} else {
			binding.divider.getLayoutParams().width = DensityUtils.dp2px(91.5f);
			binding.divider.setBackgroundResource(R.drawable.room_pk_regal_bg_champion);
		}
		binding.secondaryText.setText(data.getNickname());
		// The contribution value is joined directly to a localized suffix string, with no
		// separator added here.
		binding.primaryText.setText(data.getContribute() +
				StringUtils.getString(R.string.pk_regals_adapter_line_93_match_1));
		ImageLoader2.loadCircleImage(data.getAvatar(), binding.leftIcon);
		
		// The highlight image is chosen by credit level, turned into a full URL, and drawn blurred
		// with a 13dp radius.
		ImageLoader2.loadBlurImage(Utils.resolveImageUrl(AppConstants.getUserGradeHighlightImage(data.getCreditLevel())),
				DensityUtils.dp2px(13f), binding.rightIcon);
		
	}
}
