/*
 * Lays out a gift list as a grid of four gifts per row inside a list adapter whose host must be a
 * GiftActivity. getCount turns the gift count into rows, and getView maps row n to gifts 4n
 * through 4n+3. It fills up to four fixed cell slots cached in a GiftViewHolder and hides the
 * slots that fall past the end of the list. The mode field chooses which fields each cell shows,
 * and setGifts replaces the list and refreshes the view. A click on a cell hands the gift, and its
 * index in the whole list, back to the activity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GiftInfo;
import com.alsania.ui.GiftActivity;

import app.util.ImageLoader2;
import app.config.ConfigManager;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. getCount returns 0 when it is null or empty, so getView only
	 * runs against a non-empty list.
	 */
	private List<GiftInfo> gifts;
	private LayoutInflater inflater;
	/**
	 * Width in pixels of one cell, computed once in the constructor and applied to each of the
	 * four cell layouts when a row is inflated.
	 */
	int columnWidth;
	private GiftActivity activity;
	/**
	 * Selects the cell content in getView. 0 shows name, beauty value, price and VIP badge; 1
	 * shows price and service time with no badge.
	 */
	private int mode = 0;
    private ConfigManager configManager;
	
	/**
	 * The context must be a GiftActivity, because it is cast to one; any other Context throws
	 * ClassCastException.
	 */
	public GiftListAdapter(List<GiftInfo> gifts,Context context){
		this.gifts = gifts;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity = (GiftActivity)context;
		// A quarter of the display width, so four cells fill the row; for example, a 1080 px
		// display gives 270 px per cell.
		columnWidth = activity.getWindowManager().getDefaultDisplay().getWidth()/4;
        configManager = ConfigManager.getInstance();
	}
	
	/**
	 * Swaps in a new list and calls notifyDataSetChanged, so the row count and every visible row
	 * are rebuilt.
	 */
	public void setGifts(List<GiftInfo> gifts){
		this.gifts = gifts;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Stores the mode without notifying the adapter, so rows already on screen keep their old
	 * content until they are bound again.
	 */
	public void setMode(int m) {
		mode = m;
	}
	
	@Override
	public int getCount() {
		// one row per four gifts, plus one more row
		if(gifts != null && gifts.size()>0){
			// When the count is a multiple of four, the extra row is the empty one: 8 gifts give 2
			// + 1 = 3 rows. Otherwise one row holds the remainder and one more is empty: 9 gifts
			// give 2 + 2 = 4 rows, and the third row shows only gift 8.
			if(gifts.size()%4 == 0)
				return gifts.size()/4+1;
			else
				return gifts.size()/4+2;
		}
		return 0;
	}

	/**
	 * Returns the row position rather than a GiftInfo, since one row stands for up to four gifts;
	 * the gift itself reaches the activity through the click callback.
	 */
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
		GiftViewHolder holder = null;
		// A new row is inflated and its 25 views are looked up once; a recycled row gets them back
		// from its tag.
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.gift_list_item1, null);
			holder.container = (LinearLayout)convertView.findViewById(R.id.gift_list_item);
			holder.item1Layout = (RelativeLayout)convertView.findViewById(R.id.rl_gift_item_layout1);
			holder.item1Image = (ImageView)convertView.findViewById(R.id.iv_gift_image1);
			holder.item1VipImage = (ImageView)convertView.findViewById(R.id.iv_vip_image1);
			holder.item1NameText = (TextView)convertView.findViewById(R.id.tv_gift_nane_money1);
			holder.item1BeautyText = (TextView)convertView.findViewById(R.id.tv_gift_beautyvalue1);
			holder.item1MoneyText = (TextView)convertView.findViewById(R.id.tv_gift_moneyvalue1);
			holder.item2Layout = (RelativeLayout)convertView.findViewById(R.id.rl_gift_item_layout2);
			holder.item2Image = (ImageView)convertView.findViewById(R.id.iv_gift_image2);
			holder.item2VipImage = (ImageView)convertView.findViewById(R.id.iv_vip_image2);
			holder.item2NameText = (TextView)convertView.findViewById(R.id.tv_gift_nane_money2);
			holder.item2BeautyText = (TextView)convertView.findViewById(R.id.tv_gift_beautyvalue2);
			holder.item2MoneyText = (TextView)convertView.findViewById(R.id.tv_gift_moneyvalue2);
			holder.item3Layout = (RelativeLayout)convertView.findViewById(R.id.rl_gift_item_layout3);
			holder.item3Image = (ImageView)convertView.findViewById(R.id.iv_gift_image3);
			holder.item3VipImage = (ImageView)convertView.findViewById(R.id.iv_vip_image3);
			holder.item3NameText = (TextView)convertView.findViewById(R.id.tv_gift_nane_money3);
			holder.item3BeautyText = (TextView)convertView.findViewById(R.id.tv_gift_beautyvalue3);
			holder.item3MoneyText = (TextView)convertView.findViewById(R.id.tv_gift_moneyvalue3);
			holder.item4Layout = (RelativeLayout)convertView.findViewById(R.id.rl_gift_item_layout4);
			holder.item4Image = (ImageView)convertView.findViewById(R.id.iv_gift_image4);
			holder.item4VipImage = (ImageView)convertView.findViewById(R.id.iv_vip_image4);
			holder.item4NameText = (TextView)convertView.findViewById(R.id.tv_gift_nane_money4);
			holder.item4BeautyText = (TextView)convertView.findViewById(R.id.tv_gift_beautyvalue4);
			holder.item4MoneyText = (TextView)convertView.findViewById(R.id.tv_gift_moneyvalue4);
			// The quarter-screen width is written into each cell's layout params before the first
			// layout pass, so the four cells split the row evenly.
			holder.item1Layout.getLayoutParams().width = columnWidth;
			holder.item2Layout.getLayoutParams().width = columnWidth;
			holder.item3Layout.getLayoutParams().width = columnWidth;
			holder.item4Layout.getLayoutParams().width = columnWidth;
			convertView.setTag(holder);
		} else
			holder = (GiftViewHolder) convertView.getTag();
		// Index of the first gift in this row. The four slots cover giftIndex through giftIndex +
		// 3; for example, row 2 covers gifts 8 to 11.
		int giftIndex = position *4;
		
		// Position 0 gets the top background. getCount()-1 is the last position in both of its
		// branches (8 gifts give 2, 9 give 3), so only the final, empty row
		// gets the bottom background. With 1 to 3 gifts there are two rows: the gift row is top
		// and the empty row is bottom.
		if(position == 0){
			holder.container.setBackgroundResource(R.drawable.store_vip_top);
		}else if(position == getCount()-1){
			holder.container.setBackgroundResource(R.drawable.store_vip_bottom);
		}else{
			holder.container.setBackgroundResource(R.drawable.store_vip_middle);
		}
		
		// Each slot is either filled and shown or hidden, because a recycled row may still show a
		// gift from its earlier position. On the trailing empty row all four slots are hidden and
		// only the background remains.
		if(giftIndex < gifts.size()){
			GiftInfo gift = gifts.get(giftIndex);
			ImageLoader2.loadImage(gift.getImage(),holder.item1Image);
			// Only modes 0 and 1 set texts; for any other mode the cell's text views keep their
			// earlier contents.
			if(mode == 0){
				holder.item1NameText.setText(gift.getName());
				// The beauty value follows a localized prefix string, and the price is turned into
				// text by concatenating it with an empty string.
				holder.item1BeautyText.setText(convertView.getResources().getString(R.string.beauty_add) + gift.getBeautyValue());
				holder.item1MoneyText.setVisibility(View.VISIBLE);
				holder.item1MoneyText.setText(gift.getMoney()+"");
				
				// A VIP level of 0 hides the badge. Any other level loads the badge image URL the
				// config manager returns for that level, with 0 as the second argument.
				if(gift.getVip_level() == 0){
					holder.item1VipImage.setVisibility(View.GONE);
				}else{
					holder.item1VipImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(configManager.getVipImageUrl(gift.getVip_level(),0),holder.item1VipImage);
				}
			}else if(mode == 1){
				holder.item1VipImage.setVisibility(View.GONE);
				holder.item1NameText.setText(gift.getName());
				// In this mode the beauty line shows the price after a leading space, and the
				// money line shows the localized service-time prefix followed by desc1.
				holder.item1BeautyText.setText(" "+gift.getMoney());
				holder.item1MoneyText.setVisibility(View.VISIBLE);
				holder.item1MoneyText.setText(convertView.getResources().getString(R.string.service_time_add)+ gift.getDesc1());
			}
			holder.item1Layout.setVisibility(View.VISIBLE);
			// A fresh listener is attached on each bind so that it carries this gift and its index
			// in the full list, not the row position. A listener kept from before recycling would
			// report the gift that was shown earlier.
			holder.item1Layout.setOnClickListener(new GiftClickListener(giftIndex,gift));
		}else{
			holder.item1Layout.setVisibility(View.GONE);
		}
		// The second to fourth slots repeat the first slot's logic with offsets 1 to 3 from
		// giftIndex.
		if(giftIndex+1 < gifts.size()){
			GiftInfo gift = gifts.get(giftIndex+1);
			ImageLoader2.loadImage(gift.getImage(),holder.item2Image);
			
			if(mode == 0){
				holder.item2NameText.setText(gift.getName());
				holder.item2BeautyText.setText(convertView.getResources().getString(R.string.beauty_add)+ gift.getBeautyValue());
				holder.item2MoneyText.setVisibility(View.VISIBLE);
				holder.item2MoneyText.setText(gift.getMoney()+"");
				
				if(gift.getVip_level() == 0){
					holder.item2VipImage.setVisibility(View.GONE);
				}else{
					holder.item2VipImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(configManager.getVipImageUrl(gift.getVip_level(),0),holder.item2VipImage);
				}
			}else if(mode == 1){
				holder.item2VipImage.setVisibility(View.GONE);
				holder.item2NameText.setText(gift.getName());
				holder.item2BeautyText.setText(" "+gift.getMoney());
				holder.item2MoneyText.setText(convertView.getResources().getString(R.string.service_time_add)+ gift.getDesc1());
				holder.item2MoneyText.setVisibility(View.VISIBLE);
			}
			
			holder.item2Layout.setVisibility(View.VISIBLE);
			holder.item2Layout.setOnClickListener(new GiftClickListener(giftIndex+1,gift));
		}else{
			holder.item2Layout.setVisibility(View.GONE);
		}
		if(giftIndex+2 < gifts.size()){
			GiftInfo gift = gifts.get(giftIndex+2);
			ImageLoader2.loadImage(gift.getImage(),holder.item3Image);
			if(mode == 0){
				holder.item3NameText.setText(gift.getName());
				holder.item3BeautyText.setText(convertView.getResources().getString(R.string.beauty_add)+ gift.getBeautyValue());
				holder.item3MoneyText.setVisibility(View.VISIBLE);
				holder.item3MoneyText.setText(gift.getMoney()+"");
				
				if(gift.getVip_level() == 0){
					holder.item3VipImage.setVisibility(View.GONE);
				}else{
					holder.item3VipImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(configManager.getVipImageUrl(gift.getVip_level(),0),holder.item3VipImage);
				}
			}else if(mode == 1){
				holder.item3VipImage.setVisibility(View.GONE);
				holder.item3NameText.setText(gift.getName());
				holder.item3BeautyText.setText(" "+gift.getMoney());
				holder.item3MoneyText.setVisibility(View.VISIBLE);
				holder.item3MoneyText.setText(convertView.getResources().getString(R.string.service_time_add)+ gift.getDesc1());
			}
			
			holder.item3Layout.setVisibility(View.VISIBLE);
			holder.item3Layout.setOnClickListener(new GiftClickListener(giftIndex+2,gift));
		}else{
			holder.item3Layout.setVisibility(View.GONE);
		}
		if(giftIndex+3 < gifts.size()){
			GiftInfo gift = gifts.get(giftIndex+3);
			ImageLoader2.loadImage(gift.getImage(),holder.item4Image);
			if(mode == 0){
				holder.item4NameText.setText(gift.getName());
				holder.item4BeautyText.setText(convertView.getResources().getString(R.string.beauty_add)+ gift.getBeautyValue());
				holder.item4MoneyText.setVisibility(View.VISIBLE);
				holder.item4MoneyText.setText(gift.getMoney()+"");
				
				if(gift.getVip_level() == 0){
					holder.item4VipImage.setVisibility(View.GONE);
				}else{
					holder.item4VipImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(configManager.getVipImageUrl(gift.getVip_level(),0),holder.item4VipImage);
				}
			}else if(mode == 1){
				holder.item4VipImage.setVisibility(View.GONE);
				holder.item4NameText.setText(gift.getName());
				holder.item4BeautyText.setText(" "+gift.getMoney());
				holder.item4MoneyText.setVisibility(View.VISIBLE);
				holder.item4MoneyText.setText(convertView.getResources().getString(R.string.service_time_add)+ gift.getDesc1());
			}
			
			holder.item4Layout.setVisibility(View.VISIBLE);
			holder.item4Layout.setOnClickListener(new GiftClickListener(giftIndex+3,gift));
		}else{
			holder.item4Layout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Captures the gift and its list index at bind time and forwards both to
	 * GiftActivity.onGiftItemClick when the cell is tapped.
	 */
	private class GiftClickListener implements OnClickListener{
		private int position;
		private GiftInfo gift;
		public GiftClickListener(int p,GiftInfo g){
			position = p;
			gift = g;
		}
		@Override
		public void onClick(View v) {
			activity.onGiftItemClick(position,gift);
		}
		
	}
	
	/**
	 * Caches the row container and, for each of the four slots, its layout, image, VIP badge and
	 * three text views, so findViewById runs only when a row is inflated.
	 */
	private class GiftViewHolder{
		LinearLayout container;
		RelativeLayout item1Layout;
		ImageView item1Image;
		ImageView item1VipImage;
		TextView item1NameText;
		TextView item1BeautyText;
		TextView item1MoneyText;
		RelativeLayout item2Layout;
		ImageView item2Image;
		ImageView item2VipImage;
		TextView item2NameText;
		TextView item2BeautyText;
		TextView item2MoneyText;
		RelativeLayout item3Layout;
		ImageView item3Image;
		ImageView item3VipImage;
		TextView item3NameText;
		TextView item3BeautyText;
		TextView item3MoneyText;
		RelativeLayout item4Layout;
		ImageView item4Image;
		ImageView item4VipImage;
		TextView item4NameText;
		TextView item4BeautyText;
		TextView item4MoneyText;
	}

}
