/*
 * Shows the items held by the static PhotoDataSource as thumbnails. Each item gets a badge for
 * GIFs or for video duration, and a check mark appears on the single selected item. The item count
 * and every bound value are read from PhotoDataSource by adapter position, so that data must be in
 * place before the list is laid out. Clicks on an image are passed back as that position through
 * OnItemClickListener.
 */
package photopicker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.ui.widget.PressedImageView;

import photodata.PhotoDataSource;
import photosetting.AppConfig;
import photoutils.DurationFormatter;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Position of the one checked item; -1, the starting value, marks none.
     */
    private int selectedPosition = -1;

    public PhotoAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        String path = PhotoDataSource.getPath(position);
        String type = PhotoDataSource.getType(position);
        Uri uri = PhotoDataSource.getUri(position);
        long duration = PhotoDataSource.getDuration(position);
        boolean isGif = false;
        // Matches a path ending in gif or a MIME type such as image/gif.
        if (path.endsWith("gif") || type.endsWith("gif")) {
            isGif = true;
        }
        // GIFs get the GIF loader and badge only when AppConfig.showGif is set, and videos get a
        // duration badge only when AppConfig.showVideo is set; otherwise they load as still photos
        // with the badge hidden.
        if (AppConfig.showGif && isGif) {
            AppConfig.imageEngine.loadGif(holder.image.getContext(), uri, holder.image);
            holder.badge.setText(R.string.b);
            holder.badge.setVisibility(View.VISIBLE);
        } else if (AppConfig.showVideo && type.contains("video")) {
            AppConfig.imageEngine.loadPhoto(holder.image.getContext(), uri, holder.image);
            holder.badge.setText(DurationFormatter.format(duration));
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            AppConfig.imageEngine.loadPhoto(holder.image.getContext(), uri, holder.image);
            holder.badge.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }
        // The listener reports the position captured at bind time, so after the data changes it is
        // right only once the row is rebound.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.j, parent, false));
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        PressedImageView image;
        View checkMark;
        TextView badge;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (PressedImageView) itemView.findViewById(R.id.i);
            checkMark = itemView.findViewById(R.id.J);
            badge = itemView.findViewById(R.id.I);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Setting the current value again skips the redraw; any change rebinds every row so the
        // old and new check marks update together.
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return PhotoDataSource.getCount();

    }
}
