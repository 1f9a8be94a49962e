/*
 * Shows saved status files in a RecyclerView as fixed-size Glide thumbnails. Each row also shows a
 * play icon for .mp4 and .gif names and a selection mark that follows the item's selected flag.
 * Taps and long presses on the thumbnail are passed to the DownloadedItemListener with the item
 * and its position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import app.model.FileItem;

import java.util.ArrayList;

public class DownloadedStatusAdapter extends RecyclerView.Adapter<DownloadedStatusAdapter.DownloadedViewHolder> {
    private ArrayList<FileItem> items;
    private DownloadedItemListener listener;
    private Context context;

    /**
     * The list is kept as given, so the caller can change it and then notify the adapter.
     */
    public DownloadedStatusAdapter(Context context, ArrayList<FileItem> items, DownloadedItemListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public DownloadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_downloaded_status, parent, false);
        return new DownloadedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DownloadedViewHolder holder, int position) {
        // The position is captured by both handlers, so they report the item at that index when
        // the gesture happens.
        holder.bindItem(items.get(position), context);
        holder.downloadedImage.setOnClickListener(v -> {
            listener.onItemClick(v, items.get(position), position);
        });
        holder.downloadedImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click is reported after
                // it.
                listener.onItemLongClick(v, items.get(position), position);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DownloadedViewHolder extends RecyclerView.ViewHolder {
        ImageView downloadedImage;
        ImageView playIcon, selectIcon;

        public DownloadedViewHolder(View v) {
            super(v);
            downloadedImage = v.findViewById(R.id.downloaded_img);
            playIcon = v.findViewById(R.id.img_play);
            selectIcon = v.findViewById(R.id.img_select);
        }

        public void bindItem(FileItem item, Context context) {
            try {
                // The _80sdp dimension, truncated to whole pixels, sets both sides of the
                // thumbnail.
                int dim2 = (int) context.getResources().getDimension(R.dimen._80sdp);

                Glide.with(context).load(item.getPath()).override(dim2, dim2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(downloadedImage);


                // The suffix check is case-sensitive, so "a.GIF" shows no play icon.
                if (item.getName().endsWith(".mp4") || item.getName().endsWith(".gif")) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
                // The mark only changes when the row is bound again, so a caller that toggles
                // selection must notify the adapter.
                if (item.isSelected()) {
                    selectIcon.setVisibility(View.VISIBLE);
                } else {
                    selectIcon.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // On failure the views keep whatever the recycled holder showed before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Separates a tap from a long press, and each call receives the clicked view, the item and its
     * position.
     */
    public interface DownloadedItemListener {
        void onItemClick(View view, FileItem item, int position);

        void onItemLongClick(View view, FileItem item, int position);
    }
}
