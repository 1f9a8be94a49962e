/*
 * Feeds a RecyclerView from a shared list of FileItem objects, showing either a media row or a
 * pagination spinner row. getItemViewType turns each item into a view type, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then fills media rows and wires their thumbnail,
 * fullscreen and play icons to the ItemListener. The list is held by reference, so the caller must
 * change it and then call the adapter's notify methods itself.
 */
package app.filelist.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import app.model.FileItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SmartDeleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Owned by the caller. Count and positions are read from it live, so any edit must be followed
     * by a notify call.
     */
    private final ArrayList<FileItem> items;
    private final ItemListener listener;
    /**
     * Set to 1 so it differs from itemType, which stays at the int default 0 because nothing in
     * this class writes it.
     */
    private final int loadingType;
    private int itemType;

    public SmartDeleteAdapter(Context context, ArrayList<FileItem> items, ItemListener listener) {
        Intrinsics.checkNotNullParameter(context, "context_");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.loadingType = 1;
    }

    /**
     * The position is not needed; a recycled spinner row is simply made visible again.
     */
    private void bindLoading(LoadingViewHolder holder, int position) {
        holder.getProgressBar().setVisibility(View.VISIBLE);
    }

    public final int getItemType() {
        return this.itemType;
    }

    public final int getLoadingType() {
        return this.loadingType;
    }

    @Override
    public int getItemCount() {
        // Includes the placeholder item, so the spinner counts as a row.
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // a file type of -7 marks the pagination loading placeholder
        return this.items.get(position).getFileType() == -7 ?
                this.loadingType :
                this.itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Listeners are set anew on every bind, replacing those left from the holder's previous
        // item.
        if(holder instanceof MediaItemViewHolder) {
            ((MediaItemViewHolder) holder).bind(this.context, (FileItem) items.get(position));
            ((MediaItemViewHolder) holder).getThumbnail().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // the row's current place, as rows may have moved since it was bound
                    int current = holder.getAdapterPosition();
                    // NO_POSITION comes back while the row is being removed or before layout, and
                    // the click is then dropped.
                    if (current != RecyclerView.NO_POSITION) {
                        listener.onItemClick(((MediaItemViewHolder) holder).getThumbnail(), (FileItem) items.get(current), current);
                    }
                }
            });
            View view = ((MediaItemViewHolder)holder).getThumbnail();
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(((MediaItemViewHolder) holder).getThumbnail(), (FileItem) items.get(current), current);
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
            ((MediaItemViewHolder) holder).getFullscreenIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        // The fullscreen and play icons both report through onItemMore, with the
                        // thumbnail as the view.
                        listener.onItemMore(((MediaItemViewHolder) holder).getThumbnail(), (FileItem) items.get(current), current);
                    }
                }
            });
            ((MediaItemViewHolder) holder).getPlayIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        listener.onItemMore(((MediaItemViewHolder) holder).getThumbnail(), (FileItem) items.get(current), current);
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            this.bindLoading((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecyclerView.ViewHolder holder;
        // Any viewType other than itemType, for example loadingType 1, falls through to the
        // spinner layout.
        if (viewType == this.itemType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is passed only for its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_del, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…smart_del, parent, false)");
            holder = (RecyclerView.ViewHolder) (new MediaItemViewHolder(view));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pagination_loading_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…ding_item, parent, false)");
            holder = (RecyclerView.ViewHolder) (new LoadingViewHolder(view));
        }

        return holder;
    }

    /**
     * Each callback receives the tapped view, the item and its current adapter position.
     */
    public interface ItemListener {

        void onItemClick(View view, FileItem item, int position);

        void onItemMore(View view, FileItem item, int position);

        void onItemLongClick(View view, FileItem item, int position);
    }
}
