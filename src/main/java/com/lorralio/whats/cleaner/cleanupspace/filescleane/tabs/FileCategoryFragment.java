/*
 * Lists the files of one category from a sent-files folder and lets the user select and delete
 * them. onCreateView reads the "path" and "category" arguments that newInstance stored and
 * registers with TabLayoutActivity as its secondary sort listener. It then starts a
 * SentFileLoadTask, whose callback builds the list through loadLayoutForCategory and setupRecycler
 * and wires up the selection bar. MediaAdapter holds the same files and items lists, so sorting
 * and deleting change them in place and then call refreshAdapter. Selection changes arrive in
 * onSelectionChanged, while select-all and unselect go out through selectionController, which must
 * be set before those buttons are clicked.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import app.callback.FileEventListener;
import app.callback.SelectionCallback;
import app.callback.SelectionListener;
import app.model.FileEntry;
import app.model.FileItem;
import app.model.ListItem;
import app.scan.task.SentFileLoadTask;
import app.media.adapter.MediaAdapter;
import app.cleaner.startup.AppConstants;
import app.cleaner.startup.DataRefresher;
import app.cleaner.startup.FileOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileCategoryFragment extends Fragment
        implements MediaAdapter.SelectionChangeListener, FileEventListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectionListener {
    /**
     * FileItem entries shared with MediaAdapter. Select-all state compares the selection count
     * with this list's size, and deletion removes entries from it.
     */
    public final ArrayList<FileItem> files = new ArrayList();
    /**
     * Replaced wholesale by each onSelectionChanged call. The delete dialog walks it and then
     * clears it.
     */
    private final ArrayList<FileItem> selectedFiles = new ArrayList();
    /**
     * Rows shown by the adapter, in mixed types. Rows with view type 55 are FileEntry objects
     * wrapping a FileItem, and rows with type 44 span the full grid width.
     */
    public List<ListItem> items = new ArrayList();
    public Context context;
    public ProgressDialog progressDialog;
    public boolean selectionPending;
    /**
     * Null until setSelectionController is called. onClick calls it without a null check.
     */
    SelectionCallback selectionController;
    View rootView;
    private MediaAdapter adapter;
    private TextView sizeText;
    private TextView selectText;
    private LinearLayout deleteLayout;
    private LinearLayout selectionLayout;
    private ImageView emptyView;
    private ImageView selectAllButton;
    private ImageView unselectButton;
    AnimatedRecyclerView recyclerView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created by showDoneDialog so that onDestroy can cancel its delayed dismiss.
     */
    Handler handler;
    String category;
    String path;
    Dialog dialog;

    
    /**
     * Takes no arguments so the framework can recreate the fragment. The real inputs come from the
     * Bundle that newInstance sets.
     */
    public FileCategoryFragment() {
        this.category = null;
        this.path = null;
        new TabLayoutActivity();
    }

    /**
     * Runs SentFileLoadTask with filesPath as its only parameter. The callback dismisses
     * progressDialog without a null check, so that field must be assigned before the callback
     * fires. A non-empty result hides the empty image and applies the saved sort. A null or empty
     * result shows a category-specific empty image instead.
     */
    private void loadFiles(final String categoryName, final String filesPath, final LayoutInflater inflater, final ViewGroup container) {
        new SentFileLoadTask(this, categoryName, result -> {
            if (result != null && !result.isEmpty()) {
                FileCategoryFragment.this.progressDialog.dismiss();
                // The recycler is built only here, so recyclerView and adapter stay null until the
                // load returns.
                FileCategoryFragment.this.loadLayoutForCategory(inflater, container);
                if (FileCategoryFragment.this.rootView != null) {
                    FileCategoryFragment.this.deleteLayout = (LinearLayout)FileCategoryFragment.this.rootView.findViewById(R.id.btn_delete);
                    FileCategoryFragment.this.sizeText = (TextView)FileCategoryFragment.this.rootView.findViewById(R.id.txt_size);
                    FileCategoryFragment.this.emptyView = (ImageView)FileCategoryFragment.this.rootView.findViewById(R.id.nofiles);
                    FileCategoryFragment.this.selectAllButton = (ImageView)FileCategoryFragment.this.rootView.findViewById(R.id.selectall);
                    FileCategoryFragment.this.selectionLayout = (LinearLayout)FileCategoryFragment.this.rootView.findViewById(R.id.item_selection);
                    FileCategoryFragment.this.unselectButton = (ImageView)FileCategoryFragment.this.rootView.findViewById(R.id.unselect);
                    FileCategoryFragment.this.selectText = (TextView)FileCategoryFragment.this.rootView.findViewById(R.id.select);
                    FileCategoryFragment.this.unselectButton.setOnClickListener(FileCategoryFragment.this);
                    FileCategoryFragment.this.deleteLayout.setOnClickListener(FileCategoryFragment.this);
                    FileCategoryFragment.this.selectAllButton.setOnClickListener(FileCategoryFragment.this);
                    // The tag records which icon is shown. onClick reads the tag, not the
                    // drawable, to decide whether select-all is on.
                    FileCategoryFragment.this.selectAllButton.setTag(R.drawable.img_uncheck_single);
                    FileCategoryFragment.this.deleteLayout.setVisibility(View.GONE);
                    FileCategoryFragment.this.emptyView.setVisibility(View.INVISIBLE);
                    FileCategoryFragment.this.selectionLayout.setVisibility(View.GONE);
                    FileCategoryFragment.this.applySavedSort();
                }
            } else {
                FileCategoryFragment.this.progressDialog.dismiss();
                // On an empty result both view lookups repeat so the selection bar is still wired,
                // but no sort is applied.
                FileCategoryFragment.this.loadLayoutForCategory(inflater, container);
                if (FileCategoryFragment.this.rootView != null) {
                    FileCategoryFragment.this.deleteLayout = (LinearLayout)FileCategoryFragment.this.rootView.findViewById(R.id.btn_delete);
                    FileCategoryFragment.this.sizeText = (TextView)FileCategoryFragment.this.rootView.findViewById(R.id.txt_size);
                    FileCategoryFragment.this.emptyView = (ImageView)FileCategoryFragment.this.rootView.findViewById(R.id.nofiles);
                    FileCategoryFragment.this.selectAllButton = (ImageView)FileCategoryFragment.this.rootView.findViewById(R.id.selectall);
                    FileCategoryFragment.this.selectionLayout = (LinearLayout)FileCategoryFragment.this.rootView.findViewById(R.id.item_selection);
                    FileCategoryFragment.this.unselectButton = (ImageView)FileCategoryFragment.this.rootView.findViewById(R.id.unselect);
                    FileCategoryFragment.this.selectText = (TextView)FileCategoryFragment.this.rootView.findViewById(R.id.select);
                    FileCategoryFragment.this.unselectButton.setOnClickListener(FileCategoryFragment.this);
                    FileCategoryFragment.this.deleteLayout.setOnClickListener(FileCategoryFragment.this);
                    FileCategoryFragment.this.selectAllButton.setOnClickListener(FileCategoryFragment.this);
                    FileCategoryFragment.this.selectAllButton.setTag(R.drawable.img_uncheck_single);
                    FileCategoryFragment.this.deleteLayout.setVisibility(View.GONE);
                    FileCategoryFragment.this.emptyView.setVisibility(View.VISIBLE);
                    FileCategoryFragment.this.selectionLayout.setVisibility(View.GONE);
                }
                // The category name is first mapped to an id. "Videos", "Voice" and "Stickers"
                // share the videos image, while "Status" (8) and unmatched names fall to the
                // images image. For example, "Audios" gives 6 and then empity_audio.
                byte emptyType = -1;
                switch(categoryName) {
                    case "GIFs":
                        emptyType = 2;
                        break;
                    case "Audios":
                        emptyType = 6;
                        break;
                    case "Voice":
                        emptyType = 4;
                        break;
                    case "Stickers":
                        emptyType = 5;
                        break;
                    case "Status":
                        emptyType = 8;
                        break;
                    case "Documents":
                        emptyType = 7;
                        break;
                    case "Videos":
                        emptyType = 3;
                        break;
                    case "Images":
                        emptyType = 1;
                        break;
                }

                switch(emptyType) {
                    case 1:
                        FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_images);
                        break;
                    case 2:
                        FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_gif);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_videos);
                        break;
                    case 6:
                        FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_audio);
                        break;
                    case 7:
                        FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_doc);
                        break;
                    default:
                        FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_images);
                }
            }
        }).execute(new String[]{filesPath});
    }

    /**
     * Builds MediaAdapter for viewType and passes this fragment as several of its listeners. View
     * types 3, 4, 5 and 6 get a vertical list. All others get a 3-column grid, where any row the
     * adapter reports as type 44 spans all 3 columns and every other row takes 1.
     */
    private void setupRecycler(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        this.adapter = new MediaAdapter(viewType, this.getActivity(),
                this.files, this.items, this, this,
                null, this);
        this.recyclerView = this.rootView.findViewById(R.id.recycler_view);
        // An orientation of 1 is vertical, and the last argument means the list is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), 1, false);
        GridLayoutManager gl = new GridLayoutManager(this.getContext(), 3);
        if (viewType != 4 && viewType != 6 && viewType != 5 && viewType != 3) {
            gl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return FileCategoryFragment.this.adapter.getItemViewType(position) != 44 ? 1 : 3;
                }
            });
            this.recyclerView.setLayoutManager(gl);
        } else {
            this.recyclerView.setLayoutManager(linearLayoutManager);
        }

        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Stores the values under the "path" and "category" keys that onCreateView reads back.
     */
    public static FileCategoryFragment newInstance(final String category, final String path) {
        final FileCategoryFragment fileCategoryFragment = new FileCategoryFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("path", path);
        arguments.putString("category", category);
        fileCategoryFragment.setArguments(arguments);
        return fileCategoryFragment;
    }

    /**
     * list and items are the same object, so any reordering done by FileOpener.sortByDate with
     * "date_asc" lands directly in items. An empty list is left untouched.
     */
    public void sortByDateAsc() {
        List<ListItem> list = this.items;
        if(!list.isEmpty()) {
            FileOpener.sortByDate(list, "date_asc");

            for(int i = 0; i < this.items.size(); ++i) {
                this.items.set(i, list.get(i));
            }
        }

    }

    /**
     * Same as sortByDateAsc, but passes the key "date_dsc".
     */
    public void sortByDateDesc() {
        List<ListItem> list = this.items;
        if(!list.isEmpty()) {
            FileOpener.sortByDate(list, "date_dsc");

            for(int i = 0; i < this.items.size(); ++i) {
                this.items.set(i, list.get(i));
            }
        }

    }

    /**
     * Same pattern, passing "size_asc" to FileOpener.sortBySize.
     */
    public void sortBySizeAsc() {
        List<ListItem> list = this.items;
        if(!list.isEmpty()) {
            FileOpener.sortBySize(list, "size_asc");

            for(int i = 0; i < this.items.size(); ++i) {
                this.items.set(i, list.get(i));
            }
        }

    }

    /**
     * Same pattern, passing "size_dsc" to FileOpener.sortBySize.
     */
    public void sortBySizeDesc() {
        List<ListItem> list = this.items;
        if(!list.isEmpty()) {
            FileOpener.sortBySize(list, "size_dsc");

            for(int i = 0; i < this.items.size(); ++i) {
                this.items.set(i, list.get(i));
            }
        }

    }

    /**
     * Receives a sort key from the host activity. The recycler must already exist, because it is
     * refreshed and its layout animation replayed without a null check.
     */
    @Override
    public void onResult(final String s) {
        // Keys map to 0–3. An unknown key sorts nothing but still refreshes the list.
        byte b = -1;
        switch (s) {
            case "size_asc":
                b = 0;
                break;
            case "size_dsc":
                b = 1;
                break;
            case "date_asc":
                b = 2;
                break;
            case "date_dsc":
                b = 3;
                break;
        }
        switch (b) {
            case 0:
                sortBySizeAsc();
                break;
            case 1:
                sortBySizeDesc();
                break;
            case 2:
                sortByDateAsc();
                break;
            case 3:
                sortByDateDesc();
                break;
        }

        this.refreshAdapter();
        this.recyclerView.scheduleLayoutAnimation();
        // This only hides the empty image. Emptiness is never re-shown here.
        if (!this.items.isEmpty()) {
            this.emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDone() {
        // Reveals the selection bar, which exists only after the load callback has looked it up.
        this.selectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the adapter's selection, then updates the select-all icon and the delete bar from it.
     */
    @Override
    public void onSelectionChanged(View view, List<FileItem> selection) {
        this.selectedFiles.clear();
        this.selectedFiles.addAll(selection);
        // The icon shows as checked only when every file is selected. A count above the file count
        // changes neither icon nor tag.
        if(this.selectedFiles.size() < this.files.size()) {
            this.selectAllButton.setTag(R.drawable.img_uncheck_single);
            this.selectAllButton.setImageDrawable(this.context.getDrawable(R.drawable.img_uncheck_single));
        } else if(this.selectedFiles.size() == this.files.size()) {
            this.selectAllButton.setTag(R.drawable.img_check_single);
            this.selectAllButton.setImageDrawable(this.context.getDrawable(R.drawable.img_check_single));
        }

        if(this.selectedFiles.size() > 0) {
            // Sizes are read from disk with File.length, which counts a missing file as 0. For
            // example, files of 1,048,576 and 524,288 bytes total 1,572,864 before FileUtils
            // formats the sum.
            long totalSize = 0L;
            Iterator iterator = this.selectedFiles.iterator();

            while(iterator.hasNext()) {
                FileItem item = (FileItem)iterator.next();
                totalSize += (new File(item.getPath())).length();
            }

            String formattedSize = FileUtils.Companion.formatFileSize(totalSize);
            this.deleteLayout.setVisibility(View.VISIBLE);
            this.sizeText.setText("(" + formattedSize + ")");
            // The text shows the count followed by the item_selected string, for example "2 " plus
            // that string.
            this.selectText.setText(this.selectedFiles.size() + " " + this.getString(R.string.item_selected));
        } else {
            this.deleteLayout.setVisibility(View.GONE);
            this.selectText.setText(this.getString(R.string.no_item_selected));
        }

    }

    /**
     * Maps the category to an id and then to the adapter view type. For example, "Audios" gives 6,
     * which calls setupRecycler with 3 and so a linear list. "Images" gives 1, which means a grid.
     * An unmatched name uses view type 1.
     */
    public void loadLayoutForCategory(LayoutInflater layoutInflater, ViewGroup parent) {
        byte category_id = -1;
        // A switch on a null String throws, but onCreateView only reaches loadFiles once category
        // is non-null.
        switch(this.category) {
            case "GIFs":
                category_id = 2;
                break;
            case "Audios":
                category_id = 6;
                break;
            case "Voice":
                category_id = 4;
                break;
            case "Stickers":
                category_id = 5;
                break;
            case "Status":
                category_id = 8;
                break;
            case "Documents":
                category_id = 7;
                break;
            case "Videos":
                category_id = 3;
                break;
            case "Images":
                category_id = 1;
                break;
        }

        switch(category_id) {
            case 1:
                this.setupRecycler(layoutInflater, parent, 1);
                break;
            case 2:
                this.setupRecycler(layoutInflater, parent, 5);
                break;
            case 3:
                this.setupRecycler(layoutInflater, parent, 2);
                break;
            case 4:
                this.setupRecycler(layoutInflater, parent, 6);
                break;
            case 5:
                this.setupRecycler(layoutInflater, parent, 7);
                break;
            case 6:
                this.setupRecycler(layoutInflater, parent, 3);
                break;
            case 7:
                this.setupRecycler(layoutInflater, parent, 4);
                break;
            case 8:
                this.setupRecycler(layoutInflater, parent, 8);
                break;
            default:
                this.setupRecycler(layoutInflater, parent, 1);
        }

    }

    /**
     * Reads the "_SENT" flags from "Menu_PrefsFile_Main". Each true flag runs its sort in turn
     * (date descending, then size ascending, then size descending), so a later sort reorders the
     * result of an earlier one. With none set, items keep their load order.
     */
    public void applySavedSort() {
        SharedPreferences prefs = this.getActivity().getSharedPreferences("Menu_PrefsFile_Main", Context.MODE_PRIVATE);
        boolean SIZE_ASC_SENT = prefs.getBoolean("SIZE_ASC_SENT", false);
        boolean SIZE_DSC_SENT = prefs.getBoolean("SIZE_DSC_SENT", false);
        boolean DATE_ASC_SENT = prefs.getBoolean("DATE_ASC_SENT", true);
        boolean DATE_DSC_SENT = prefs.getBoolean("DATE_DSC_SENT", false);
        if (DATE_DSC_SENT)
            sortByDateDesc();

        if (SIZE_ASC_SENT)
            sortBySizeAsc();

        if (SIZE_DSC_SENT)
            sortBySizeDesc();

    }


    /**
     * Shows a full-screen, non-cancelable dialog with a transparent background. After 2000 ms it
     * dismisses itself and calls DataRefresher.showAd.
     */
    public void showDoneDialog() {
        final Dialog dialog1 = new Dialog(this.getActivity());
        dialog1.setContentView(R.layout.activity_done_dialouge);
        dialog1.setCancelable(false);
        dialog1.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Status bar coloring needs API 21. From API 23 the color comes from Context.getColor, and
        // below that from Resources.getColor.
        if (Build.VERSION.SDK_INT >= 21) {
            dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                dialog1.getWindow().setStatusBarColor(this.context.getColor(R.color.newPrimary));
            } else {
                dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.newPrimary));
            }
        }

        TextView bt = dialog1.findViewById(R.id.bottom);
        dialog1.show();
        bt.setVisibility(View.GONE);
        selectText.setText(getString(R.string.no_item_selected));
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Stored in a field so that onDestroy can remove the pending runnable if the fragment goes
        // away within the 2 seconds.
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog1.dismiss();
                DataRefresher.showAd();
            }
        }, 2000L);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
    }

    /**
     * Handles three view ids: btn_delete, unselect and selectall. Clicks from any other view
     * return with no effect.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_delete) {
            // The confirmation dialog opens only when something is selected. Otherwise a toast
            // asks for a selection first.
            if (this.selectedFiles.size() > 0) {
                showDeleteDialog();
            } else {
                Toast.makeText(this.getActivity(), R.string.select_item_first, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() != R.id.unselect) {
            if (view.getId() != R.id.selectall) {
                return;
            }
            // The tag set earlier drives the toggle. An unchecked tag selects all through
            // selectionController and sets the shared MediaAdapter.videoToDelete flag, and a
            // checked tag clears all. A tag matching neither returns without refreshing.
            if (this.selectAllButton.getTag().equals(R.drawable.img_uncheck_single)) {
                MediaAdapter.videoToDelete = true;
                this.deleteLayout.setVisibility(View.VISIBLE);
                this.selectAllButton.setImageDrawable(this.context.getDrawable(R.drawable.img_check_single));
                this.selectAllButton.setTag(R.drawable.img_check_single);
                selectionController.onSelectAll(true);
            } else if (this.selectAllButton.getTag().equals(R.drawable.img_check_single)) {
                this.deleteLayout.setVisibility(View.GONE);
                this.selectAllButton.setImageDrawable(this.context.getDrawable(R.drawable.img_uncheck_single));
                this.selectAllButton.setTag(R.drawable.img_uncheck_single);
                selectionController.onSelectAll(false);
            } else {
                return;
            }
            this.refreshAdapter();
        } else {
            // Unselect hides both bars and asks selectionController to clear before the list
            // redraws.
            this.deleteLayout.setVisibility(View.GONE);
            this.selectionLayout.setVisibility(View.GONE);
            selectionController.onCleared();
            this.refreshAdapter();
        }


    }

    /**
     * rootView is inflated before loadFiles starts because the task's callback looks up its views
     * there. The host must be a TabLayoutActivity, or the cast throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.image_activity, container, false);
        this.context = this.getActivity();
        ((TabLayoutActivity) this.getActivity()).setSecondarySortListener(FileCategoryFragment.this);

        // Missing arguments show an error toast and finish the activity. category then stays null,
        // so the check below returns a null view without loading.
        if (this.getArguments() != null) {
            this.path = this.getArguments().getString("path");
            this.category = this.getArguments().getString("category");
        } else {
            Toast.makeText(this.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
        }

        if (this.category == null) {
            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
            return null;
        } else {
            this.loadFiles(this.category, this.path, inflater, container);

            // On the first run store "lastRun" and enable notifications, otherwise refresh "lastRun".
            prefs = this.getContext().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
            if (!this.prefs.contains("lastRun")) {
                this.enableNotifications((View) null);
            } else {
                updateLastRun();
            }
        }
        return this.rootView;
    }

    /**
     * Releases UI work tied to this fragment before the superclass call.
     */
    @Override
    public void onDestroy() {
        // the list exists only once the files have loaded
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
        }
        // dialog is closed here only if something has assigned it.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog.cancel();
        }

        // A null token removes all of the handler's callbacks and messages, including the delayed
        // done-dialog dismiss.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
        }

        super.onDestroy();
    }

    /**
     * If MediaAdapter.fileOpened is set (a file was opened from the list), notifications are
     * turned off while the app is in the background.
     */
    @Override
    public void onPause() {
        Log.i("hows_sent", "onPause");
        if (MediaAdapter.fileOpened) {
            AppConstants.notificationsEnabled = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("hows_sent", "onresume");
        // On return, notifications are turned back on and the shared flag is reset, so the next
        // pause is judged afresh.
        if (MediaAdapter.fileOpened) {
            AppConstants.notificationsEnabled = true;
            MediaAdapter.fileOpened = Boolean.valueOf(false);
        }
    }

    /**
     * Needs prefs to be assigned, which onCreateView does before calling it. Writes the current
     * time as "lastRun" and sets "enabled" to true in one asynchronous apply.
     */
    public void enableNotifications(View view) {
        prefsEditor = prefs.edit();
        prefsEditor.putLong("lastRun", System.currentTimeMillis());
        prefsEditor.putBoolean("enabled", true);
        prefsEditor.apply();
        Log.v("start", "Notifications enabled");

    }

    /**
     * Posting to the RecyclerView queues the notify on the UI thread after the current work
     * finishes. Both recyclerView and adapter must already exist.
     */
    public void refreshAdapter() {
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                FileCategoryFragment.this.adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Confirms deletion in a full-screen dialog. Cancel only dismisses it, while Delete removes
     * files and rows and then shows the done dialog.
     */
    public void showDeleteDialog() {
        final Dialog dialog1 = new Dialog(this.getActivity());
        dialog1.setContentView(R.layout.dialog_delete);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= 21) {
            dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                dialog1.getWindow().setStatusBarColor(this.context.getColor(R.color.newPrimary));
            } else {
                dialog1.getWindow().setStatusBarColor(getResources().getColor(R.color.newPrimary));
            }
        }

        Button btn_cancel = dialog1.findViewById(R.id.btnDeleteCancel);
        Button btn_delete = dialog1.findViewById(R.id.btnDelete);
        dialog1.show();
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteLayout.setVisibility(View.GONE);
                selectText.setText(getString(R.string.no_item_selected));
                // Only files that exist and whose File.delete succeeds are collected. Failed or
                // already-missing files keep their rows.
                final ArrayList<FileItem> deletedItems = new ArrayList();
                Iterator selectedIterator = selectedFiles.iterator();

                while (selectedIterator.hasNext()) {
                    FileItem selectedItem = (FileItem) selectedIterator.next();
                    File file = new File(selectedItem.getPath());
                    if (file.exists()) {
                        if (file.delete()) {
                            deletedItems.add(selectedItem);
                            System.out.println("file Deleted :" + selectedItem.getPath());
                        } else {
                            System.out.println("file not Deleted :" + selectedItem.getPath());
                        }
                    }
                }
                selectedFiles.clear();
                // The snapshot is iterated while rows are removed from items, so items is never
                // modified during its own iteration.
                final List snapshot = new ArrayList();
                snapshot.addAll(items);
                Runnable deleteItemsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Iterator deletedIterator = deletedItems.iterator();

                        while (deletedIterator.hasNext()) {
                            FileItem deletedItem = (FileItem) deletedIterator.next();
                            Iterator snapshotIterator = snapshot.iterator();

                            while (snapshotIterator.hasNext()) {
                                ListItem listItem = (ListItem) snapshotIterator.next();
                                // Only FileEntry rows (type 55) wrapping a deleted FileItem are
                                // removed, matched by equals.
                                if (listItem.getViewType() == 55) {
                                    FileEntry entry = (FileEntry) listItem;
                                    if (entry.getFile().equals(deletedItem)) {
                                        items.remove(entry);
                                    }
                                }
                            }
                            snapshot.clear();
                            snapshot.addAll(items);
                            // Drops rows of type 44 that are directly followed by another one, then a trailing one.
                            int start = 0;

                            // Example: after removals, items [44, 44, 55] becomes [44, 55],
                            // because at start 0 both snapshot[0] and snapshot[1] are 44, so row 0
                            // is removed. Then 44 against 55 stops the scan.
                            for (int end = start + 1; start < snapshot.size(); end = start + 1) {
                                end = start + 1;
                                while (end < snapshot.size())
                                {
                                    if (((ListItem) snapshot.get(start)).getViewType() == 44
                                            && ((ListItem) snapshot.get(end)).getViewType() == 44) {
                                        items.remove(start);
                                        end++;
                                    } else {
                                        break;
                                    }
                                }
                                start++;
                            }
                            // For example, [55, 44] loses its last row, so no type-44 row is left
                            // at the end.
                            if(((ListItem) snapshot.get(snapshot.size() - 1)).getViewType() == 44){
                                items.remove(snapshot.size() - 1);
                            }
                            files.remove(deletedItem);
                        }


                    }
                };
                // The runnable runs synchronously on the current thread, so items and files are
                // updated before refreshAdapter below.
                deleteItemsRunnable.run();
                // MediaFilesFragment.deletePrefs is dereferenced directly and must already be set.
                // The "IS_DEL" flag records that a deletion happened.
                MediaFilesFragment.deletePrefs.edit().putBoolean("IS_DEL", true).apply();
                FileCategoryFragment.this.refreshAdapter();
                // The empty image is shown only if select-all was on, meaning every file was
                // selected.
                if (FileCategoryFragment.this.selectAllButton.getTag().equals(R.drawable.img_check_single)) {
                    FileCategoryFragment.this.deleteLayout.setVisibility(View.GONE);
                    FileCategoryFragment.this.selectionLayout.setVisibility(View.GONE);
                    FileCategoryFragment.this.emptyView.setVisibility(View.VISIBLE);
                    // This mapping differs from loadFiles: "Status" gives 7 and falls to the
                    // images image, while "Voice" and "Stickers" use the videos image.
                    byte emptyType = -1;
                    switch (FileCategoryFragment.this.category) {
                        case "GIFs":
                            emptyType = 2;
                            break;
                        case "Audios":
                            emptyType = 5;
                            break;
                        case "Voice":
                            emptyType = 3;
                            break;
                        case "Stickers":
                            emptyType = 4;
                            break;
                        case "Status":
                            emptyType = 7;
                            break;
                        case "Documents":
                            emptyType = 6;
                            break;
                        case "Videos":
                            emptyType = 1;
                            break;
                        case "Images":
                            emptyType = 0;
                            break;
                    }

                    switch (emptyType) {
                        case 0:
                            FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_images);
                            break;
                        case 1:
                            FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_videos);
                            break;
                        case 2:
                            FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_gif);
                            break;
                        case 3:
                        case 4:
                            FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_videos);
                            break;
                        case 5:
                            FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_audio);
                            break;
                        case 6:
                            FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_doc);
                            break;
                        default:
                            FileCategoryFragment.this.emptyView.setImageResource(R.drawable.empity_images);
                    }

                }
                dialog1.dismiss();
                FileCategoryFragment.this.showDoneDialog();

            }
        });
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Refreshes only "lastRun" and leaves "enabled" as it was. Requires prefs to be assigned.
     */
    public void updateLastRun() {
        prefsEditor = prefs.edit();
        prefsEditor.putLong("lastRun", System.currentTimeMillis());
        prefsEditor.apply();
    }

    /**
     * Must be called before the select-all or unselect buttons are used, because onClick calls the
     * controller without a null check.
     */
    public void setSelectionController(SelectionCallback controller) {
        this.selectionController = controller;
    }
}
