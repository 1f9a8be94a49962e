/*
 * Binds a list of media categories to rows, each showing a localized title, a text line, an icon
 * and a check mark. The title comes from the item's path, while a row click picks a callback by
 * the row's index, with indexes 0 to 7 mapped to image, video, audio, document, voice, GIF,
 * sticker and status. Tapping the check area flips the item's selected flag in the shared list and
 * reports the new state. The check icon's tag holds the drawable id on show, and the toggle reads
 * that tag instead of the model.
 */
package app.cleaner.files.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import app.model.CategoryItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter handling the rendering and interaction of the media category list.
 */
public class MediaCategoryAdapter extends RecyclerView.Adapter<MediaCategoryAdapter.MediaViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied: the check toggle calls setSelected on these items and hands
     * this same list to the check listener.
     */
    private final List<CategoryItem> items;
    /**
     * May be null; every click branch checks before calling it.
     */
    private final CategoryClickListener listener;
    private final OnItemCheckListener checkListener;

    public interface OnItemCheckListener {
        /**
         * Receives the adapter position at tap time, the whole list and the new state, so the
         * receiver can recount selections across all rows.
         */
        void onItemChecked(int position, List<CategoryItem> items, boolean isChecked);
    }

    public MediaCategoryAdapter(Context context, List<CategoryItem> items, 
                                CategoryClickListener listener, OnItemCheckListener checkListener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.checkListener = checkListener;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.main_list_item, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {
        try {
            CategoryItem item = items.get(position);

            // Map the category path to its localized title
            switch (item.getPath()) {
                // A path that matches none of these cases leaves the title text as it was on this
                // view.
                case "Videos":
                    holder.titleView.setText(context.getString(R.string.videos));
                    break;
                case "Audios":
                    holder.titleView.setText(context.getString(R.string.audio));
                    break;
                case "Voice":
                    holder.titleView.setText(context.getString(R.string.voice));
                    break;
                case "GIFs":
                    holder.titleView.setText(context.getString(R.string.gifs));
                    break;
                case "Stickers":
                    holder.titleView.setText(context.getString(R.string.sticker));
                    break;
                case "Status":
                    holder.titleView.setText(context.getString(R.string.status));
                    break;
                case "Documents":
                    holder.titleView.setText(context.getString(R.string.documents));
                    break;
                case "Images":
                    holder.titleView.setText(context.getString(R.string.images));
                    break;
            }

            // Show the item's text, or the empty message when its value is not positive
            if (item.getModifiedTime() > 0) {
                holder.dataView.setText(item.getName());
            } else {
                // A modified time of zero or less shows the empty message in place of the name.
                holder.dataView.setText(context.getString(R.string.txt_empty));
            }

            // Show the check state and tag the icon with the drawable in use
            if (item.isSelected()) {
                holder.checkIcon.setImageDrawable(context.getDrawable(R.drawable.img_check_single));
                // The tag mirrors the shown drawable so the check click handler can tell the
                // current state without going back to the model.
                holder.checkIcon.setTag(R.drawable.img_check_single);
            } else {
                holder.checkIcon.setImageDrawable(context.getDrawable(R.drawable.img_uncheck_single));
                holder.checkIcon.setTag(R.drawable.img_uncheck_single);
            }

            // getKind is used as an image resource id and getPosition as a background drawable id,
            // so both must hold valid resource ids.
            holder.imageView.setImageResource(item.getKind());
            holder.imageView.setBackground(context.getDrawable(item.getPosition()));

            // Route clicks to the category callback by list position
            holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound, not the item's path. For
                    // example, the row at index 3 calls onDocumentsClick whatever its path says,
                    // and a row at index 8 or more does nothing.
                    switch (position) {
                        case 0:
                            if (listener != null) listener.onImagesClick();
                            break;
                        case 1:
                            if (listener != null) listener.onVideosClick();
                            break;
                        case 2:
                            if (listener != null) listener.onAudiosClick();
                            break;
                        case 3:
                            if (listener != null) listener.onDocumentsClick();
                            break;
                        case 4:
                            if (listener != null) listener.onVoiceClick();
                            break;
                        case 5:
                            if (listener != null) listener.onGifsClick();
                            break;
                        case 6:
                            if (listener != null) listener.onStickersClick();
                            break;
                        case 7:
                            if (listener != null) listener.onStatusClick();
                            break;
                    }
                }
            });

        } catch (Exception e) {
            // A failure while binding is only logged. The check toggle below is still attached,
            // because it sits outside the try block.
            e.printStackTrace();
        }

        // Toggle the selection based on the drawable tag of the check icon
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag boxed the id into an Integer, so equals compares values. With the
                // unchecked tag, a tap selects the item. With the checked tag, a tap clears it.
                // Any other tag leaves the row unchanged.
                if (holder.checkIcon.getTag().equals(R.drawable.img_uncheck_single)) {
                    // Reads the position at click time, so it still points at this holder's
                    // current row after items above it move.
                    items.get(holder.getAdapterPosition()).setSelected(true);
                    holder.checkIcon.setImageDrawable(context.getDrawable(R.drawable.img_check_single));
                    holder.checkIcon.setTag(R.drawable.img_check_single);
                    if (checkListener != null) {
                        checkListener.onItemChecked(holder.getAdapterPosition(), items, true);
                    }
                } else if (holder.checkIcon.getTag().equals(R.drawable.img_check_single)) {
                    items.get(holder.getAdapterPosition()).setSelected(false);
                    holder.checkIcon.setImageDrawable(context.getDrawable(R.drawable.img_uncheck_single));
                    holder.checkIcon.setTag(R.drawable.img_uncheck_single);
                    if (checkListener != null) {
                        checkListener.onItemChecked(holder.getAdapterPosition(), items, false);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the live list, so changes to that list need a notify call before
        // the view sees them.
        return items.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView checkIcon;
        final TextView titleView;
        final TextView dataView;
        final CircleImageView imageView;
        final LinearLayout mainItemLayout;
        final LinearLayout checkLayout;

        public MediaViewHolder(View view) {
            super(view);
            checkIcon = view.findViewById(R.id.check);
            titleView = view.findViewById(R.id.title);
            dataView = view.findViewById(R.id.data);
            imageView = view.findViewById(R.id.image);
            mainItemLayout = view.findViewById(R.id.linear_main_list);
            // The constructor sets the unchecked tag below, so getTag in the toggle is not null
            // even if binding throws before it sets a tag.
            checkLayout = view.findViewById(R.id.checkLayout);
            
            // Start with the unchecked tag
            checkIcon.setTag(R.drawable.img_uncheck_single);
        }
    }

    /**
     * Has one method per fixed row index, 0 to 7, as chosen in the row click switch.
     */
    public interface CategoryClickListener {
        void onImagesClick();
        void onVideosClick();
        void onAudiosClick();
        void onDocumentsClick();
        void onGifsClick();
        void onVoiceClick();
        void onStickersClick();
        void onStatusClick();
    }
}
