/*
 * A grid of reward tiles, each shown as a picture with an optional value label and a dark cover
 * that lifts once the tile is clicked. The constructor rejects a null or empty list, so getCount
 * is always at least one at the start. shuffleRewards rebuilds the list: tiles already clicked
 * keep their index, while new rewards and unclicked tiles are rearranged into the freed slots in
 * random order, and then the grid refreshes. Clicked state and values are read straight from
 * public fields of each Reward.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.Reward;
import app.util2.AppLog;

import java.util.ArrayList;
import java.util.Random;

public class RewardAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<Reward> rewards;

    public RewardAdapter(ArrayList<Reward> rewards, Context context) {
        // Fails fast on construction, so later calls can assume rewards holds at least one item.
        if (rewards == null || rewards.isEmpty()) {
            throw new IllegalArgumentException("the data of Adapter can't be Empty !");
        }
        this.inflater = LayoutInflater.from(context);
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        return this.rewards.size();
    }

    /**
     * The return type is narrowed to Reward so getView can use the item without a cast.
     */
    @Override
    public Reward getItem(int position) {
        return this.rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RewardViewHolder holder;

        if (convertView == null) {
            holder = new RewardViewHolder();
            convertView = inflater.inflate(R.layout.reward_item, null, false);
            holder.front = (ImageView) convertView.findViewById(R.id.iv_front);
            holder.giftLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_gift);
            // The gift image, value and cover are looked up inside the gift layout rather than the
            // whole row, so their ids only need to be unique within that layout.
            holder.giftImage = (ImageView) holder.giftLayout
                    .findViewById(R.id.iv_gift);
            holder.value = (TextView) holder.giftLayout
                    .findViewById(R.id.tv_value);
            holder.black = (ImageView) holder.giftLayout
                    .findViewById(R.id.iv_black);

            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }

        Reward reward = getItem(position);

        // An icon that failed to load is null and shows no image.
        if (reward.bitmap != null)
            AppLog.logToConsole("Bitmap", "w " + reward.bitmap.getWidth() + "; h " + reward.bitmap.getHeight());

        // An unclicked tile shows the black cover and a clicked one hides it. Both branches are
        // set because rows are recycled.
        if (reward.isClicked) {
            holder.black.setVisibility(View.INVISIBLE);
        } else {
            holder.black.setVisibility(View.VISIBLE);
        }
        // A value above zero is shown as the number followed by the type text; zero or negative
        // hides the label and collapses its space.
        if (reward.vlaue > 0) {
            holder.value.setVisibility(View.VISIBLE);
            holder.value.setText(reward.vlaue + reward.getType());
        } else {
            holder.value.setVisibility(View.GONE);
        }
        holder.giftImage.setImageBitmap(reward.bitmap);

        return convertView;
    }

    private class RewardViewHolder {

        public RelativeLayout giftLayout;
        public ImageView front;
        public ImageView giftImage;
        public TextView value;
        public ImageView black;

    }

    /**
     * 与新的奖品集合合并并打乱未点击的奖品，已点击的奖品保留原位置
     * @param rewards 新加入的奖品集合
     */
    public void shuffleRewards(ArrayList<Reward> rewards) {
        // Holds the rebuilt order. 9 is only the starting capacity, and the list grows if more
        // items are added.
        ArrayList<Reward> newRewards = new ArrayList<>(9);
        ArrayList<Reward> shuffleRewards = new ArrayList<>(); // 待打乱的奖品集合
        ArrayList<Integer> clickedLocations = new ArrayList<>(); // 已点击奖品的位置集合
        ArrayList<Integer> unclickedLocations = new ArrayList<>(); // 未点击奖品的位置集合

        Reward item;
        // Splits the current indices into clicked and unclicked, both in ascending order. The
        // later reinsertion depends on that order.
        for (int index = 0; index < this.rewards.size(); index++) {
            item = this.rewards.get(index);
            if (item.isClicked) {
                clickedLocations.add(index);
            } else {
                unclickedLocations.add(index);
            }
        }

        //合并新奖品和未点击的奖品
        shuffleRewards.addAll(rewards);
        // Builds the pool to draw from: the new rewards come first, followed by the current
        // unclicked rewards. A null argument makes addAll throw.
        for (int index = 0; index < unclickedLocations.size(); index++) {
            item = this.rewards.get(unclickedLocations.get(index));
            shuffleRewards.add(item);
        }

        //随机生成不重复的位置序列
        ArrayList<Integer> locations = new ArrayList<>();
        Random random = new Random();
        // Draws a random ordering of 0 to number-1, where number is the count of unclicked tiles.
        // It retries any value already taken, so the loop runs until each index has been drawn
        // once. With number 0 it does nothing.
        int number = unclickedLocations.size();
        int index = 0;
        int tem;
        while (index < number) {
            tem = random.nextInt(number);
            if (locations.contains(tem)) {
                continue;
            }
            locations.add(tem);
            index++;
        }

        //新的奖品集合
        for (index = 0; index < locations.size(); index++) {
            item = shuffleRewards.get(locations.get(index));
            newRewards.add(item);
        }

        //将已经被点击了的奖品插回原位置
        for (index = 0; index < clickedLocations.size(); index++) {
            item = this.rewards.get(clickedLocations.get(index));
            newRewards.add(clickedLocations.get(index), item);
        }

        // Replaces the list reference rather than editing it, so the caller's list is left as it
        // was.
        this.rewards = newRewards;
        this.notifyDataSetChanged();
    }


}
