/*
 * Feeds a list view with vote products: getView inflates a row or reuses a recycled one, binds one
 * ProductInfo to it and wires its button to a listener for that product. Clicking a free product
 * votes at once through the hosting VoteActivity, while a paid product first shows a confirm
 * dialog with the price, and only its positive button calls giveProduct. Both paths do nothing
 * when the hosting activity is not a VoteActivity.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import com.hilive.live.R;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.activity.VoteActivity;

import java.util.List;

public class VoteProductAdapter extends BaseAdapter {

  private BaseActivity activity;
  private List<ProductInfo> products;
  /**
   * Fetched once in the constructor from the activity and reused for every row that has to be
   * inflated.
   */
  LayoutInflater inflater;
  
  public VoteProductAdapter(BaseActivity activity,
      List<ProductInfo> products) {
    super();
    this.activity = activity;
    this.products = products;
    inflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the view shows no rows instead of failing.
    return products != null ? products.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    // No null or range check here; it relies on the list view asking only for positions below
    // getCount.
    return products.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids follow row order and change if the list is reordered.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // First inflation looks up the child views once and keeps them in a ViewHolder stored as the
    // row's tag; recycled rows read the holder back instead of searching again.
    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.vote_act_header_view, null);
      holder.titleView = (TextView) convertView.findViewById(R.id.tv_vote_product_title);
      holder.nameView = (TextView) convertView.findViewById(R.id.textView2);
      holder.voteView = (TextView) convertView.findViewById(R.id.textView3);
      holder.imageView = (ImageView) convertView.findViewById(R.id.iv_vote_image);
      holder.actionButton = (Button) convertView.findViewById(R.id.button1);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Hidden first because a recycled row may still show the title of the product it held before;
    // it is shown again only when jsk_desc is non-empty.
    holder.titleView.setVisibility(View.GONE);
    // When the position is outside the list, the row returns with only the title hidden and its
    // other views left as they were.
    if (products != null && products.size() > 0 && position < products.size()) {
      ProductInfo product = products.get(position);

      if (!TextUtils.isEmpty(product.jsk_desc)) {
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(product.jsk_desc);
      }

      if (product.isFree) {
        holder.actionButton.setBackgroundResource(R.drawable.vote_gold);
      } else {  
        holder.actionButton.setBackgroundResource(R.drawable.vote_gold);
      }
      ImageLoader2.loadImage(product.getImage(), holder.imageView);
      holder.nameView.setText(product.getName());
      // Prefixes the count with "+" and appends the localised vote text, so vote_num 5 shows "+5"
      // followed by that string.
      holder.voteView.setText("+" + product.getVote_num()
          + convertView.getResources().getString(R.string.vote));
      holder.actionButton.setText(product.getButton());

      // A new listener is set on every bind, so a recycled button acts on the product shown now,
      // not the one from when the row was first inflated.
      holder.actionButton.setOnClickListener(new ProductClickListener(product));
    }

    return convertView;
  }

  /**
   * Caches a row's child views so getView avoids repeated findViewById calls.
   */
  private class ViewHolder {
    private TextView titleView;
    private ImageView imageView;
    private TextView nameView;
    private TextView voteView;
    private Button actionButton;
  }

  class ProductClickListener implements View.OnClickListener {

    private ProductInfo product;

    public ProductClickListener(ProductInfo product) {
      super();
      this.product = product;
    }

    @Override
    public void onClick(View v) {
      if (product.isFree) {// 免费得票
        if (activity instanceof VoteActivity) {
          ((VoteActivity) activity).voteProduct(product);
        }
      } else {
        // The message is the pay_vote text, the product's money and the pay_vote_money text
        // joined; the negative button has no listener, so it just dismisses the dialog.
        if (activity instanceof VoteActivity) {
          // 弹出支付确认框
          new AlertDialog.Builder(activity)
              .setMessage(
                  activity.getString(R.string.pay_vote) + product.getMoney()
                      + activity.getString(R.string.pay_vote_money))
              .setPositiveButton(R.string.positive,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      ((VoteActivity) activity).giveProduct(product);
                    }
                  }).setNegativeButton(R.string.negative, null).create().show();
        }
      }
    }

  }
}
