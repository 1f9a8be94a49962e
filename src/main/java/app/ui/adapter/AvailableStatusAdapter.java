/*
 * Shows status files in a RecyclerView as thumbnails, either in a square frame or in a circular
 * one. The choice comes from a flag read from StatusesActivity each time a row is bound. The view
 * holder loads each image with Glide at a fixed size and shows a play icon for .mp4 and .gif
 * names. A tap on either frame is reported to the OnItemClickListener with the item and its
 * position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.StatusesActivity;

import app.model.FileItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AvailableStatusAdapter extends RecyclerView.Adapter<AvailableStatusAdapter.AvailableViewHolder> {
    private ArrayList<FileItem> items;
    private Context context;
    private OnItemClickListener listener;

    /**
     * The list is kept as given, not copied.
     */
    public AvailableStatusAdapter(Context context, ArrayList<FileItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public AvailableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_availble_status, parent, false);
        return new AvailableViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AvailableViewHolder holder, int position) {
        // The position is captured by the click lambdas, so a tap reports whatever item sits at
        // that index in items when the tap happens.
        holder.bindItem(items.get(position), context);
        // Both frames get the same handler, since bindItem makes only one of them visible.
        holder.circleLayout.setOnClickListener(v -> {
            listener.onAvailableItemClick(v, items.get(position), position);
        });
        holder.squareLayout.setOnClickListener(v -> {
            listener.onAvailableItemClick(v, items.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AvailableViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;
        ImageView squareImageView;
        ImageView playIcon;
        RelativeLayout squareLayout;
        RelativeLayout circleLayout;

        public AvailableViewHolder(View v) {
            super(v);
            circleImageView = v.findViewById(R.id.available_img);
            squareImageView = v.findViewById(R.id.available_square_img);
            playIcon = v.findViewById(R.id.img_play);
            squareLayout = v.findViewById(R.id.layout_square);
            circleLayout = v.findViewById(R.id.layout_circle);
        }

        public void bindItem(FileItem item, Context context) {
            try {
                // The _80sdp dimension is truncated to whole pixels and used for both width and
                // height, so Glide loads a square thumbnail.
                int dim2 = (int) context.getResources().getDimension(R.dimen._80sdp);
                // The flag is read on every bind, so a change only reaches rows that are bound
                // again.
                if (StatusesActivity.Companion.isShowEventFlag()) {
                    squareImageView.setVisibility(View.VISIBLE);
                    circleImageView.setVisibility(View.GONE);
                    squareLayout.setVisibility(View.VISIBLE);
                    circleLayout.setVisibility(View.GONE);
                    Glide.with(context).load(item.getPath()).override(dim2, dim2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(squareImageView);
                } else {
                    squareImageView.setVisibility(View.GONE);
                    circleImageView.setVisibility(View.VISIBLE);
                    squareLayout.setVisibility(View.GONE);
                    circleLayout.setVisibility(View.VISIBLE);
                    Glide.with(context).load(item.getPath()).override(dim2, dim2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(circleImageView);
                }
                // Suffix checks are case-sensitive: "clip.MP4" gets no play icon.
                if (item.getName().endsWith(".mp4") || item.getName().endsWith(".gif")) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both frames call the same method, so the receiver cannot tell from this call which shape was
     * tapped, except through the view passed.
     */
    public interface OnItemClickListener {
        void onAvailableItemClick(View view, FileItem item, int position);
    }
}
