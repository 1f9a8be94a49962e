/*
 * Shows one category of media files (images, GIFs, videos, audio, voice notes, documents, stickers
 * or status items) found under a path, and lets the user select and delete them. newInstance puts
 * the category and path into the arguments, and onCreateView reads them back and starts
 * loadCategory. The FileLoadTask callback builds the RecyclerView and wires the delete, unselect
 * and select-all controls, then either shows the empty placeholder or reapplies the saved sort
 * order. The fragment and MediaAdapter share the files and items lists by reference, so any sort
 * or delete done here is only drawn after refreshAdapter. Selection comes back through
 * onSelectionChanged into selectedFiles, which showDeleteDialog then removes from disk and from
 * both lists.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import app.media.adapter.MediaAdapter;
import app.callback.FileEventListener;
import app.callback.FileSortListener;
import app.callback.SelectionCallback;
import app.model.FileEntry;
import app.model.FileItem;
import app.model.ListItem;
import app.scan.task.FileLoadTask;
import app.cleaner.startup.AppConstants;
import app.cleaner.startup.DataRefresher;
import app.cleaner.startup.FileOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class MediaFilesFragment
    extends Fragment
    implements MediaAdapter.SelectionChangeListener,
        FileEventListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        FileSortListener {
    public static boolean stateFlag;
    /**
     * Inflated in onCreateView before loading starts; setupRecyclerView and the load callback look
     * up every view inside it.
     */
    View rootView;
    public Context activity;
    /**
     * The same list object the adapter receives; onSelectionChanged compares its size with the
     * selection to pick the select-all icon, and deleted files are removed from it.
     */
    public final ArrayList<FileItem> files = new ArrayList<>();
    /**
     * Copy of the latest selection reported by the adapter; emptied after a delete.
     */
    private final ArrayList<FileItem> selectedFiles = new ArrayList<>();
    /**
     * Display rows shared with the adapter, mixing header rows (view type 44) and file rows (view
     * type 55, cast to FileEntry on delete). Sorting and deleting change it in place, so the
     * adapter must be notified afterwards.
     */
    public List<ListItem> items = new ArrayList<>();
    /**
     * Set only through setSelectionCallback; the unselect and select-all buttons call it, so it
     * must be set before they can be clicked.
     */
    SelectionCallback selectionCallback;
    AnimatedRecyclerView recyclerView;
    /**
     * Not assigned in this class, yet the load callback dismisses it, so it must hold a dialog by
     * the time FileLoadTask reports back.
     */
    public ProgressDialog progressDialog;
    public boolean ready;
    private LinearLayout deleteBar, selectionBar;
    private MediaAdapter adapter;
    private TextView sizeText, selectionText;
    /**
     * The select-all button's tag holds the drawable id of its current icon and acts as its
     * checked/unchecked state.
     */
    private ImageView emptyImage, selectAllButton, unselectButton;

    Dialog  dialog;

    /**
     * Created by showDoneDialog and kept so onDestroy can cancel the pending auto-dismiss.
     */
    Handler  handler;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    /**
     * Both come from the arguments bundle in onCreateView; category drives layout, placeholder and
     * adapter mode.
     */
    String  category = null, path = null;

    public MediaFilesFragment() {
        new TabLayoutActivity();
    }

    /**
     * Runs FileLoadTask for one path. The callback inflates the same list layout and wires the
     * same listeners in both branches; only the placeholder visibility differs, and only the
     * non-empty branch reapplies the saved sort. The category parameter holds the same value as
     * the field, which setupLayoutForCategory reads.
     */
    private void loadCategory(
            final String category, String path, LayoutInflater inflater, ViewGroup container) {

        // The initial tag marks the select-all button as unchecked, which onClick relies on for
        // its first toggle.
        Integer unCheckedIcon = R.drawable.img_uncheck_single;
        FileLoadTask sv =
                new FileLoadTask(
                        this,
                        category,
                        fileList -> {
                            // A null result is treated the same as an empty one: the placeholder
                            // is shown instead of files.
                            if (fileList == null || fileList.isEmpty()) {

                                // The dialog is dismissed before any layout work so it never stays
                                // over the finished list.
                                progressDialog.dismiss();
                                setupLayoutForCategory(inflater, container);
                                if (rootView != null) {
                                    deleteBar = rootView.findViewById(R.id.btn_delete);
                                    sizeText = rootView.findViewById(R.id.txt_size);
                                    emptyImage = rootView.findViewById(R.id.nofiles);
                                    selectAllButton = rootView.findViewById(R.id.selectall);
                                    selectionBar = rootView.findViewById(R.id.item_selection);
                                    unselectButton = rootView.findViewById(R.id.unselect);
                                    selectionText = rootView.findViewById(R.id.select);
                                    unselectButton.setOnClickListener(MediaFilesFragment.this);
                                    deleteBar.setOnClickListener(MediaFilesFragment.this);
                                    selectAllButton.setOnClickListener(MediaFilesFragment.this);
                                    // Without this tag, the first select-all click would match
                                    // neither branch in onClick.
                                    selectAllButton.setTag(unCheckedIcon);
                                    deleteBar.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.VISIBLE);
                                    selectionBar.setVisibility(View.GONE);
                                }
                                // Picks the placeholder art per category; Stickers and Voice reuse
                                // the video artwork, and Status and any unknown category reuse the
                                // image artwork.
                                switch (category) {
                                    case "Images":
                                        emptyImage.setImageResource(R.drawable.empity_images);
                                        break;
                                    case "GIFs":
                                        emptyImage.setImageResource(R.drawable.empity_gif);
                                        break;
                                    case "Videos":
                                        emptyImage.setImageResource(R.drawable.empity_videos);
                                        break;
                                    case "Stickers":
                                        emptyImage.setImageResource(R.drawable.empity_videos);
                                        break;
                                    case "Audios":
                                        emptyImage.setImageResource(R.drawable.empity_audio);
                                        break;
                                    case "Voice":
                                        emptyImage.setImageResource(R.drawable.empity_videos);
                                        break;
                                    case "Documents":
                                        emptyImage.setImageResource(R.drawable.empity_doc);
                                        break;
                                    case "Status":
                                        emptyImage.setImageResource(R.drawable.empity_images);
                                        break;
                                    default:
                                        emptyImage.setImageResource(R.drawable.empity_images);
                                        break;
                                }
                            } else {
                                progressDialog.dismiss();
                                Log.e("check", "123");
                                setupLayoutForCategory(inflater, container);

                                if (rootView != null) {
                                    deleteBar = rootView.findViewById(R.id.btn_delete);
                                    sizeText = rootView.findViewById(R.id.txt_size);
                                    emptyImage = rootView.findViewById(R.id.nofiles);
                                    selectAllButton = rootView.findViewById(R.id.selectall);
                                    selectionBar = rootView.findViewById(R.id.item_selection);
                                    unselectButton = rootView.findViewById(R.id.unselect);
                                    selectionText = rootView.findViewById(R.id.select);
                                    unselectButton.setOnClickListener(MediaFilesFragment.this);
                                    deleteBar.setOnClickListener(MediaFilesFragment.this);
                                    selectAllButton.setOnClickListener(MediaFilesFragment.this);
                                    selectAllButton.setTag(unCheckedIcon);
                                    deleteBar.setVisibility(View.GONE);
                                    // INVISIBLE keeps the placeholder's space in the layout while
                                    // hiding it; the empty branch uses VISIBLE instead.
                                    emptyImage.setVisibility(View.INVISIBLE);
                                    selectionBar.setVisibility(View.GONE);
                                    // The saved sort is applied to the freshly loaded items right
                                    // after the adapter was attached to them.
                                    restoreSortPrefs();
                                }
                            }
                        });
        // Starts the load for this path; the lambda above runs only when the task delivers its
        // result.
        sv.execute(path);
    }

    /**
     * Maps the category to the adapter's mode number: Images or any unlisted name 1, Videos 2,
     * Audios 3, Documents 4, GIFs 5, Voice 6, Stickers 7, Status 8. Switching on a null category
     * would throw, which onCreateView prevents by returning before loading.
     */
    public void setupLayoutForCategory(LayoutInflater inflater, ViewGroup container) {
        switch (category) {
            case "GIFs":
                setupRecyclerView(inflater, container, 5);
                break;
            case "Videos":
                setupRecyclerView(inflater, container, 2);
                break;
            case "Voice":
                setupRecyclerView(inflater, container, 6);
                break;
            case "Audios":
                setupRecyclerView(inflater, container, 3);
                break;
            case "Documents":
                setupRecyclerView(inflater, container, 4);
                break;
            case "Stickers":
                setupRecyclerView(inflater, container, 7);
                break;
            case "Status":
                setupRecyclerView(inflater, container, 8);
                break;
            case "Images":
            default:
                setupRecyclerView(inflater, container, 1);
                break;
        }
    }

    /**
     * Builds the adapter in the given mode and picks the layout: modes 3, 4, 5 and 6 get a
     * vertical list, all others a three-column grid. Example: Videos maps to 2 and gets the grid;
     * GIFs maps to 5 and gets the list.
     */
    private void setupRecyclerView(LayoutInflater inflater, ViewGroup container, int start) {
        // The adapter gets the fragment's own files and items lists, so later in-place changes
        // here show up once the adapter is notified.
        adapter =
                new MediaAdapter(
                        start,
                        getActivity(),
                        files,
                        items,
                        this,
                        this,
                        this,
                        null);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        final LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Three columns, which is also the span a header row must claim to fill a whole line.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

        if (start == 4
                || start == 6
                || start == 5
                || start == 3) {

            recyclerView.setLayoutManager(linearLayoutManager);
        } else {

            // Header rows (view type 44) span the whole grid width
            gridLayoutManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(final int position) {
                            final int viewType = adapter.getItemViewType(position);
                            // A header returns 3 and takes the full width; every other row takes
                            // 1, so file rows sit three to a line.
                            return (viewType == 44) ? 3 : 1;
                        }
                    });

            recyclerView.setLayoutManager(gridLayoutManager);
        }
        recyclerView.setHasFixedSize(true);
        // Scheduled before the adapter is attached so the first rows animate in.
        recyclerView.scheduleLayoutAnimation();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Category and path travel in the arguments bundle so they are still there when the system
     * recreates the fragment through its no-argument constructor.
     */
    public static MediaFilesFragment newInstance(String category, String path) {
        MediaFilesFragment fragment = new MediaFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delegates the ordering to FileOpener.sortBySize with the "size_asc" key and skips an empty
     * list; callers must refresh the adapter to show the new order.
     */
    public void sortBySizeAsc() {
        if (!items.isEmpty()) {
            FileOpener.sortBySize(items, "size_asc");
            for (int i = 0; i < items.size(); i++) {
                items.set(i, items.get(i));
            }
        }
    }

    /**
     * Same as the ascending variant but with the "size_dsc" key.
     */
    public void sortBySizeDesc() {
        if (!items.isEmpty()) {
            FileOpener.sortBySize(items, "size_dsc");
            for (int i = 0; i < items.size(); i++) {
                items.set(i, items.get(i));
            }
        }
    }

    /**
     * Called by the host activity, where onCreateView registers this fragment as sort listener,
     * with one of four sort keys. Any other key leaves the order as it is but still refreshes the
     * list, replays the layout animation and hides the placeholder.
     */
    @Override
    public void onTextChanged(String sortOrder) {
        switch (sortOrder) {
            case "size_asc":
                sortBySizeAsc();
                break;
            case "size_dsc":
                sortBySizeDesc();
                break;
            case "date_asc":
                sortByDateAsc();
                break;
            case "date_dsc":
                sortByDateDesc();
                break;
            default:
                break;
        }
        refreshAdapter();
        recyclerView.scheduleLayoutAnimation();
        emptyImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Delegates to FileOpener.sortByDate with "date_asc"; an empty list is left alone.
     */
    public void sortByDateAsc() {
        if (!items.isEmpty()) {
            FileOpener.sortByDate(items, "date_asc");
            for (int i = 0; i < items.size(); i++) {
                items.set(i, items.get(i));
            }
        }
    }

    /**
     * Descending date counterpart, using the "date_dsc" key.
     */
    public void sortByDateDesc() {
        if (!items.isEmpty()) {
            FileOpener.sortByDate(items, "date_dsc");
            for (int i = 0; i < items.size(); i++) {
                items.set(i, items.get(i));
            }
        }
    }

    /**
     * Reveals the selection bar when the adapter reports it is done.
     */
    @Override
    public void onDone() {
        selectionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the adapter's selection, then syncs the select-all icon and the delete bar. Example:
     * with 10 files, 9 selected shows the unchecked icon and 10 shows the checked one; a count
     * above 10 matches neither branch and leaves the icon as it was. The size line sums
     * File.length() of each selected path, which is 0 for a file that no longer exists.
     */
    @Override
    public void onSelectionChanged(View v, List<FileItem> list) {
        selectedFiles.clear();
        selectedFiles.addAll(list);
        if (selectedFiles.size() < files.size()) {
            selectAllButton.setTag(R.drawable.img_uncheck_single);
            selectAllButton.setImageDrawable(activity.getDrawable(R.drawable.img_uncheck_single));
        } else if (selectedFiles.size() == files.size()) {
            selectAllButton.setTag(R.drawable.img_check_single);
            selectAllButton.setImageDrawable(activity.getDrawable(R.drawable.img_check_single));
        }
        if (selectedFiles.size() > 0) {
            long totalLength = 0;
            // Sizes are read from disk at each change, so the total follows the files' current
            // lengths.
            for (FileItem obj : selectedFiles) totalLength += new File(obj.getPath()).length();
            String s3 = FileUtils.Companion.formatFileSize(totalLength);
            sizeText.setText("(" + s3 + ")");
            selectionText.setText(selectedFiles.size() + " " + getString(R.string.item_selected));
            deleteBar.setVisibility(View.VISIBLE);
        } else {
            deleteBar.setVisibility(View.GONE);
            selectionText.setText(getString(R.string.no_item_selected));
        }
    }

    /**
     * Reads the sort flags from "Menu_PrefsFile_Main" and replays them in a fixed order: date
     * descending, then size ascending, then size descending. When several flags are set, the last
     * sort applied decides the final order. With none set, items keep the order the loader gave
     * them.
     */
    public void restoreSortPrefs() {
        SharedPreferences sortPrefs =
                requireActivity()
                        .getSharedPreferences(
                                "Menu_PrefsFile_Main", Context.MODE_PRIVATE);
        boolean isSizeAscChecked =
                sortPrefs.getBoolean("SIZE_ASC_CHECKED", false);
        boolean isSizeDscChecked =
                sortPrefs.getBoolean("SIZE_DSC_CHECKED", false);
        sortPrefs.getBoolean("DATE_ASC_CHECKED", true);
        boolean isDateDscChecked =
                sortPrefs.getBoolean("DATE_DSC_CHECKED", false);

        if (isDateDscChecked) {
            sortByDateDesc();
        }
        if (isSizeAscChecked) {
            sortBySizeAsc();
        }
        if (isSizeDscChecked) {
            sortBySizeDesc();
        }
    }

    /**
     * Shows a full-screen, non-cancelable confirmation over a transparent background, resets the
     * selection label, and closes itself after 2000 ms before calling DataRefresher.showAd(). Only
     * Resources.NotFoundException is caught; any other exception escapes to the caller.
     */
    public void showDoneDialog() {
        try {
            final Dialog deleted_dialog = new Dialog(requireActivity());
            deleted_dialog.setContentView(R.layout.activity_done_dialouge);
            deleted_dialog.setCancelable(false);
            Objects.requireNonNull(deleted_dialog.getWindow()).getAttributes().windowAnimations =
                    R.style.dialog_animation;
            deleted_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setStatusBarColor exists from API 21; Context.getColor needs API 23, so older
            // devices read the color through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // let the window draw the system bar background so the status bar color applies
                deleted_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    deleted_dialog.getWindow().setStatusBarColor(activity.getColor(R.color.newPrimary));
                } else {
                    deleted_dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.newPrimary));
                }
            }

            TextView disMiss = deleted_dialog.findViewById(R.id.bottom);
            deleted_dialog.show();
            // With the dialog non-cancelable and this view hidden, the delayed runnable is what
            // closes the dialog.
            disMiss.setVisibility(View.GONE);
            selectionText.setText(getString(R.string.no_item_selected));
            // The window is sized to fill the screen after show().
            deleted_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            disMiss.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

            // The handler is bound to the calling thread's looper and kept in a field so onDestroy
            // can drop the pending runnable.
            handler = new Handler();
            handler.postDelayed(
                    (new Runnable() {
                        @Override
                        public void run() {
                            deleted_dialog.dismiss();
                            DataRefresher.showAd();
                        }
                    }),
                    2000);

            deleted_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Handles the three action views. Delete opens the confirmation only when something is
     * selected, and otherwise shows a toast. Unselect hides both bars and asks the callback to
     * clear. Select-all flips between states based on the icon id in the tag, tells the callback,
     * and redraws.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            if (selectedFiles.size() > 0) {
                showDeleteDialog();
            } else {
                Toast.makeText(getActivity(), R.string.select_item_first, Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (v.getId() == R.id.unselect) {
            deleteBar.setVisibility(View.GONE);
            selectionBar.setVisibility(View.GONE);
            selectionCallback.onCleared();
            refreshAdapter();
        } else if (v.getId() == R.id.selectall) {
            // setTag boxed the drawable id as an Integer, so equals compares the id values.
            if (selectAllButton.getTag().equals(R.drawable.img_uncheck_single)) {
                // Sets the adapter's static flag before the callback selects everything.
                MediaAdapter.videoToDelete = true;
                deleteBar.setVisibility(View.VISIBLE);
                selectAllButton.setImageDrawable(activity.getDrawable(R.drawable.img_check_single));
                selectAllButton.setTag(R.drawable.img_check_single);
                selectionCallback.onSelectAll(true);
                refreshAdapter();
            } else if (selectAllButton.getTag().equals(R.drawable.img_check_single)) {
                deleteBar.setVisibility(View.GONE);
                selectAllButton.setImageDrawable(
                        activity.getDrawable(R.drawable.img_uncheck_single));
                selectAllButton.setTag(R.drawable.img_uncheck_single);
                selectionCallback.onSelectAll(false);
                refreshAdapter();
            }
        }
    }

    /**
     * Inflates the layout, stores the activity and registers as the host's sort listener before
     * reading the arguments. Missing arguments show a toast and finish the activity; category then
     * stays null, so the method returns null without loading. Otherwise loading starts and the
     * notification bookkeeping in "PrefsFile" is updated.
     */
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.image_activity, container, false);
        activity = getActivity();
        ((TabLayoutActivity) requireActivity()).setPrimarySortListener(this);
        if (getArguments() != null) {
            path = getArguments().getString("path");
            category = getArguments().getString("category");
        } else {
            Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            if (getActivity() != null) getActivity().finish();
        }

        if (category == null) {
            if (getActivity() != null) getActivity().finish();
            return null;
        }
        loadCategory(category, path, inflater, container);

        prefs = getContext().getSharedPreferences("PrefsFile", getContext().MODE_PRIVATE);
        // A static field reassigned on each view creation; the delete handler writes its flag
        // through it.
        deletePrefs = getContext().getSharedPreferences("DEL", getContext().MODE_PRIVATE);
        // First run: enableNotifications writes both lastRun and enabled=true. Later runs only
        // refresh the lastRun timestamp.
        if (!prefs.contains("lastRun")) {

            // Not contain any record of notifications being previously sent
            enableNotifications(null);
        } else {
            updateLastRun();
        }
        requireActivity()
                .getSharedPreferences("Network", Context.MODE_PRIVATE)
                .getBoolean("Status", false);

        return rootView;
    }

    /**
     * Detaches the adapter, closes the dialog field if one is set, and removes every pending
     * handler message, so the done dialog's 2-second runnable cannot dismiss it or call showAd
     * after destruction.
     */
    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Paired with onResume: while the adapter reports a file was opened, notifications are
     * switched off until the user comes back.
     */
    @Override
    public void onPause() {

        Log.i("hows", "onPause");
        if (MediaAdapter.fileOpened) {
            AppConstants.notificationsEnabled = false;
        }
        super.onPause();
    }

    /**
     * On return from an opened file, notifications are switched back on and the adapter flag is
     * reset so the next pause is judged afresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i("hows", "onresume");
        if (MediaAdapter.fileOpened) {
            AppConstants.notificationsEnabled = true;
            MediaAdapter.fileOpened = false;
        }
    }

    /**
     * Stores the current time in milliseconds as lastRun; apply() writes it asynchronously.
     */
    public void updateLastRun() {
        prefsEditor = prefs.edit();
        prefsEditor.putLong("lastRun", System.currentTimeMillis());
        prefsEditor.apply();
    }

    /**
     * The view argument is not read, and onCreateView passes null. Records lastRun and sets
     * enabled=true in one edit.
     */
    public void enableNotifications(View view) {
        prefsEditor = prefs.edit();
        prefsEditor.putLong("lastRun", System.currentTimeMillis());
        prefsEditor.putBoolean("enabled", true);
        prefsEditor.apply();
        Log.v("start", "Notifications enabled");
    }

    /**
     * Posts notifyDataSetChanged to the RecyclerView's message queue so it runs after the current
     * work. It needs recyclerView and adapter, which exist only after the load callback has built
     * the layout.
     */
    public void refreshAdapter() {
        recyclerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Backs the "DEL" preferences file; after a delete, IS_DEL=true is written there.
     */
    public static SharedPreferences deletePrefs;

    /**
     * Confirmation dialog for the current selection. Cancel only closes it. Confirm deletes the
     * files, prunes the lists, records the delete flag, refreshes, and hands off to
     * showDoneDialog.
     */
    public void showDeleteDialog() {
        final Dialog del_dialog = new Dialog(MediaFilesFragment.this.getActivity());
        del_dialog.setContentView(R.layout.dialog_delete);
        del_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // let the window draw the system bar background so the status bar color applies
            del_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                del_dialog.getWindow().setStatusBarColor(activity.getColor(R.color.newPrimary));
            } else {
                del_dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.newPrimary));
            }
        }

        Button del_cancel = del_dialog.findViewById(R.id.btnDeleteCancel);

        Button delete = del_dialog.findViewById(R.id.btnDelete);
        del_dialog.show();
        del_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        del_cancel.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        del_dialog.dismiss();
                    }
                });
        delete.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Hides the delete bar and resets the label before the files are touched.
                        deleteBar.setVisibility(View.GONE);
                        selectionText.setText(getString(R.string.no_item_selected));
                        // Collects only files that existed and that File.delete() actually
                        // removed; missing or undeletable files stay in both lists.
                        final ArrayList deleted = new ArrayList<FileItem>();
                        for (FileItem fileItem : selectedFiles) {
                            final File obj = new File(fileItem.getPath());
                            if (obj.exists()) {
                                if (obj.delete()) {
                                    deleted.add(fileItem);
                                    System.out.println("file Deleted :" + fileItem.getPath());
                                } else {
                                    System.out.println(
                                            "file not Deleted :" + fileItem.getPath());
                                }
                            }
                        }

                        // The selection is cleared before pruning; the delete list holds the items
                        // that need removing.
                        selectedFiles.clear();
                        // Copying items lets the loop below remove rows from items while iterating
                        // the copy, avoiding ConcurrentModificationException.
                        final List<ListItem> itemsCopyList = new ArrayList<>();
                        itemsCopyList.addAll(items);

                        // Drop the deleted entries and the headers left without files
                        final Runnable r =
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // For each deleted file: drop file rows (type 55) whose
                                        // FileEntry wraps it, then remove a header directly
                                        // followed by another header, then a header left at the
                                        // end, and finally remove the file from files. Example:
                                        // items H1, H2, F gives H2, F, because H1 no longer had
                                        // files under it.
                                        Iterator iterator = deleted.iterator();

                                        while (iterator.hasNext()) {

                                            FileItem temp = (FileItem) iterator.next();
                                            ListItem listItem;
                                            for (ListItem temp1 : itemsCopyList) {
                                                if (temp1.getViewType() == 55) {
                                                    listItem = temp1;
                                                    FileEntry fileEntry = ((FileEntry) listItem);
                                                    if (fileEntry.getFile().equals(temp)) {

                                                        items.remove(listItem);
                                                    }
                                                }
                                            }
                                            int n = 0;
                                            itemsCopyList.clear();
                                            itemsCopyList.addAll(items);
                                            // Scans the refreshed copy; when the copy has headers
                                            // at n and n+1, items loses its row at index n.
                                            while (n < itemsCopyList.size()) {
                                                int pos = n;
                                                int pos1 = n + 1;
                                                int k = pos1;
                                                while (k < itemsCopyList.size()
                                                        && itemsCopyList.get(pos).getViewType() == 44
                                                        && itemsCopyList.get(k).getViewType() == 44) {
                                                    items.remove(pos);
                                                    k++;
                                                }
                                                n++;
                                            }
                                            // A header in the last position has no files after it,
                                            // so it is removed too.
                                            if (!items.isEmpty()
                                                    && items.get(items.size() - 1).getViewType() == 44) {
                                                items.remove(items.size() - 1);
                                            }
                                            files.remove(temp);
                                        }
                                    }
                                };

                        // Runs synchronously on the click thread, so the lists are final before
                        // the refresh below.
                        r.run();

                        // Records that a delete happened, for readers of the "DEL" preferences.
                        deletePrefs
                                .edit()
                                .putBoolean("IS_DEL", true)
                                .apply();

                        refreshAdapter();
                        // A checked select-all is taken to mean the whole list was removed, so
                        // both bars are hidden and the category placeholder is shown again.
                        if (selectAllButton.getTag().equals(R.drawable.img_check_single)) {
                            deleteBar.setVisibility(View.GONE);
                            selectionBar.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.VISIBLE);
                            switch (category) {
                                case "Images":
                                    emptyImage.setImageResource(R.drawable.empity_images);
                                    break;
                                case "GIFs":
                                    emptyImage.setImageResource(R.drawable.empity_gif);
                                    break;
                                case "Videos":
                                    emptyImage.setImageResource(R.drawable.empity_videos);
                                    break;
                                case "Voice":
                                    emptyImage.setImageResource(R.drawable.empity_videos);
                                    break;
                                case "Stickers":
                                    emptyImage.setImageResource(R.drawable.empity_videos);
                                    break;
                                case "Audios":
                                    emptyImage.setImageResource(R.drawable.empity_audio);
                                    break;
                                case "Documents":
                                    emptyImage.setImageResource(R.drawable.empity_doc);
                                    break;
                                case "Status":
                                    emptyImage.setImageResource(R.drawable.empity_images);
                                    break;
                                default:
                                    emptyImage.setImageResource(R.drawable.empity_images);
                                    break;
                            }
                        }
                        // The confirmation closes before the auto-closing done dialog opens.
                        del_dialog.dismiss();
                        showDoneDialog();
                    }
                });
        del_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Must be called before the unselect or select-all buttons are used, since onClick calls the
     * callback without a null check.
     */
    public void setSelectionCallback(SelectionCallback callback) {
        selectionCallback = callback;
    }
}
