/*
 * Shows a grouped list of media or document files in a RecyclerView and lets the user pick files
 * for deletion. mDiff is a flat sequence of rows in which each header row is followed by its file
 * rows up to the next header, and every group scan depends on that order. Taps, long presses and
 * checkbox clicks change two selection lists: selected files and ticked headers. Each change then
 * rebinds every row and passes the selection to the SelectionChangeListener. The static
 * videoToDelete flag switches rows between selection mode, where taps toggle, and browse mode,
 * where taps open the file. fileType chooses the row layout, the holder class and the bind branch.
 */
package app.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.FileCategoryFragment;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.MediaFilesFragment;

import app.callback.FileEventListener;
import app.callback.SelectionCallback;
import app.model.FileEntry;
import app.model.FileHeader;
import app.model.FileItem;
import app.model.ListItem;
import app.cleaner.startup.FileOpener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

// View type 44 is a header row, 55 is a file row.
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectionCallback {

    /**
     * When true, file rows show their checkbox and a tap toggles selection; when false, a tap
     * opens the file. Being static, it is shared by every adapter instance. Long presses and
     * header toggles set it true, and onSelectionEnded(true) sets it false.
     */
    public static boolean videoToDelete;
    public static boolean selectionFlag;
    /**
     * This class only sets it, to TRUE, just before a tap opens a file.
     */
    public static Boolean fileOpened = Boolean.FALSE;
    /**
     * Written only by toggleGroup, which copies in the size of itemsToDelete after changing a
     * group.
     */
    int selectedCount;
    FileEventListener fileEventListener;
    /**
     * The full set of files; selectAll copies all of it into itemsToDelete.
     */
    private final ArrayList<FileItem> dataList;
    /**
     * Rows in display order, header first, then its files. Positions given to the group helpers
     * index into this list.
     */
    private final List<ListItem> mDiff;
    /**
     * Headers whose icon shows ticked. Membership is tested with contains, so it depends on
     * FileHeader equality.
     */
    private final ArrayList<FileHeader> checkedFileHeaders;
    /**
     * The current selection. Every add is guarded by contains, so an item appears at most once.
     * The listener receives this same list object.
     */
    private final ArrayList<FileItem> itemsToDelete;
    private final SelectionChangeListener selectionCallback;
    private final Context context;
    /**
     * Picks the layout in onCreateViewHolder, the holder class in getViewHolder and the branch in
     * onBindViewHolder. 1, 7 and 8 are image rows, 2 is video rows, and 3 to 6 are list rows.
     */
    private final int fileType;
    private MediaFilesFragment mediaFilesFragment;
    private FileCategoryFragment fileCategoryFragment;

    /**
     * Stores its collaborators and registers itself with whichever fragment is non-null, so that
     * fragment's select-all and clear actions reach onSelectAll and onCleared. Either fragment may
     * be null.
     */
    public MediaAdapter(int fileType, Context context, ArrayList<FileItem> dataList, List<ListItem> differ, SelectionChangeListener selectionCallback, FileEventListener fileEventListener, MediaFilesFragment mediaFilesFragment, FileCategoryFragment fileCategoryFragment) {
        super();
        this.fileType = fileType;
        this.context = context;
        this.dataList = dataList;
        this.mDiff = differ;
        this.selectionCallback = selectionCallback;
        this.fileEventListener = fileEventListener;
        this.mediaFilesFragment = mediaFilesFragment;
        this.fileCategoryFragment = fileCategoryFragment;

        // Both lists start empty, so nothing is selected when the adapter is created.
        checkedFileHeaders = new ArrayList<>();
        itemsToDelete = new ArrayList<>();

        if (mediaFilesFragment != null) mediaFilesFragment.setSelectionCallback(this);
        if (fileCategoryFragment != null) fileCategoryFragment.setSelectionController(this);
    }

    /**
     * Ticks the header of the group containing position once every file in that group is selected.
     * A forward pass checks files from position up to the next header. Only if all of them are
     * selected does a backward pass check the earlier files and add the owning header. Example:
     * for rows [H0, F1, F2, H3], position 2, with F1 and F2 both selected, the forward pass sees
     * F2 and stops at H3, and the backward pass sees F2 and F1, reaches H0 and adds it.
     */
    private void autoSelectGroup(int position) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Starts true and only ever falls to false, so a single unselected file blocks the
                // tick.
                boolean isChildSelected = true;
                for (int i = position; i < mDiff.size(); i++) {
                    if (mDiff.get(i).getViewType() == 55) {
                        FileEntry item = (FileEntry) mDiff.get(i);
                        boolean isSelected = itemsToDelete.contains(item.getFile());
                        if (!isSelected) isChildSelected = false;
                    }
                    // The file test runs before this header test, so the scan stops at the first
                    // following header without reading its files.
                    if (mDiff.get(i).getViewType() == 44) {
                        break;
                    }
                }
                // The backward pass runs only when every file from position onward is selected.
                if (isChildSelected) {
                    for (int i = position; i >= 0; i--) {
                        if (mDiff.get(i).getViewType() == 55) {
                            FileEntry item = (FileEntry) mDiff.get(i);
                            boolean isSelected = itemsToDelete.contains(item.getFile());
                            if (!isSelected) isChildSelected = false;
                        }
                        if (mDiff.get(i).getViewType() == 44) {
                            FileHeader headerItem = (FileHeader) mDiff.get(i);
                            if (isChildSelected && !checkedFileHeaders.contains(headerItem)) {
                                checkedFileHeaders.add(headerItem);
                                // Returns as soon as the header is added, so scanning stops at the
                                // group boundary.
                                return;
                            }
                        }
                    }
                }
            }
        };
        // run() executes synchronously on the calling thread, exactly like inline code.
        runnable.run();
    }

    /**
     * Walks back from position to the nearest header at or before it and unticks it. Files in the
     * group stay selected, so the header simply stops claiming the whole group.
     */
    private void deselectGroup(int position) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = position; i >= 0; i--) {
                    if (mDiff.get(i).getViewType() == 44) {
                        FileHeader headerItem = (FileHeader) mDiff.get(i);
                        if (checkedFileHeaders.contains(headerItem)) {
                            checkedFileHeaders.remove(headerItem);
                        }
                        // Stops at the first header found, so only the owning group is affected.
                        break;
                    }
                }
            }
        };
        runnable.run();
    }

    /**
     * Header rows always inflate the header layout and ignore layoutId. File rows inflate layoutId
     * and choose a holder class by fileType. Any other viewType returns null.
     */
    private RecyclerView.ViewHolder getViewHolder(int viewType, ViewGroup parent, int layoutId) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 44 -> {
                View headerView = layoutInflater.inflate(R.layout.image_content_header, parent, false);
                viewHolder = new HeaderHolder(headerView);
            }
            case 55 -> {
                View itemView = layoutInflater.inflate(layoutId, parent, false);
                // The holder class must match the cast in onBindViewHolder for the same fileType.
                if (fileType == 1 || fileType == 7 || fileType == 8) viewHolder = new ImageHolder(itemView);
                else if (fileType == 2) viewHolder = new VideoHolder(itemView);
                else viewHolder = new FileHolder(itemView);
            }
        }
        return viewHolder;
    }

    /**
     * Sends the live itemsToDelete list with a null view. Any exception from the listener is
     * printed and swallowed, so a failing listener does not break the click handler that called
     * this.
     */
    public void notifySelectionChanged() {
        if (selectionCallback != null) {
            try {
                selectionCallback.onSelectionChanged(null, itemsToDelete);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Empties the file selection and unticks every header in mDiff, then rebinds all rows and
     * reports the empty list. videoToDelete is left alone; onSelectionEnded decides that.
     */
    public void clearSelection() {
        itemsToDelete.clear();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDiff.size(); i++) {
                    if (mDiff.get(i).getViewType() == 44) {
                        FileHeader headerItem = (FileHeader) mDiff.get(i);
                        if (checkedFileHeaders.contains(headerItem)) {
                            checkedFileHeaders.remove(headerItem);
                        }
                    }
                }
            }
        };
        runnable.run();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Sets the icon and copies the same drawable id into the tag. Click handlers read the tag, not
     * the drawable, to learn the current state, so both must always change together.
     */
    public void updateHeaderCheck(boolean isChecked, HeaderHolder holder) {
        if (isChecked) {
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_check_single));
            holder.checkbox.setTag(R.drawable.img_check_single);
        } else {
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_uncheck_single));
            holder.checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }

    /**
     * Like updateHeaderCheck, but it also shows or hides the thumbnail foreground overlay as the
     * selected cue.
     */
    public void updateFileCheck(boolean isChecked, FileHolder holder) {
        if (isChecked) {
            FileOpener.showView(holder.thumbnailForeground);
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_check_single));
            holder.checkbox.setTag(R.drawable.img_check_single);
        } else {
            FileOpener.hideView(holder.thumbnailForeground);
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_uncheck_single));
            holder.checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }

    /**
     * Same as updateFileCheck, for image rows.
     */
    public void updateImageCheck(boolean isChecked, ImageHolder holder) {
        if (isChecked) {
            FileOpener.showView(holder.thumbnailForeground);
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_check_single));
            holder.checkbox.setTag(R.drawable.img_check_single);
        } else {
            FileOpener.hideView(holder.thumbnailForeground);
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_uncheck_single));
            holder.checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }

    /**
     * Replaces the selection with every entry of dataList, ticks every header in mDiff, rebinds
     * and reports. With doubleNotify, a second full rebind follows after the listener has run.
     */
    public void selectAll(boolean doubleNotify) {
        // Clearing before addAll keeps the selection free of duplicates.
        itemsToDelete.clear();
        itemsToDelete.addAll(dataList);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDiff.size(); i++) {
                    if (mDiff.get(i).getViewType() == 44) {
                        FileHeader headerItem = (FileHeader) mDiff.get(i);
                        if (!checkedFileHeaders.contains(headerItem)) {
                            checkedFileHeaders.add(headerItem);
                        }
                    }
                }
            }
        };
        runnable.run();
        notifyDataSetChanged();
        notifySelectionChanged();
        if (doubleNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectAll(boolean isSelected) {
        if (isSelected) selectAll(false);
        else onSelectionEnded(false);
    }

    @Override
    public void onCleared() {
        onSelectionEnded(true);
    }

    /**
     * Runs when a header row is tapped. It matches headers by text, ticks or unticks each match,
     * and adds or removes the file rows that follow it, stopping at the first non-file row.
     * Example: for rows [H"A", F1, F2, H"B", F3] with isChecked true, F1 and F2 are added and the
     * inner loop stops at index 3. It then updates the tapped header view, enters selection mode,
     * calls onDone, rebinds and reports.
     */
    public void toggleGroup(Boolean isChecked, FileHeader header, HeaderHolder holder) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mDiff.size(); i++) {
                    if (mDiff.get(i).getViewType() == 44) {
                        FileHeader headerItem = (FileHeader) mDiff.get(i);
                        // Matching is by text and the outer loop does not stop, so every header
                        // with the same text is toggled.
                        if (headerItem.getText().equals(header.getText())) {
                            if (isChecked) {
                                if (!checkedFileHeaders.contains(headerItem)) {
                                    checkedFileHeaders.add(headerItem);
                                }
                            } else {
                                checkedFileHeaders.remove(headerItem);
                            }
                            for (int j = i + 1; j < mDiff.size(); j++) {
                                if (mDiff.get(j).getViewType() == 55) {
                                    FileEntry listItem = (FileEntry) mDiff.get(j);
                                    FileItem fileItem = listItem.getFile();
                                    if (isChecked) {
                                        // The guard keeps a file that was already selected from
                                        // being added twice.
                                        if (!itemsToDelete.contains(fileItem))
                                            itemsToDelete.add(fileItem);
                                    } else {
                                        itemsToDelete.remove(fileItem);
                                    }
                                } else {
                                    break;
                                }
                            }
                            selectedCount = itemsToDelete.size();
                        }
                    }
                }
            }
        };
        runnable.run();
        // Updates the tapped holder right away; the full rebind below then redraws every row from
        // the lists.
        if (isChecked) {
            holder.selectAllButton.setText(R.string.unselect_all);
            updateHeaderCheck(true, holder);
        } else {
            holder.selectAllButton.setText(R.string.select_all);
            updateHeaderCheck(false, holder);
        }
        // Any header toggle, even an untick, turns selection mode on.
        videoToDelete = true;
        fileEventListener.onDone();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * isManual true also leaves selection mode, so checkboxes hide on the next bind. With false,
     * only the selection is cleared.
     */
    public void onSelectionEnded(boolean isManual) {
        if (isManual) videoToDelete = false;
        clearSelection();
    }

    public void updateVideoCheck(boolean isChecked, VideoHolder holder) {
        if (isChecked) {
            FileOpener.showView(holder.thumbnailForeground);
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_check_single));
            holder.checkbox.setTag(R.drawable.img_check_single);
        } else {
            FileOpener.hideView(holder.thumbnailForeground);
            holder.checkbox.setImageDrawable(context.getDrawable(R.drawable.img_uncheck_single));
            holder.checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }

    @Override
    public int getItemCount() {
        // A null mDiff gives an empty list, not a crash.
        return mDiff != null ? mDiff.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row itself supplies the view type, 44 or 55, which getViewHolder then switches on.
        return mDiff.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolders, int position) {
        if (fileType == 1 || fileType == 7 || fileType == 8) {
            int typeView = viewHolders.getItemViewType();
            if (typeView == 44) {
                FileHeader header = (FileHeader) mDiff.get(position);
                HeaderHolder holder = (HeaderHolder) viewHolders;
                String sectionHeader = header.getText();
                holder.title.setText(sectionHeader);
                // The tick comes from checkedFileHeaders on every bind, so recycled header views
                // show the right state.
                if (checkedFileHeaders.contains(header)) {
                    updateHeaderCheck(true, holder);
                } else {
                    updateHeaderCheck(false, holder);
                }
                // Reads the tag set by updateHeaderCheck. The unchecked tag selects the group, the
                // checked tag deselects it, and any other tag returns without change.
                holder.rowLayout.setOnClickListener(view -> {
                    Boolean isChecked;
                    if (holder.checkbox.getTag().equals(R.drawable.img_uncheck_single)) {
                        isChecked = true;
                    } else if (holder.checkbox.getTag().equals(R.drawable.img_check_single)) {
                        isChecked = false;
                    } else {
                        return;
                    }
                    toggleGroup(isChecked, header, holder);
                });
            } else if (typeView == 55) {
                ImageHolder holder = (ImageHolder) viewHolders;
                FileEntry listItem = (FileEntry) mDiff.get(position);
                FileItem item = listItem.getFile();
                // The play overlay appears only for paths ending in lower-case ".mp4".
                if (item.getPath().endsWith(".mp4")) holder.playIcon.setVisibility(View.VISIBLE);
                else holder.playIcon.setVisibility(View.GONE);
                FileOpener.loadThumbnail(context, item.getPath(), holder.thumbnail);
                // Checkbox visibility follows the static flag. The tap handler below also reads
                // this visibility to choose between toggling and opening.
                if (!videoToDelete) {
                    holder.checkbox.setVisibility(View.GONE);
                } else {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
                // When the shared preference IS_DEL is set, the first file row bound clears the
                // whole selection and resets the flag, so the clear happens once for each time it
                // is set. MediaFilesFragment.deletePrefs must be initialised before any file row
                // binds.
                if (MediaFilesFragment.deletePrefs.getBoolean("IS_DEL", false)) {
                    itemsToDelete.clear();
                    MediaFilesFragment.deletePrefs.edit().putBoolean("IS_DEL", false).apply();
                }
                // The check state is rebuilt from itemsToDelete on each bind because holders are
                // reused for other rows.
                if(itemsToDelete.contains(item)) {
                    updateImageCheck(true, holder);
                } else {
                    updateImageCheck(false, holder);
                }

                // A long press turns selection mode on and only adds the item, never removes it.
                // Returning true consumes the event, so the tap listener does not also fire.
                holder.thumbnail.setOnLongClickListener(view -> {
                    videoToDelete = true;
                    fileEventListener.onDone();
                    if (!itemsToDelete.contains(item)) {
                            itemsToDelete.add(item);
                            // Uses the position captured at this bind to locate the row's group in
                            // mDiff.
                            autoSelectGroup(position);
                    }
                    notifyDataSetChanged();
                    notifySelectionChanged();
                    return true;
                });

                // In selection mode a tap toggles the item; otherwise it opens the file at the
                // item's path.
                holder.thumbnail.setOnClickListener(view -> {
                    if (holder.checkbox.getVisibility() == View.VISIBLE) {
                        if (!itemsToDelete.contains(item)) {
                            itemsToDelete.add(item);
                            autoSelectGroup(position);
                        } else {
                            itemsToDelete.remove(item);
                            // Skipped when no header is ticked, since there would be nothing to
                            // untick.
                            if (!checkedFileHeaders.isEmpty()) {
                                deselectGroup(position);
                            }
                        }
                        notifyDataSetChanged();
                        notifySelectionChanged();
                    } else {
                        fileOpened = Boolean.TRUE;
                        FileOpener.openFile(context, item.getPath());
                    }
                });

                // The tag, not the visibility, decides here whether the click selects or
                // deselects.
                holder.checkbox.setOnClickListener(view -> {
                    if (holder.checkbox.getTag().equals(R.drawable.img_uncheck_single)) {
                        if (!itemsToDelete.contains(item)) {
                            itemsToDelete.add(item);
                            autoSelectGroup(position);
                        }
                    } else if (holder.checkbox.getTag().equals(R.drawable.img_check_single)) {
                        itemsToDelete.remove(item);
                        if (!checkedFileHeaders.isEmpty()) {
                            deselectGroup(position);
                        }
                    }
                    notifyDataSetChanged();
                    notifySelectionChanged();
                });
            }
        } else if (fileType == 2) {
            // Header rows are handled as in the image branch. File rows fill a tinted play button
            // instead of a play overlay.
            VideoHolder holder;
            int typeView = viewHolders.getItemViewType();
            if (typeView == 44) {
                FileHeader header = (FileHeader) mDiff.get(position);
                HeaderHolder headerHolder = (HeaderHolder) viewHolders;
                String sectionHeader = header.getText();
                headerHolder.title.setText(sectionHeader);
                if (checkedFileHeaders.contains(header)) {
                    updateHeaderCheck(true, headerHolder);
                } else {
                    updateHeaderCheck(false, headerHolder);
                }
                headerHolder.rowLayout.setOnClickListener(view -> {
                    Boolean isChecked;
                    if (headerHolder.checkbox.getTag().equals(R.drawable.img_uncheck_single)) {
                        isChecked = true;
                    } else if (headerHolder.checkbox.getTag().equals(R.drawable.img_check_single)) {
                        isChecked = false;
                    } else {
                        return;
                    }
                    toggleGroup(isChecked, header, headerHolder);
                });
            } else if (typeView == 55) {
                holder = (VideoHolder) viewHolders;
                FileEntry listItem = (FileEntry) mDiff.get(position);
                FileItem item = listItem.getFile();
                // The circle background and the border both use the item's tint colour resource,
                // resolved through the button's context.
                holder.playButton.setCircleBackgroundColor(ContextCompat.getColor(holder.playButton.getContext(), item.getTintColor()));
                holder.playButton.setBorderColor(ContextCompat.getColor(holder.playButton.getContext(), item.getTintColor()));
                holder.playButton.setImageResource(item.getIconRes());
                FileOpener.loadThumbnail(context, item.getPath(), holder.thumbnail);
                if (!videoToDelete) {
                    holder.checkbox.setVisibility(View.GONE);
                } else {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
                if (MediaFilesFragment.deletePrefs.getBoolean("IS_DEL", false)) {
                    itemsToDelete.clear();
                    MediaFilesFragment.deletePrefs.edit().putBoolean("IS_DEL", false).apply();
                }
                if (itemsToDelete.contains(item)) {
                    updateVideoCheck(true, holder);
                } else {
                    updateVideoCheck(false, holder);
                }

                holder.thumbnail.setOnLongClickListener(view -> {
                    videoToDelete = true;
                    fileEventListener.onDone();
                    if (!itemsToDelete.contains(item)) {
                        itemsToDelete.add(item);
                        autoSelectGroup(position);
                    }
                    notifyDataSetChanged();
                    notifySelectionChanged();
                    return true;
                });

                // An anonymous class with the same behaviour as the tap lambda in the image
                // branch.
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.checkbox.getVisibility() == View.VISIBLE) {
                            if (!itemsToDelete.contains(item)) {
                                itemsToDelete.add(item);
                                autoSelectGroup(position);
                            } else {
                                itemsToDelete.remove(item);
                                if (!checkedFileHeaders.isEmpty()) {
                                    deselectGroup(position);
                                }
                            }
                            notifyDataSetChanged();
                            notifySelectionChanged();
                        } else {
                            fileOpened = Boolean.TRUE;
                            FileOpener.openFile(context, item.getPath());
                        }
                    }
                });

                holder.checkbox.setOnClickListener(view -> {
                    if (holder.checkbox.getTag().equals(R.drawable.img_uncheck_single)) {
                        if (!itemsToDelete.contains(item)) {
                            itemsToDelete.add(item);
                            autoSelectGroup(position);
                        }
                    } else if (holder.checkbox.getTag().equals(R.drawable.img_check_single)) {
                        itemsToDelete.remove(item);
                        if (!checkedFileHeaders.isEmpty()) {
                            deselectGroup(position);
                        }
                    }
                    notifyDataSetChanged();
                    notifySelectionChanged();
                });
            }
        } else if (fileType == 3 || fileType == 4 || fileType == 5 || fileType == 6) {
            // List rows show name, size, extension and an icon on a coloured background instead of
            // a loaded thumbnail.
            FileHolder holder;
            int typeView = viewHolders.getItemViewType();
            if (typeView == 44) {
                FileHeader header = (FileHeader) mDiff.get(position);
                HeaderHolder headerHolder = (HeaderHolder) viewHolders;
                String sectionHeader = header.getText();
                headerHolder.title.setText(sectionHeader);
                if (checkedFileHeaders.contains(header)) {
                    updateHeaderCheck(true, headerHolder);
                } else {
                    updateHeaderCheck(false, headerHolder);
                }
                headerHolder.rowLayout.setOnClickListener(view -> {
                    Boolean isChecked;
                    if (headerHolder.checkbox.getTag().equals(R.drawable.img_uncheck_single)) {
                        isChecked = true;
                    } else if (headerHolder.checkbox.getTag().equals(R.drawable.img_check_single)) {
                        isChecked = false;
                    } else {
                        return;
                    }
                    toggleGroup(isChecked, header, headerHolder);
                });
            } else if (typeView == 55) {
                holder = (FileHolder) viewHolders;
                FileEntry listItem = (FileEntry) mDiff.get(position);
                FileItem item = listItem.getFile();
                holder.title.setText(item.getName());
                holder.subtitle.setText(String.valueOf(item.getSizeText()));
                // For fileType 6 the extension view is not written, so it keeps the text it had
                // from the layout or from an earlier bind.
                if (fileType != 6) holder.extension.setText(item.getExtension());
                holder.thumbnail.setImageResource(item.getIconRes());
                // getBackgroundColor supplies a colour resource id, which is resolved here to a
                // colour value.
                holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, item.getBackgroundColor()));
                if (!videoToDelete) {
                    holder.checkbox.setVisibility(View.GONE);
                } else {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
                if (MediaFilesFragment.deletePrefs.getBoolean("IS_DEL", false)) {
                    itemsToDelete.clear();
                    MediaFilesFragment.deletePrefs.edit().putBoolean("IS_DEL", false).apply();
                }
                if (itemsToDelete.contains(item)) {
                    updateFileCheck(true, holder);
                } else {
                    updateFileCheck(false, holder);
                }

                // List rows take long presses and taps on the whole card, not on the thumbnail as
                // image and video rows do.
                holder.card.setOnLongClickListener(view -> {
                    videoToDelete = true;
                    fileEventListener.onDone();
                    if (!itemsToDelete.contains(item)) {
                        itemsToDelete.add(item);
                        autoSelectGroup(position);
                    }
                    notifyDataSetChanged();
                    notifySelectionChanged();
                    return true;
                });

                holder.card.setOnClickListener(view -> {
                    if (holder.checkbox.getVisibility() == View.VISIBLE) {
                        if (!itemsToDelete.contains(item)) {
                            itemsToDelete.add(item);
                            autoSelectGroup(position);
                        } else {
                            itemsToDelete.remove(item);
                            if (!checkedFileHeaders.isEmpty()) {
                                deselectGroup(position);
                            }
                        }
                        notifyDataSetChanged();
                        notifySelectionChanged();
                    } else {
                        fileOpened = Boolean.TRUE;
                        FileOpener.openFile(context, item.getPath());
                    }
                });

                holder.checkbox.setOnClickListener(view -> {
                    if (holder.checkbox.getTag().equals(R.drawable.img_uncheck_single)) {
                        if (!itemsToDelete.contains(item)) {
                            itemsToDelete.add(item);
                            autoSelectGroup(position);
                        }
                    } else if (holder.checkbox.getTag().equals(R.drawable.img_check_single)) {
                        itemsToDelete.remove(item);
                        if (!checkedFileHeaders.isEmpty()) {
                            deselectGroup(position);
                        }
                    }
                    notifyDataSetChanged();
                    notifySelectionChanged();
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = 0;
        if (fileType == 1 || fileType == 7 || fileType == 8) layout = R.layout.image_content;
        else if (fileType == 2) layout = R.layout.videos_content;
        else layout = R.layout.item_list_content;
        return getViewHolder(viewType, parent, layout);
    }

    /**
     * Receives the live selection list after each change. This adapter always passes null for the
     * view.
     */
    public interface SelectionChangeListener {
        void onSelectionChanged(View view, List<FileItem> list);
    }

    /**
     * Holds the header title, the select-all button whose text toggleGroup flips, the tick icon
     * and the clickable row.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected Button selectAllButton;
        protected ImageView checkbox;
        protected RelativeLayout rowLayout;

        public HeaderHolder( View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.imgHeader);
            this.selectAllButton = itemView.findViewById(R.id.select_all);
            this.checkbox = itemView.findViewById(R.id.select_all_day);
            this.rowLayout = itemView.findViewById(R.id.layout_select_all);
            // Starting with the unchecked tag means the tag-based click check never meets a null
            // tag.
            checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }

    /**
     * Views for a list-style file row. The card takes taps and long presses, and the foreground
     * overlay marks selection.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final CardView card;
        final ImageView checkbox;
        final ImageView thumbnail;
        final ImageView thumbnailForeground;
        final TextView extension;

        public FileHolder( View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.subtitle = itemView.findViewById(R.id.data);
            this.card = itemView.findViewById(R.id.recycler_view);
            this.checkbox = itemView.findViewById(R.id.checkbox);
            this.thumbnail = itemView.findViewById(R.id.image);
            this.thumbnailForeground = itemView.findViewById(R.id.image_foreground);
            this.extension = itemView.findViewById(R.id.extension);
            checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }

    /**
     * Views for a video row. playButton is a circular image tinted per item.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView thumbnailForeground;
        final CardView card;
        final ImageView checkbox;
        final CircleImageView playButton;

        public VideoHolder( View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.image);
            this.thumbnailForeground = itemView.findViewById(R.id.image_foreground);
            this.card = itemView.findViewById(R.id.recycler_view);
            this.checkbox = itemView.findViewById(R.id.checkbox);
            this.playButton = itemView.findViewById(R.id.play);
            checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }

    /**
     * Views for an image row. playIcon is shown only for ".mp4" paths.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView thumbnailForeground;
        final ImageView playIcon;
        final CardView card;
        final ImageView checkbox;

        public ImageHolder( View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.image);
            this.thumbnailForeground = itemView.findViewById(R.id.image_foreground);
            this.playIcon = itemView.findViewById(R.id.image_play_icon);
            this.card = itemView.findViewById(R.id.recycler_view);
            this.checkbox = itemView.findViewById(R.id.checkbox);
            checkbox.setTag(R.drawable.img_uncheck_single);
        }
    }
}
