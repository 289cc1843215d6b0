/*
 * Lays out purchasable props as list rows of four gift slots each, so list position p shows items
 * p*4 to p*4+3 and slots past the end of the data are hidden. The context must be the GiftActivity
 * hosting the list: the constructor casts it to read the screen width, and each visible slot gets
 * a click listener that hands the slot's item index and PropInfo to that activity's
 * onPropItemClick. Images load through ImageLoader2, with vip badge URLs taken from the shared
 * ConfigManager instance. setItems swaps the data and triggers a redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.PropInfo;
import com.alsania.ui.GiftActivity;

import app.util.ImageLoader2;
import app.config.ConfigManager;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    private List<PropInfo > items;
    /**
     * Same object as context, held with its activity type for the width lookup and the click
     * callbacks; a context of any other type makes the constructor's cast throw
     * ClassCastException.
     */
    GiftActivity activity;
    /**
     * A quarter of the display width in pixels so four slots fill a row; on a 1080 px wide screen
     * each slot is 270 px.
     */
    int     itemWidth;
    ConfigManager config;

    public GiftGridAdapter(Context context, List<PropInfo> items) {
        this.items = items;
        this.context = context;
        activity = (GiftActivity) context;

        Display display = activity.getWindowManager().getDefaultDisplay();

        itemWidth = display.getWidth() / 4;
        config = ConfigManager.getInstance();
    }

    /**
     * Replaces the list reference, not its contents, then asks the list to rebind every visible
     * row.
     */
    public void setItems(List<PropInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Counts rows, not gifts: 8 gifts make exactly 2 rows, and a null or empty list gives 0 rows,
     * so no row is drawn.
     */
    public int getCount() {
        if (items != null && items.size() > 0) {
            if( items.size() %4 == 0 ){
                return items.size() / 4;
            }else{
                // Other sizes give size/4+1 rows, so 10 gifts give 3 rows. Slots past the last gift
                // are hidden.
                return items.size() /4 + 1;
            }

        } else {
            return 0;
        }
    }

    /**
     * Returns the row position as an Integer; callers get the PropInfo through the click listener
     * instead.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder  giftViewHolder;
        View convert = convertView;
        PropInfo    prop;
        // Slot views are looked up only when a row is inflated; the holder stored in the view tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            giftViewHolder = new GiftViewHolder();
            convert = View.inflate(context, R.layout.gift_list_item1, null);
            giftViewHolder.itemRow = (LinearLayout) convert.findViewById(R.id.gift_list_item);

            giftViewHolder.itemLayout1 = (RelativeLayout) convert.findViewById(R.id.rl_gift_item_layout1);
            giftViewHolder.image1 = (ImageView) convert.findViewById(R.id.iv_gift_image1);
            giftViewHolder.vipImage1 = (ImageView) convert.findViewById(R.id.iv_vip_image1);
            giftViewHolder.nameMoney1 = (TextView) convert.findViewById(R.id.tv_gift_nane_money1);
            giftViewHolder.beautyValue1 = (TextView) convert.findViewById(R.id.tv_gift_beautyvalue1);
            giftViewHolder.moneyValue1 = (TextView) convert.findViewById(R.id.tv_gift_moneyvalue1);

            giftViewHolder.itemLayout2 = (RelativeLayout) convert.findViewById(R.id.rl_gift_item_layout2);
            giftViewHolder.image2 = (ImageView) convert.findViewById(R.id.iv_gift_image2);
            giftViewHolder.vipImage2 = (ImageView) convert.findViewById(R.id.iv_vip_image2);
            giftViewHolder.nameMoney2 = (TextView) convert.findViewById(R.id.tv_gift_nane_money2);
           giftViewHolder.beautyValue2 = (TextView) convert.findViewById(R.id.tv_gift_beautyvalue2);
            giftViewHolder.moneyValue2 = (TextView) convert.findViewById(R.id.tv_gift_moneyvalue2);

            giftViewHolder.itemLayout3 = (RelativeLayout) convert.findViewById(R.id.rl_gift_item_layout3);
            giftViewHolder.image3 = (ImageView) convert.findViewById(R.id.iv_gift_image3);
            giftViewHolder.vipImage3 = (ImageView) convert.findViewById(R.id.iv_vip_image3);
            giftViewHolder.nameMoney3 = (TextView) convert.findViewById(R.id.tv_gift_nane_money3);
            giftViewHolder.beautyValue3 = (TextView) convert.findViewById(R.id.tv_gift_beautyvalue3);
            giftViewHolder.moneyValue3 = (TextView) convert.findViewById(R.id.tv_gift_moneyvalue3);

            giftViewHolder.itemLayout4 = (RelativeLayout) convert.findViewById(R.id.rl_gift_item_layout4);
            giftViewHolder.image4 = (ImageView) convert.findViewById(R.id.iv_gift_image4);
            giftViewHolder.vipImage4 = (ImageView) convert.findViewById(R.id.iv_vip_image4);
            giftViewHolder.nameMoney4 = (TextView) convert.findViewById(R.id.tv_gift_nane_money4);
            giftViewHolder.beautyValue4 = (TextView) convert.findViewById(R.id.tv_gift_beautyvalue4);
            giftViewHolder.moneyValue4 = (TextView) convert.findViewById(R.id.tv_gift_moneyvalue4);

            // Widths are set once at inflation because the layout params stay with the view when
            // it is recycled.
            giftViewHolder.itemLayout1.getLayoutParams().width= itemWidth;
            giftViewHolder.itemLayout2.getLayoutParams().width= itemWidth;
            giftViewHolder.itemLayout3.getLayoutParams().width= itemWidth;
            giftViewHolder.itemLayout4.getLayoutParams().width= itemWidth;
            convert.setTag(giftViewHolder);
        } else {
            giftViewHolder = (GiftViewHolder) convert.getTag();
         }

        // index walks the four items of this row: row 2 covers items 8 to 11, and with 10 gifts
        // items 8 and 9 show while slots three and four are hidden.
        int index = position * 4;
         // The background is set on every bind because recycled rows carry the previous row's
         // drawable. The last row gets the bottom piece, so with 10 gifts rows 0 to 2
         // exist and row 2 is the bottom.
         if(position == 0){
        	 giftViewHolder.itemRow.setBackgroundResource(R.drawable.store_vip_top);
         }else if(position == getCount() - 1){
        	 giftViewHolder.itemRow.setBackgroundResource(R.drawable.store_vip_bottom);
         }else{
        	 giftViewHolder.itemRow.setBackgroundResource(R.drawable.store_vip_middle);
         }
        if( index < items.size() ){
            prop =  items.get( index );

            // A vip level of 0 means no badge, and the badge is hidden explicitly then because a
            // recycled slot may still show the previous gift's badge.
            if( prop.getVip_level() != 0 ){
                ImageLoader2.loadImage(config.getVipLevelIconUrl(prop.getVip_level(), 0), giftViewHolder.vipImage1);
                giftViewHolder.vipImage1.setVisibility(View.VISIBLE);
            }else{
                giftViewHolder.vipImage1.setVisibility(View.GONE);
            }

            ImageLoader2.loadImage( prop.getImage(),giftViewHolder.image1);

            // Name and spend are joined with one space, the second line is the service_time_add
            // string followed by the valid amount and its unit, and the third text view is hidden
            // on every bind.
            giftViewHolder.nameMoney1.setText(prop.getName() + " " + prop.getSpend());
            giftViewHolder.beautyValue1.setText(context.getString(R.string.service_time_add) + prop.getValid() + prop.getUnit());
            giftViewHolder.moneyValue1.setVisibility(View.GONE);

            giftViewHolder.itemLayout1.setVisibility( View.VISIBLE );
            // A new listener is set on each bind, capturing this slot's absolute index, so a
            // recycled slot never reports the gift it showed before.
            giftViewHolder.itemLayout1.setOnClickListener( new GiftClickListener( index , prop ) );
        }else{
            // Hiding the whole slot covers its image, texts and badge; the old listener stays
            // attached, but a GONE view receives no clicks.
            giftViewHolder.itemLayout1.setVisibility( View.GONE );
        }

        index ++;
        // Slot two repeats slot one's steps for the next index.
        if( index < items.size() ){
            prop =  items.get( index );

            if( prop.getVip_level() != 0 ){
                ImageLoader2.loadImage(config.getVipLevelIconUrl(prop.getVip_level(), 0), giftViewHolder.vipImage2);
                giftViewHolder.vipImage2.setVisibility(View.VISIBLE);
            }else{
                giftViewHolder.vipImage2.setVisibility(View.GONE);
            }
            ImageLoader2.loadImage( prop.getImage(),giftViewHolder.image2);

            giftViewHolder.nameMoney2.setText(prop.getName() + " " + prop.getSpend());
            giftViewHolder.beautyValue2.setText(context.getString(R.string.service_time_add) + prop.getValid()+ prop.getUnit());
            giftViewHolder.moneyValue2.setVisibility(View.GONE);

            giftViewHolder.itemLayout2.setVisibility( View.VISIBLE );
            giftViewHolder.itemLayout2.setOnClickListener( new GiftClickListener( index , prop ) );
        }else{
            giftViewHolder.itemLayout2.setVisibility( View.GONE );
        }

        index ++;
        if( index < items.size() ){
            prop =  items.get( index );
            if( prop.getVip_level() != 0 ){
                ImageLoader2.loadImage(config.getVipLevelIconUrl(prop.getVip_level(), 0), giftViewHolder.vipImage3);
                giftViewHolder.vipImage3.setVisibility(View.VISIBLE);
            }else{
                giftViewHolder.vipImage3.setVisibility(View.GONE);
            }
            ImageLoader2.loadImage( prop.getImage(),giftViewHolder.image3);

            giftViewHolder.nameMoney3.setText(prop.getName() + " " + prop.getSpend());
            giftViewHolder.beautyValue3.setText(context.getString(R.string.service_time_add) + prop.getValid() + prop.getUnit());
            giftViewHolder.moneyValue3.setVisibility(View.GONE);

            giftViewHolder.itemLayout3.setVisibility( View.VISIBLE );
            giftViewHolder.itemLayout3.setOnClickListener( new GiftClickListener( index , prop ) );
        }else{
            giftViewHolder.itemLayout3.setVisibility( View.GONE );
        }


        index ++;
        if( index < items.size() ){
            prop =  items.get( index );
            if( prop.getVip_level() != 0 ){
                ImageLoader2.loadImage(config.getVipLevelIconUrl(prop.getVip_level(), 0), giftViewHolder.vipImage4);
                giftViewHolder.vipImage4.setVisibility(View.VISIBLE);
            }else{
                giftViewHolder.vipImage4.setVisibility(View.GONE);
            }
            ImageLoader2.loadImage( prop.getImage(),giftViewHolder.image4);

            giftViewHolder.nameMoney4.setText(prop.getName() + " " + prop.getSpend());
            giftViewHolder.beautyValue4.setText(context.getString(R.string.service_time_add) + prop.getValid() + prop.getUnit());
            giftViewHolder.moneyValue4.setVisibility(View.GONE);

            giftViewHolder.itemLayout4.setVisibility( View.VISIBLE );
            // the fourth slot reports its own position
            giftViewHolder.itemLayout4.setOnClickListener( new GiftClickListener( index , prop ) );
        }else{
            giftViewHolder.itemLayout4.setVisibility( View.GONE );
        }

        return convert;
    }

    /**
     * Holds the row container plus six views for each of the four slots, numbered in the order
     * getView fills them by index.
     */
    private class GiftViewHolder {
        LinearLayout  itemRow;

        RelativeLayout  itemLayout1;
        ImageView image1;
        ImageView vipImage1;
        TextView nameMoney1;
        TextView beautyValue1;
        TextView moneyValue1;

        RelativeLayout    itemLayout2;
        ImageView image2;
        ImageView vipImage2;
        TextView nameMoney2;
        TextView beautyValue2;
        TextView moneyValue2;

        RelativeLayout    itemLayout3;
        ImageView image3;
        ImageView vipImage3;
        TextView nameMoney3;
        TextView beautyValue3;
        TextView moneyValue3;


        RelativeLayout    itemLayout4;
        ImageView image4;
        ImageView vipImage4;
        TextView nameMoney4;
        TextView beautyValue4;
        TextView moneyValue4;



    }

    /**
     * Captures one slot's index and item at bind time; onClick passes both to the hosting
     * GiftActivity.
     */
    private class GiftClickListener implements View.OnClickListener {
        private int position;
        private PropInfo prop;

        public GiftClickListener( int i , PropInfo prop ) {
            this.position = i;
            this.prop = prop;
        }

        @Override
        public void onClick(View view) {
            activity.onPropItemClick( position , prop );
        }
    }

}
