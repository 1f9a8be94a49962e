/*
 * Shows WhatsApp-style statuses in two lists: a horizontal row of available statuses and a
 * three-column grid of downloaded ones, both filled from sticky EventBus events. The activity
 * registers for those events at the end of onCreate, so every view must already be bound.
 * onStatusFilesFetched builds the lists once both scans have finished, and onStatusFilesDeleted
 * adds or removes single downloaded items. The downloaded list is kept index-aligned with the
 * global AppConstants.downloadedFiles. Long clicks start a selection mode that tracks picks in
 * selectedStatusDownList and drives the select-all label and the delete bar. Bulk work is handed
 * to BackgroundThreadStatus.start as numeric codes.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R
import app.cleaner.startup.AppConstants
import app.state.StatusDeleted
import app.fetch.global.BackgroundThreadStatus
import app.model.FileItem
import app.model.FileGroup
import app.ui.adapter.AvailableStatusAdapter
import app.ui.adapter.DownloadedStatusAdapter
import kotlinx.android.synthetic.main.activity_status.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import kotlin.properties.Delegates

class StatusesActivity : AppCompatActivity(), AvailableStatusAdapter.OnItemClickListener,
    DownloadedStatusAdapter.DownloadedItemListener {
    lateinit var statusAvailableRec: RecyclerView

    lateinit var statusDownRec: RecyclerView

    lateinit var availableHeader: RelativeLayout

    // shows the delete bar while items are being selected
    var isSelectionStart: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
        if (newValue) {
            delLayout.visibility = View.VISIBLE
        } else {
            delLayout.visibility = View.GONE
        }
    }

    lateinit var delLayout: LinearLayout
    lateinit var emptyLayout: LinearLayout
    lateinit var downloadedHeader: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var txtSelectAll: TextView
    lateinit var progressLayout: LinearLayout
    lateinit var deleteDialogue: AlertDialog
    /**
     * Local list backing the downloaded adapter; every insert or removal here is mirrored at the
     * same index in AppConstants.downloadedFiles.
     */
    lateinit var cloneStatusDownList: ArrayList<FileItem>
    /**
     * Holds the same FileItem objects as cloneStatusDownList whose isSelected is true;
     * toggleSelection keeps the two in step.
     */
    lateinit var selectedStatusDownList: ArrayList<FileItem>
    private var languagePrefs: SharedPreferences? = null
    lateinit var downloadedStatusAdapter: DownloadedStatusAdapter
    /**
     * Flips one item's isSelected flag and adds it to or removes it from the selection. The label
     * then follows the counts: with 5 items and 4 selected it reads select_all, and with 5 of 5 it
     * reads unselect_all. Removing the last pick leaves selection mode, so later taps open
     * previews again.
     */
    private fun toggleSelection(pos: Int) {
        if (cloneStatusDownList[pos].isSelected) {
            cloneStatusDownList[pos].isSelected = false
            selectedStatusDownList?.remove(cloneStatusDownList[pos])
        } else {
            cloneStatusDownList[pos].isSelected = true
            selectedStatusDownList?.add(cloneStatusDownList[pos])
        }

        if (cloneStatusDownList.size > selectedStatusDownList.size) {
            txtSelectAll.text = getString(R.string.select_all)
        } else if (cloneStatusDownList.size == selectedStatusDownList.size) {
            txtSelectAll.text = getString(R.string.unselect_all)
        }

        if (selectedStatusDownList.isEmpty()) {
            isSelectionStart = false
            delLayout.visibility = View.GONE
        }
        downloadedStatusAdapter.notifyItemChanged(pos)
    }

    /**
     * Applies the stored language code to the app resources, then calls onConfigurationChanged
     * itself so the visible labels are reloaded in the new locale.
     */
    private fun changeLanguage(appLanguage: String?) {

        if (appLanguage != null) {

            val locale = Locale(appLanguage)
            val metrics = resources.displayMetrics
            val config = resources.configuration
            config.locale = locale
            resources.updateConfiguration(config, metrics)
            onConfigurationChanged(config)

        } else {
            Toast.makeText(
                getApplicationContext(),
                getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show();
        }

    }

    /**
     * Reloads the fixed labels from resources so they follow the locale that changeLanguage has
     * just set. The select-all label is always reset to select_all here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        txt_available.text = getString(R.string.available_status)
        txt_downloaded.text = getString(R.string.downloaded)
        txtSelectAll.text = getString(R.string.select_all)
        txt_share.text = getString(R.string.share_media)
        txt_delete.text = getString(R.string.delete)

        super.onConfigurationChanged(newConfig)
    }

    /**
     * A new dialog is built on each call and kept in deleteDialogue so that onDestroy can dismiss
     * it if it is still showing.
     */
    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this@StatusesActivity)
        val view: View = layoutInflater.inflate(R.layout.dialog_delete, null)
        val btnCancel: Button = view.findViewById<Button>(R.id.btnDeleteCancel)
        val btnDelete: Button = view.findViewById<Button>(R.id.btnDelete)
        builder.setView(view)
        deleteDialogue = builder.create()
        deleteDialogue.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        deleteDialogue.show()

        btnCancel.setOnClickListener { deleteDialogue.dismiss() }
        btnDelete.setOnClickListener {
            try {
                // Passes code 6 with the number of selected items. Any exception is ignored, and
                // the dialog closes either way.
                BackgroundThreadStatus.start(this, 6, selectedStatusDownList.size)
            } catch (e: Exception) {

            }
            deleteDialogue.dismiss()
        }

    }

    /**
     * selectionFlag lives in the companion, so its value is shared by all instances and outlasts
     * this activity; the view-type icon switches it.
     */
    companion object {
        private var selectionFlag: Boolean = false
         fun isShowEventFlag(): Boolean {
            return selectionFlag
        }

         fun setShowEventFlag(showEventFlag: Boolean) {
             selectionFlag = showEventFlag
        }
    }

    lateinit var availableStatusAdapter: AvailableStatusAdapter
    /**
     * Opens the preview with extras for where the tap came from, the file path and the adapter
     * position.
     */
    override fun onAvailableItemClick(view: View, obj: FileItem, position: Int) {

    val i = Intent(this, MediaPreviewActivity::class.java)
        i.putExtra("KEY_COME_FROM", "FROM_AVAILABLE_STATUS")
        i.putExtra("KEY_FILE_PATH", obj.path)
        i.putExtra("KEY_FILE_POSITION", position)
        startActivity(i)
    }

    /**
     * A long press turns on selection mode before toggling, so the first pressed item becomes the
     * first selection.
     */
    override fun onItemLongClick(view: View, obj: FileItem, position: Int) {

        isSelectionStart = true
        toggleSelection(position)

    }

    /**
     * While selection mode is on, taps only toggle items; otherwise they open the preview marked
     * as coming from the downloaded list.
     */
    override fun onItemClick(view: View, obj: FileItem, position: Int) {
        if (isSelectionStart) {
            toggleSelection(position)
        } else {
            val i = Intent(this, MediaPreviewActivity::class.java)
            i.putExtra("KEY_COME_FROM", "FROM_DOWNLOADED_STATUS")
            i.putExtra("KEY_FILE_PATH", obj.path)
            i.putExtra("KEY_FILE_POSITION", position)
            startActivity(i)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar!!.title = getString(R.string.app_name)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_status)
        statusAvailableRec = findViewById<RecyclerView>(R.id.rec_available_status)
        statusDownRec = findViewById<RecyclerView>(R.id.rec_downloaded_status)
        delLayout = findViewById<LinearLayout>(R.id.btm_cv)
        emptyLayout = findViewById<LinearLayout>(R.id.empty)
        availableHeader = findViewById<RelativeLayout>(R.id.available_header)
        downloadedHeader = findViewById<RelativeLayout>(R.id.downloaded_header)
        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        txtSelectAll = findViewById<TextView>(R.id.selectAll)
        progressLayout = findViewById<LinearLayout>(R.id.progress_layout)
        selectedStatusDownList = ArrayList<FileItem>()
        cloneStatusDownList = ArrayList<FileItem>()
        languagePrefs= getSharedPreferences("LANGUAGE_FILE_KEY", Context.MODE_PRIVATE)
        val img_view_change = findViewById<ImageView>(R.id.view_type)
        // Available statuses scroll in one horizontal row; downloaded ones use a three-column
        // grid.
        val recyclerLayoutAvailable = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        statusAvailableRec.layoutManager = recyclerLayoutAvailable
        val downloadinglayout = GridLayoutManager(this, 3)
        statusDownRec.layoutManager = downloadinglayout
        // A spinner shows and both headers stay hidden until onStatusFilesFetched reports that
        // both scans have ended.
        progressLayout.visibility = View.VISIBLE
        availableHeader.visibility = View.GONE
        downloadedHeader.visibility = View.GONE
        swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh passes code 7 with the current downloaded count.
            BackgroundThreadStatus.start(this, 7, cloneStatusDownList.size)
        }

        findViewById<ImageView>(R.id.help).setOnClickListener(View.OnClickListener {
            val builder = AlertDialog.Builder(this, R.style.AlertDialog)
            builder.setTitle(getString(R.string.help))
            builder.setMessage(getString(R.string.help_desc))
            builder.setPositiveButton(getString(R.string.ok), null)
            val alert = builder.create()
            alert.show()
        })
        findViewById<TextView>(R.id.selectAll).setOnClickListener(View.OnClickListener {
            val pos: Int
            // The direction is chosen from the label's current text. When it reads select_all,
            // code 4 is sent and selection mode turns on; otherwise code 5 is sent and it turns
            // off.
            if (findViewById<TextView>(R.id.selectAll).text == getString(R.string.select_all)) {
                isSelectionStart = true
                findViewById<TextView>(R.id.selectAll).text =
                    getString(R.string.unselect_all)
                pos = 4
            } else {
                isSelectionStart = false
                findViewById<TextView>(R.id.selectAll).text = getString(R.string.select_all)
                pos = 5
            }
            BackgroundThreadStatus.start(this, pos, cloneStatusDownList.size)
        })
        findViewById<LinearLayout>(R.id.btn_delete).setOnClickListener(View.OnClickListener {
            // The confirmation dialog opens only when something is selected; otherwise a toast
            // asks the user to pick an item first.
            if (selectedStatusDownList.isNotEmpty()) {
                showDeleteDialog()
            } else {
                Toast.makeText(this, getString(R.string.select_item_first), Toast.LENGTH_SHORT)
                    .show()
            }
        })

        // The tag stores the drawable id currently shown, because an ImageView cannot report which
        // resource it displays. Each click swaps between the two icons and sets the shared flag to
        // match.
        img_view_change.tag = R.drawable.img_square
        img_view_change.setOnClickListener {
            if ((img_view_change.tag == R.drawable.img_square)) {
                img_view_change.setImageResource(R.drawable.img_rounded)
                img_view_change.tag = R.drawable.img_rounded
                setShowEventFlag(true)
            } else if (img_view_change.tag == R.drawable.img_rounded) {
                img_view_change.setImageResource(R.drawable.img_square)
                img_view_change.tag = R.drawable.img_square
                setShowEventFlag(false)
            } else {
                return@setOnClickListener
            }


            // the available list has no adapter until the fetch finds a status
            if (this::availableStatusAdapter.isInitialized) availableStatusAdapter.notifyDataSetChanged()
        }

        // Sticky events already posted are delivered as soon as registration happens, so this call
        // stays after all the view and list setup above.
        EventBus.getDefault().register(this)

        Log.i("myevent_check", " activity on register ")
    }

    override fun onDestroy() {
        // The isInitialized check is needed because the dialog exists only after the delete button
        // has been used once.
        if (this::deleteDialogue.isInitialized && deleteDialogue.isShowing) {
            deleteDialogue.dismiss()
        }
        BackgroundThreadStatus.cancelJob()
        EventBus.getDefault().unregister(this)
        // Clears every sticky event on the default bus, so a later instance starts from an empty
        // state instead of replaying old results.
        EventBus.getDefault().removeAllStickyEvents()
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // languagePrefs is set in onCreate, which runs before onResume, so the non-null assertion
        // holds. With no stored language, nothing changes.
        val appLanguage = languagePrefs!!.getString("LANGUAGE_KEY", null)

        if (appLanguage != null) {
            changeLanguage(appLanguage)
        }
    }

    /**
     * Runs on the main thread and is sticky, so a result posted before registration is still
     * handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStatusFilesDeleted(model: StatusDeleted) {
        Log.i("list_check", " event ")

        try {
            if (model.isAvailableDown) {
                // A position of -1 means there is nothing to apply in either case.
                if (model.itemPosition > -1) {
                    // The new file is put at index 0 of both the local and the global list, so the
                    // two stay aligned.
                    cloneStatusDownList.add(0, model.fileDetails)
                    AppConstants.downloadedFiles.add(0, model.fileDetails)
                    // When the size becomes 1, the adapter is created here, because the downloaded
                    // list may have had no adapter before its first item. With an existing adapter
                    // and 3 items, the insert makes 4, and positions 0 to 4 are rebound so each
                    // holder's position is current.
                    if (cloneStatusDownList.size == 1) {
                        downloadedStatusAdapter =
                            DownloadedStatusAdapter(this, cloneStatusDownList, this)
                        statusDownRec.adapter = downloadedStatusAdapter
                    } else {
                        downloadedStatusAdapter.notifyItemInserted(0)
                        downloadedStatusAdapter.notifyItemRangeChanged(
                            0, (downloadedStatusAdapter.itemCount)
                        )
                    }
                    if (cloneStatusDownList.isNotEmpty()) {
                        downloadedHeader.visibility = View.VISIBLE
                        // The list scrolls to the top so the newly added file is in view.
                        statusDownRec.layoutManager!!.scrollToPosition(0)
                    }
                }
            } else if (model.isDownloadedDel) {
                if (model.itemPosition > -1) {
                    // The same index is removed from both lists, which is valid only while they
                    // are aligned. Removing index 2 of 6 leaves 5 items, and rebinding from 2
                    // onward updates the positions that moved.
                    AppConstants.downloadedFiles.removeAt(model.itemPosition)
                    cloneStatusDownList.removeAt(model.itemPosition)
                    downloadedStatusAdapter.notifyItemRemoved(model.itemPosition)
                    downloadedStatusAdapter.notifyItemRangeChanged(
                        model.itemPosition, (downloadedStatusAdapter.itemCount)
                    )
                    if (cloneStatusDownList.isEmpty()) {
                        downloadedHeader.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {

        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStatusFilesFetched(model: FileGroup) {
        Log.i("myevent_check", " event ")

        try {

            // Only events with flag set are processed. Both paths must read "end" before the list
            // is shown; until then the spinner stays visible.
            if (model.flag) {
                if (AppConstants.availableStatusPath == "end" && AppConstants.downloadedPath == "end") {
                    progressLayout.visibility = View.GONE
                    availableHeader.visibility = View.VISIBLE
                    downloadedHeader.visibility = View.VISIBLE


                    // The empty view appears only when the event has no items and no available
                    // statuses were found either.
                    if (model.items.isEmpty() && AppConstants.availableFiles.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                    }

                    if (AppConstants.availableFiles.isNotEmpty()) {
                        // The available adapter is built directly on the shared
                        // AppConstants.availableFiles list.
                        availableStatusAdapter =
                            AvailableStatusAdapter(this, AppConstants.availableFiles, this)
                        statusAvailableRec.adapter = availableStatusAdapter
                    } else {
                        availableHeader.visibility = View.GONE
                    }

                    if (AppConstants.downloadedFiles.isNotEmpty()) {


                        // The downloaded grid is not filled here; code 9 is passed with the count
                        // of downloaded files instead.
                        BackgroundThreadStatus.start(this, 9, AppConstants.downloadedFiles.size)

                    } else {
                        downloadedHeader.visibility = View.GONE
                    }
                } else {
                    progressLayout.visibility = View.VISIBLE
                }

            }
        } catch (e: Exception) {
            Log.i("myevent_check", " exceptoion " + e)

        }

    }
}
