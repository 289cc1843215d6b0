/*
 * Supplies title cells for a list view that seems endless. It reports Integer.MAX_VALUE items and
 * maps every position back onto the board list by modulo, so scrolling keeps cycling through the
 * same boards. Each cell shows the board's category name. A cell is a third of the screen width
 * when there are three or fewer boards, and a quarter otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.Board;

import java.util.ArrayList;

public class BoardTitleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Board> boards;
	private int itemWidth;

	public BoardTitleAdapter(ArrayList<Board> boardsst, Context context) {
		boards = boardsst;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The width is fixed here from the first list and setBoards does not recompute it. For
		// example, a 1080-pixel screen gives 360 with three boards and 270 with five.
		if (boardsst.size() <= 3) {
			itemWidth = wm.getDefaultDisplay().getWidth() / 3;
		} else {
			itemWidth = wm.getDefaultDisplay().getWidth() / 4;
		}
	}

	@Override
	//此适配器的数量最大值是 Integer.MAX_VALUE
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Board getItem(int position) {
		// Wraps the unbounded position onto the list, e.g. position 7 with 3 boards gives index 1.
		// An empty list makes this modulo throw ArithmeticException.
		position = position % boards.size();
		return boards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setBoards(ArrayList<Board> boards) {
		this.boards = boards;
		this.notifyDataSetChanged();
	}

	private class TitleViewHolder {
		RelativeLayout layout;
		TextView titleView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TitleViewHolder holder;
		if (convertView == null) {
			holder = new TitleViewHolder();
			view = inflater.inflate(R.layout.title_item, null);
			holder.layout = (RelativeLayout) view
					.findViewById(R.id.rl_title);
			// The width is set only when a cell is inflated; recycled cells keep the width already
			// applied.
			holder.layout.getLayoutParams().width = itemWidth;
			holder.titleView = (TextView) view
					.findViewById(com.sobot.chat.R.id.tv_title);
			view.setTag(holder);
		} else {
			holder = (TitleViewHolder) convertView.getTag();
			view = convertView;
		}
		Board board =  boards.get(position%boards.size());
		holder.titleView.setText(board.getCategory_name());
		return view;
	}

}
