/*
 * Lists the files of one scan category in a three-column grid and lets the user select and delete
 * them. A sticky DataEvent from EventBus reaches receiveData when a scan finishes. It picks the
 * category from the SELECTED_SMART extra and starts BackgroundTask in load mode, which fills
 * smartDelList from the matching AppConstants list and shows the first 40 items through
 * displaySmartDelList. Scrolling to the end starts LoadNextImages, which appends the next page
 * behind a temporary placeholder row. Select all, clear and delete also run through
 * BackgroundTask, which changes the activity's lists on the IO dispatcher and refreshes the
 * adapter once it is back on the main thread.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R
import app.model.FileItem
import app.filelist.holder.SmartDeleteAdapter
import app.state.DataEvent
import app.state.SmartListHolder
import app.cleaner.startup.AppConstants
import app.cleaner.startup.DataRefresher
import app.cleaner.startup.FileOpener
import app.cleaner.startup.PathConfig

import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives item taps from SmartDeleteAdapter through ItemListener; what a tap does depends on
 * whether selection mode is on.
 */
class SmartDeleteActivity :AppCompatActivity(), SmartDeleteAdapter.ItemListener {
    /**
     * Built in setupRecycler over displaySmartDelList, so every change to that list needs a notify
     * call on this adapter before the grid shows it.
     */
    lateinit var smartDelAdapter: SmartDeleteAdapter
    lateinit var txtSelected: TextView
    lateinit var imgSelectAll: ImageView
    /**
     * Backing list of the adapter: a prefix of smartDelList that grows in pages, plus one
     * placeholder item while LoadNextImages runs.
     */
    lateinit var displaySmartDelList: ArrayList<FileItem>
    /**
     * Starts as true, but the observer only fires on later assignments, so the selection bar keeps
     * its layout visibility until the first assignment.
     */
    var isSelectionStart: Boolean by Delegates.observable(true) { _, _, selectionStarted ->
        // Selection mode shows the selection bar
        layoutSelection.visibility = if (selectionStarted) View.VISIBLE else View.GONE
    }


    lateinit var layoutDelete: LinearLayout
    lateinit var layoutSelection: ConstraintLayout
    lateinit var progressLayout: LinearLayout
    lateinit var layoutEmpty: LinearLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Full item list of the chosen category. prepareList points this reference at a new list
     * rather than filling it, and deleteSelected removes entries from it.
     */
    lateinit var smartDelList: ArrayList<FileItem>
    /**
     * Items the user has picked. They are the same FileItem objects as in smartDelList, which is
     * why toggleSelection can remove them by object.
     */
    lateinit var selectedSmartDelList: ArrayList<FileItem>

    lateinit var imgExit: ImageView
    /**
     * Holds only the most recent BackgroundTask, which is the one onDestroy cancels.
     */
    lateinit var mBackgroundTask: BackgroundTask
    lateinit var mLoadNextImages: LoadNextImages
    /**
     * Set once a page load starts in onScrolled and cleared in LoadNextImages.onPostExecute, so
     * further scroll events cannot start a second load in the meantime.
     */
    var isLoading: Boolean = false

    /**
     * Category key read from the SELECTED_SMART intent extra; prepareList and receiveData both
     * branch on it.
     */
    var selectedSmart: String? = null
    /**
     * Set when a file is opened outside the app and cleared in onResume, where
     * AppConstants.notificationsEnabled is turned back on.
     */
    private var returningFromFile: Boolean = false


    private var languagePrefs: SharedPreferences? = null

    lateinit var deleteDialogue : AlertDialog


    companion object{
        /**
         * Set by onItemLongClick when selection mode begins, so the next toggleSelection redraws
         * the whole list once instead of a single row.
         */
        private var needsFullRefresh = false

        /**
         * Process-wide flag that is read and written only through isActive and setActive.
         */
        private var activeState = true

        fun isActive(): Boolean {
            return activeState
        }

        fun setActive(active: Boolean) {
            activeState = active
        }


        /**
         * Appends the next page of items to displaySmartDelList on the main thread and shows a
         * placeholder row while it runs.
         */
        class LoadNextImages(private var context: SmartDeleteActivity, currentSize: Int, positionNeeded: Int) :
            CoroutineScope {

            /**
             * Weak reference, so a running load does not keep a destroyed activity alive; the pre
             * and post steps assert that it is non-null.
             */
            private val activityRef: WeakReference<SmartDeleteActivity> = WeakReference(context)

            /**
             * The value passed in is replaced in onPreExecute by the list size after the
             * placeholder is added, before doInBackground reads it.
             */
            var currentSize: Int = currentSize
            private var loadingIndex = -1
            /**
             * SupervisorJob lets cancel stop this task's coroutine without touching anything
             * outside this scope.
             */
            private val job = SupervisorJob()

            override val coroutineContext: CoroutineContext
                get() = Dispatchers.Main + job

            /**
             * Adds a placeholder FileItem with file type -7 at the end of the list and records its
             * index in loadingIndex, so onPostExecute removes that same row.
             */
            private fun onPreExecute() {
                Log.i("Coroutine", "!!!!!!! pre execute")
                Log.i("_visibility", "pre execute")
                val activity = activityRef.get()
                val placeHolder = FileItem()
                placeHolder.setFileType(-7)
                activity!!.displaySmartDelList.add(placeHolder)
                activity.smartDelAdapter.notifyItemInserted(activity.displaySmartDelList.size - 1)
                loadingIndex = activity.displaySmartDelList.size - 1
                currentSize = activity.displaySmartDelList.size
            }

            // Runs on the main thread, as the adapter lays out the list that grows here
            private suspend fun doInBackground(): String = withContext(Dispatchers.Main) {
                val activity = activityRef.get()
                if (activity != null) {
                    // Starts at the placeholder's index, which equals the number of real items
                    // already shown. Example: with 40 items shown, the placeholder makes the size
                    // 41, so indexPtr is 40 and lastIndex is 80.
                    var indexPtr: Int = currentSize - 1
                    Log.i("loading_images", "current size___${indexPtr}")
                    // Next page of items after the ones already shown
                    val lastIndex = indexPtr + 40
                    // Runs while indexPtr is at most lastIndex, so up to 41 items are added. With
                    // 40 shown it copies smartDelList[40] through [80] and skips any index past
                    // the end of the list.
                    while (indexPtr - 1 < lastIndex) {
                        Log.i("loading_images", "while current size___${indexPtr}")
                        if (indexPtr < activity.smartDelList.size) {
                            // New items go after the placeholder. Removing the placeholder later
                            // shifts them down, so the display again matches the start of
                            // smartDelList with no gap.
                            activity.displaySmartDelList.add(
                                activity.smartDelList[indexPtr]
                            )
                        }
                        indexPtr++
                    }
                }

                return@withContext "SomeResult"
            }

            private fun onPostExecute(result: String) {
                val activity = activityRef.get()
                // Drops the placeholder at its recorded index. In the example the list ends with
                // 81 items, smartDelList[0] through [80].
                activity!!.displaySmartDelList.removeAt(loadingIndex)
                activity.smartDelAdapter.notifyItemRemoved(loadingIndex)
                // A full refresh follows because the appended items were never announced to the
                // adapter one by one.
                activity.smartDelAdapter.notifyDataSetChanged()
                // Clearing the flag lets onScrolled start the next page.
                activity.isLoading = false

            }

            /**
             * Runs the three steps in order on the main dispatcher. launch does not run the block
             * at once, so the caller can set isLoading first.
             */
            fun execute(): Job {
                return launch {
                    onPreExecute()
                    val result = doInBackground()
                    onPostExecute(result)
                }
            }

            fun cancel() {
                job.cancel()
            }
        }



        /**
         * Runs one list operation chosen by mode: 70 delete, 78 select all, 79 clear selection and
         * 76 load list, as the inline comments name them. selection is the item count that decides
         * whether a progress dialog appears.
         */
        class BackgroundTask(private var context: SmartDeleteActivity, mode: Int, selection: Int) : CoroutineScope {
            private val activityRef: WeakReference<SmartDeleteActivity> = WeakReference(context)
            /**
             * Created in onPreExecute and dismissed at the end of onPostExecute if it is showing.
             */
            lateinit var progressDialog: ProgressDialog
            private val job = SupervisorJob()

            override val coroutineContext: CoroutineContext
                get() = Dispatchers.Main + job

            val type: Int = mode
            private var itemsInSelection: Int = selection

//          This function will execute on start
            private fun onPreExecute() {
                // Any failure while building or showing the dialog is ignored, so the operation
                // itself still runs.
                try {
                    val activity = activityRef.get()
                    progressDialog = ProgressDialog(activity)
                    progressDialog.setCancelable(false)
                    progressDialog.setMessage("Please wait...")
                    when (type) {
                        // delete
                        70 -> {
                            // Dialog thresholds: delete shows it above 5 items, select all and
                            // clear above 100, and load always. Smaller jobs finish without a
                            // dialog.
                            if (itemsInSelection > 5)
                                progressDialog.show()
                        }
                        // select all
                        78 -> {
                            if (itemsInSelection > 100)
                                progressDialog.show()
                        }
                        // clear selection
                        79 -> {
                            if (itemsInSelection > 100)
                                progressDialog.show()
                        }
                        // load list
                        76 -> {
                            progressDialog.show()
                        }
                    }
                } catch (ignored: Exception) {
                }

            }

            //        doInBackGround
            private suspend fun doInBackground(): String = withContext(Dispatchers.IO) {

                // The operations below run on the IO dispatcher and change the activity's lists
                // off the main thread; the adapter is only notified afterwards in onPostExecute.
                val activity = activityRef.get()
                when (type) {
                    70 -> deleteSelected()
                    78 -> selectAll()
                    79 -> clearSelection()
                    76 -> prepareList()
                }

                return@withContext "done"
            }

            //            This function will execute on doInBackground  finish
            private fun onPostExecute(result: String) {
                // Back on the main thread, this applies the UI side of whichever operation ran and
                // then closes the dialog.
                val activity = activityRef.get()
                Log.i("smart_del", "onPostExecute  ")
                when (type) {
                    70 -> {
                        Log.i("_list", "post execute after")
                        if (activity != null) {
                            // Deletion ends selection mode, which hides the selection bar through
                            // the observable property.
                            activity.isSelectionStart=false
                        }

                        if (activity != null) {
                            Log.i("_list", "displaySmartDelList after" + activity.displaySmartDelList.size)
                            Log.i("_list", "smartDelList after " + activity.smartDelList.size)
                            activity.smartDelAdapter.notifyDataSetChanged()
                            DataRefresher.showAd()
                            // Show the empty message if empty
                            if (activity.smartDelList.isEmpty()) {
                                activity.layoutEmpty.visibility = View.VISIBLE
                            } else
                                activity.layoutEmpty.visibility = View.GONE

                        }
                    }
                    78, 79 -> {
                        // Updates the count text, for example 12 followed by the item_selected
                        // string. The adapter redraw then shows the changed isSelected flags.
                        activity?.txtSelected?.text = "${activity?.selectedSmartDelList?.size} ${activity?.getString(R.string.item_selected)}"
                        activity?.smartDelAdapter?.notifyDataSetChanged()
                    }
                    76 -> {
                        try {
                            if (activity != null) {
                                if (activity.smartDelList.isNotEmpty()) {
                                    // Fills the first page and puts every item of smartDelList
                                    // into selectedSmartDelList, which the count text and the
                                    // checked select-all icon below reflect.
                                    prepareDisplayItems()
                                        activity.smartDelAdapter.notifyDataSetChanged()

                                    activity.txtSelected.text = activity.selectedSmartDelList.size.toString()+" "+activity.getString(R.string.item_selected)
                                    activity.imgSelectAll.setImageResource(R.drawable.img_check_single)
                                    // The tag stores the drawable id so the select-all click
                                    // handler can tell which state the icon shows.
                                    activity.imgSelectAll.tag = R.drawable.img_check_single

                                }
                            }

                        } catch (ignored: Exception) {
                        }
                    }
                }
                // Reached for every mode. Checking isShowing covers the cases where onPreExecute
                // never showed the dialog.
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }

            //            Below are the Methods
            private fun deleteSelected() {
                try {
                    val activity = activityRef.get()
                    if (activity != null) {
                        // Iterates over the selection while removing entries from the other lists;
                        // the selection itself is emptied only by clearSelection at the end.
                        for (item in activity.selectedSmartDelList) {
                            val file = File(item.path)
                            // Only files that exist and are removed from storage leave the lists.
                            // An item whose delete fails stays listed, but clearSelection below
                            // still deselects it.
                            if (file.exists()) {
                                if (file.delete()){
                                    Log.i("_list", "displaySmartDelList " + activity.displaySmartDelList.size)
                                    Log.i("_list", "smartDelList " + activity.smartDelList.size)
                                    // Matches by path rather than by object and removes only the
                                    // first entry with that path.
                                    val firstIndex = activity.smartDelList.indexOfFirst {
                                        it.path == item.path
                                    }
                                    if (firstIndex != -1) {
                                        activity.smartDelList.removeAt(firstIndex)
                                        Log.i("_list", "found ")
                                    } else
                                        Log.i("_list", "not found ")

                                    // Removed separately from the displayed list, which lacks the
                                    // item if it was selected through select all but never paged
                                    // in.
                                    val index = activity.displaySmartDelList.indexOfFirst {
                                        it.path == item.path
                                    }
                                    if (index != -1) {
                                        activity.displaySmartDelList.removeAt(index)
                                        Log.i("_list", "second found ")
                                    } else
                                        Log.i("_list", "second not found ")


                                    // Also removes the path from the shared category lists, so a
                                    // later prepareList or receiveData check no longer sees it.
                                    removeFromCaches(item)


                                    try {
                                        // On API 19 and above the media scanner is told about the
                                        // deleted file; older versions get a media-mounted
                                        // broadcast for the whole external storage directory.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            val intent =
                                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                            intent.data = Uri.fromFile(file)
                                            activity.sendBroadcast(intent)
                                        } else {
                                            val intent = Intent(
                                                Intent.ACTION_MEDIA_MOUNTED,
                                                Uri.parse(
                                                    "file://" + Environment.getExternalStorageDirectory()
                                                )
                                            )
                                            activity.sendBroadcast(intent)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                    // Empties the selection and clears every item's flag once all deletes are
                    // done. An exception earlier skips this step and is only logged.
                    clearSelection()
                } catch (e: Exception) {
                    Log.i("_list", "exception$e")
                }

            }


            /**
             * Called from onPostExecute on the main thread, so these list changes and the adapter
             * refresh that follows happen on the same thread.
             */
            private fun prepareDisplayItems() {
                val activity = activityRef.get()
                if (activity != null) {
                    // Each run starts over, as the display task runs again on every fetch event
                    activity.displaySmartDelList.clear()
                    // Display some first items only
                    if (activity.smartDelList.size <= 40) {
                        // Example: 25 items are shown in full; with 100 items, indexes 0 to 39 are
                        // shown and the rest arrive through LoadNextImages.
                        activity.displaySmartDelList.addAll(activity.smartDelList)
                    } else {
                        for (i in 0..39) {
                            activity.displaySmartDelList.add(
                                activity.smartDelList[i]
                            )
                        }
                    }
                    // The loaded list starts fully selected in selectedSmartDelList, and the
                    // items' isSelected flags are left as they are.
                    activity.selectedSmartDelList.clear()
                    activity.selectedSmartDelList.addAll(activity.smartDelList)
                }
            }

            /**
             * Rebuilds the selection from the whole list, not just the displayed page, and sets
             * each item's flag.
             */
            private fun selectAll(){
                val activity = activityRef.get()

                activity?.selectedSmartDelList?.clear()

                activity?.selectedSmartDelList?.addAll(activity.smartDelList)

                activity?.smartDelList?.let { smartDelList ->
                    for (item in smartDelList) {
                        item.isSelected = true
                    }
                }

            }

            /**
             * Empties the selection and clears the flag on every item of the full list.
             */
            private fun clearSelection(){
                val activity = activityRef.get()

                activity?.selectedSmartDelList?.clear()
                activity?.smartDelList?.let { smartDelList ->
                    for (item in smartDelList) {

                        item.isSelected = false

                    }
                }
            }



            private fun prepareList(){
                val activity = activityRef.get()
                if (activity != null) {

                    val extractedHolder = ArrayList<SmartListHolder?>()

                    val holderGroup: Array<SmartListHolder?>

                    // Each key maps to exactly one shared AppConstants list wrapped in a
                    // SmartListHolder; an unknown key yields a single null entry.
                    when (activity.selectedSmart) {
                        "SHOW_MONTHLY" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.documentItems))
                        }
                        "SHOW_WEEKLY" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.imageItems))
                        }
                        "SHOW_YEARLY" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.videoItems))
                        }
                        "SHOW_LAST_MONTHLY" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.gifItems))
                        }
                        "SHOW_LAST_WEEKLY" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.audioItems))
                        }
                        "SHOW_LAST_YEARLY" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.voiceNoteItems))
                        }
                        "TYPE_LESS_5" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.stickerItems))
                        }
                        "TYPE_LESS_10" -> {
                            holderGroup = arrayOf(SmartListHolder(AppConstants.statusItems))
                        }
                        else -> {
                            holderGroup = arrayOf(null)
                        }
                    }

                    for (holder in holderGroup) {
                        // deepCopy is called on each holder, and a null entry stays null.
                        extractedHolder.add(holder?.deepCopy())
                    }

                    // Clears the old list object before the reference is pointed at the holder's
                    // downList.
                    activity.smartDelList.clear()

                    if (extractedHolder.isNotEmpty()) {
                        // Only the first holder is used, and each branch above builds exactly one.
                        activity.smartDelList = extractedHolder[0]!!.downList
                    }

                }
            }

            /**
             * Removes the first entry with the same path from each of the eight shared category
             * lists; a list without that path is left unchanged.
             */
            private fun removeFromCaches(item: FileItem) {
                val firstIndex = AppConstants.imageItems.indexOfFirst {
                    it.path == item.path
                }
                if (firstIndex != -1)
                    AppConstants.imageItems.removeAt(firstIndex)

                val secondIndex = AppConstants.documentItems.indexOfFirst {
                    it.path == item.path
                }
                if (secondIndex != -1)
                    AppConstants.documentItems.removeAt(secondIndex)

                val thirdIndex = AppConstants.videoItems.indexOfFirst {
                    it.path == item.path
                }
                if (thirdIndex != -1)
                    AppConstants.videoItems.removeAt(thirdIndex)

                val fourthIndex = AppConstants.gifItems.indexOfFirst {
                    it.path == item.path
                }
                if (fourthIndex != -1)
                    AppConstants.gifItems.removeAt(fourthIndex)

                val fifthIndex = AppConstants.audioItems.indexOfFirst {
                    it.path == item.path
                }
                if (fifthIndex != -1)
                    AppConstants.audioItems.removeAt(fifthIndex)

                val sixthIndex = AppConstants.voiceNoteItems.indexOfFirst {
                    it.path == item.path
                }
                if (sixthIndex != -1)
                    AppConstants.voiceNoteItems.removeAt(sixthIndex)

                val seventhIndex = AppConstants.stickerItems.indexOfFirst {
                    it.path == item.path
                }
                if (seventhIndex != -1)
                    AppConstants.stickerItems.removeAt(seventhIndex)

                val eighthIndex = AppConstants.statusItems.indexOfFirst {
                    it.path == item.path
                }
                if (eighthIndex != -1)
                    AppConstants.statusItems.removeAt(eighthIndex)
            }


            //            This Method invokes to Execute the background Task
            fun execute(): Job {
                // Same three-step order as LoadNextImages: dialog first, then the IO work, then
                // the UI update on the main thread.
                return launch {
                    onPreExecute()
                    val result = doInBackground()
                    onPostExecute(result)
                }
            }

            /**
             * Cancels the coroutine through its job. A task cancelled while inside withContext
             * never reaches onPostExecute.
             */
            fun cancel() {
                job.cancel()
            }
        }
    }


    /**
     * The adapter receives displaySmartDelList, so it has to be created after onCreate initialises
     * that list.
     */
    private fun setupRecycler() {
        try {
            smartDelAdapter = SmartDeleteAdapter(this, displaySmartDelList,this)
            // Three columns; the lookup below gives the loading row the full width.
            val mLayoutManager = GridLayoutManager(this, 3)
            mLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Normal items take one of the three columns and the loading row takes all
                    // three. Positions outside the list, or other view types, fall back to one
                    // column.
                    if (position< displaySmartDelList.size) {
                        when (smartDelAdapter.getItemViewType(position)) {
                            smartDelAdapter.itemType -> return 1
                            smartDelAdapter.loadingType -> return 3
                        }
                    }
                    Log.i("_list"," expecting crash")
                    return 1

                }
            })

            recyclerView.layoutManager = mLayoutManager
            recyclerView.adapter = smartDelAdapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupScrollListener() {
        //        scroll
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Pages in more items when the last displayed position is visible, no load is running,
            // and the full list has more items than are shown.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as GridLayoutManager?
                if (!isLoading && displaySmartDelList.size < smartDelList.size){
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == displaySmartDelList.size-1
                        && displaySmartDelList.size != smartDelList.size) {
                        startLoadNextImages()
                        // Set right after the load starts. The load's coroutine is dispatched
                        // later on the main thread, so the flag is already true when it runs.
                        isLoading=true
                    }
                }

            }
        })
    }

    private fun startLoadNextImages() {
        // LoadNextImages reads the current size from the list in onPreExecute, so the -1 values
        // passed here are replaced before any paging happens.
        mLoadNextImages = LoadNextImages(this, -1, -1)
        mLoadNextImages.execute()
    }

    /**
     * Flips one displayed item between selected and not, keeps selectedSmartDelList in step, then
     * updates the select-all icon and the count. Example: with 50 items and 49 selected, picking
     * the last one makes the sizes equal and the icon shows checked.
     */
    private fun toggleSelection(position: Int) {

            if (displaySmartDelList[position].isSelected) {
                displaySmartDelList[position].isSelected = false
                selectedSmartDelList.remove(displaySmartDelList[position])
            } else {
                displaySmartDelList[position].isSelected = true
                selectedSmartDelList.add(displaySmartDelList[position])
            }


            // The icon compares against the full list, so items not yet paged in count toward the
            // total.
            if(smartDelList.size>selectedSmartDelList.size){
                imgSelectAll.setImageResource(R.drawable.img_uncheck_single)
                imgSelectAll.tag = R.drawable.img_uncheck_single
            }else if(smartDelList.size==selectedSmartDelList.size){
                imgSelectAll.setImageResource(R.drawable.img_check_single)
                imgSelectAll.tag = R.drawable.img_check_single
            }
            txtSelected.text = "${selectedSmartDelList.size} ${getString(R.string.item_selected)}"

            // Redraws everything once after selection mode starts by long press; otherwise only
            // the tapped row is redrawn.
            if(needsFullRefresh){
                smartDelAdapter.notifyDataSetChanged()
                needsFullRefresh = false
                Log.i("_list","unneccessary data set change")
            }else{
                smartDelAdapter.notifyItemChanged(position)
                Log.i("notify", "item change")
            }
        }


//    handled as a back press
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    //    recycler callbacks
override fun onItemClick(it: View, obj: FileItem, position: Int) {
    // In selection mode a tap toggles the item. Otherwise the file opens and notifications stay
    // off until onResume sees returningFromFile.
    if (isSelectionStart) {
        toggleSelection(position)
    } else {
        AppConstants.notificationsEnabled = false
        //  set flag as user is leaving to outside
        returningFromFile = true
        FileOpener.openFile(this@SmartDeleteActivity,obj.path)
    }
}
        /**
         * Opens the file whatever the mode, with the same notification pause as a normal tap.
         */
        override fun onItemMore(view: View,obj: FileItem, position: Int) {
            AppConstants.notificationsEnabled = false
            //  set flag as user is leaving to outside
            returningFromFile=true
            FileOpener.openFile(this@SmartDeleteActivity,obj.path)

        }


    override fun onItemLongClick(view: View, obj: FileItem, position: Int) {
        // Entering selection mode from outside it asks for one full redraw in toggleSelection.
        if (!isSelectionStart){
            needsFullRefresh=true
        }
        isSelectionStart = true
        toggleSelection(position)
    }

//    change language
    private fun applyLanguage(lang: String?) {
        // Sets the given locale on the app resources, then calls onConfigurationChanged directly
        // so this screen's texts reload in that language; errors are ignored.
        try {
            if (lang != null) {
                val config: Configuration
                val dm: DisplayMetrics
                val locale = Locale(lang)
                dm = resources.displayMetrics
                resources.apply {
                    config = configuration
                    config.locale = locale
                    updateConfiguration(config, dm)
                }
                onConfigurationChanged(config)
            } else {
                Toast.makeText(applicationContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Shows a custom delete confirmation. Only the Delete button starts the delete task, and the
     * selection size it passes decides whether a progress dialog appears.
     */
    @SuppressLint("InflateParams")
    private fun showDeleteDialog(){
        val builder = AlertDialog.Builder(this)
        val dialogView=this.layoutInflater.inflate(R.layout.dialog_delete, null)
        val btnDelete : Button= dialogView.findViewById<Button>(R.id.btnDelete)
        val btnCancel : Button= dialogView.findViewById<Button>(R.id.btnDeleteCancel)

        builder.setView(dialogView)


        deleteDialogue=builder.create()

        // The transparent window background lets the dialog layout's own background show.
        deleteDialogue.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        deleteDialogue.show()

        btnCancel.setOnClickListener {
            deleteDialogue.dismiss()


        }
        btnDelete.setOnClickListener {
            try {
                mBackgroundTask = BackgroundTask(this,70,selectedSmartDelList.size)
                mBackgroundTask.execute()
            } catch (ignored: Exception) {
            }

            deleteDialogue.dismiss()
        }




    }
    /**
     * Re-reads the count text, the empty message and the delete label from resources, which is how
     * applyLanguage refreshes them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {

            txtSelected.text = "${selectedSmartDelList.size} ${getString(R.string.item_selected)}"

            val noMedia = findViewById<TextView>(R.id.no_media)
            noMedia.text = getString(R.string.no_media)

            val btnDelete=findViewById<TextView>(R.id.btnDelete)
            btnDelete.text=getString(R.string.delete)




        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar!!.hide()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_delete)


        imgExit = findViewById(R.id.multi_cross)
        imgSelectAll = findViewById(R.id.selectCheck)
        layoutDelete = findViewById(R.id.btn_delete)
        layoutEmpty = findViewById(R.id.empty)
        layoutSelection = findViewById(R.id.cv_item_selection)
        progressLayout = findViewById(R.id.progress_layout)
        txtSelected = findViewById(R.id.tv_itm_select)
        recyclerView = findViewById(R.id.rec_smart)
        // All three lists exist before setupRecycler and before EventBus registration, which may
        // deliver the sticky scan event immediately.
        smartDelList = ArrayList()
        selectedSmartDelList = ArrayList()
        displaySmartDelList = ArrayList()


        PathConfig(this)

        languagePrefs = getSharedPreferences(
            "LANGUAGE_FILE_KEY",
            MODE_PRIVATE
        )
        selectedSmart = intent.getStringExtra("SELECTED_SMART")

        setupRecycler()
        setupScrollListener()
        Log.i("_esmart", " activity oncreate ")
        Log.i("_smart", "smart $selectedSmart")

        // Registered last, because a sticky DataEvent that was already posted is delivered on
        // registration, and receiveData uses the views and lists set up above.
        EventBus.getDefault().register(this)

    // Switches between select all and clear selection according to the drawable id stored in the
    // tag; while the tag is still unset, neither branch runs.
    imgSelectAll.setOnClickListener{
        isSelectionStart = true

        if (imgSelectAll.tag == R.drawable.img_check_single) {
            imgSelectAll.setImageResource(R.drawable.img_uncheck_single)
            imgSelectAll.tag = R.drawable.img_uncheck_single
            mBackgroundTask = BackgroundTask(this, 79, smartDelList.size)
            mBackgroundTask.execute()
        }else if (imgSelectAll.tag == R.drawable.img_uncheck_single) {
            imgSelectAll.setImageResource(R.drawable.img_check_single)
            imgSelectAll.tag = R.drawable.img_check_single
            mBackgroundTask = BackgroundTask(this, 78, smartDelList.size)
            mBackgroundTask.execute()
        }

    }
        // Leaves selection mode and clears the selection.
        imgExit.setOnClickListener{
        isSelectionStart=false
        mBackgroundTask = BackgroundTask(this, 79, smartDelList.size)
        mBackgroundTask.execute()
    }

        layoutDelete.setOnClickListener {
        // The confirmation dialog opens only when something is selected.
        if (selectedSmartDelList.isNotEmpty()) {
            showDeleteDialog()
        }else {
            Toast.makeText(this,getString(R.string.select_item_first), Toast.LENGTH_SHORT).show()
        }

    }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancels pending work so no task updates this activity's views after it is destroyed.
        if (this::mBackgroundTask.isInitialized) mBackgroundTask.cancel()
        if (this::mLoadNextImages.isInitialized) mLoadNextImages.cancel()

        if (this::deleteDialogue.isInitialized){
            if (deleteDialogue.isShowing) deleteDialogue.dismiss()
        }
        EventBus.getDefault().unregister(this)
        // Removes every sticky event on the default bus, so the next screen that registers does
        // not get this scan result replayed.
        EventBus.getDefault().removeAllStickyEvents()
        super.onDestroy()
    }

    override fun onPause() {
            super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Reapplies the saved language on each resume; a missing key leaves the locale as it
            // is.
            val lang = languagePrefs!!.getString("LANGUAGE_KEY", null)
            lang?.let { applyLanguage(it) }

            //  check if the user has returned from an opened file
            if (returningFromFile){
                // Back from an opened file, so notifications are turned on again.
                AppConstants.notificationsEnabled = true
                returningFromFile = false
            }

        } catch (ignored: Exception) {
        }
    }


//    Receives the scan result event
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun receiveData(model: DataEvent) {
        // Runs on the main thread, including at registration for a sticky event; nothing happens
        // until model.isCompleted is true.
        Log.i("_smart", "enter")
        if (model.isCompleted) {
//                set the correct progress according to smart selection
            val calender = Calendar.getInstance()
            val dateNow = calender.time

            // Dates in the range titles are formatted as dd-MMM-yy in the device locale.
            val sdf = SimpleDateFormat("dd-MMM-yy", Locale.getDefault())
            val todayDate = sdf.format(dateNow)
            calender.time = dateNow


            // Each key waits for its own AppConstants path field to read end, then hides the
            // progress, sets the title and either loads its item list or shows the empty state.
            // While that field is not yet end, the event is ignored.
            when (selectedSmart) {
                "SHOW_MONTHLY" -> {

//                   check the process is complete
                    if (AppConstants.videosPath == "end") {
                    progressLayout.visibility = View.GONE
                    findViewById<TextView>(R.id.tool_title).text =
                        getString(R.string.older_then_month)

                    if (AppConstants.documentItems.isNotEmpty()) {
                        isSelectionStart = true
                        // Loading turns selection mode on and passes the list size, although load
                        // mode shows the progress dialog whatever the size.
                        mBackgroundTask =
                            BackgroundTask(this, 76, AppConstants.documentItems.size)
                        mBackgroundTask.execute()
                    }else {
                        // With no items, the selection bar and delete button are hidden and the
                        // empty view is shown.
                        isSelectionStart = false
                        layoutEmpty.visibility = View.VISIBLE
                        layoutDelete.visibility = View.GONE
                        layoutSelection.visibility = View.GONE
                    }

                }
                }
                "SHOW_WEEKLY" -> {

//                   check the process is complete
                    if (AppConstants.imagesPath == "end") {
                    progressLayout.visibility = View.GONE
                    findViewById<TextView>(R.id.tool_title).text =
                        getString(R.string.older_then_week)

                    if (AppConstants.imageItems.isNotEmpty()) {
                        isSelectionStart = true
                        mBackgroundTask =
                            BackgroundTask(this, 76, AppConstants.imageItems.size)
                        mBackgroundTask.execute()
                    }else {
                        isSelectionStart = false
                        layoutEmpty.visibility = View.VISIBLE
                        layoutDelete.visibility = View.GONE
                        layoutSelection.visibility = View.GONE
                    }
                }
                }
                "SHOW_YEARLY" -> {

//                   check the process is complete
                    if (AppConstants.audioPath == "end") {
                    progressLayout.visibility = View.GONE
                    findViewById<TextView>(R.id.tool_title).text =
                        getString(R.string.older_then_year)

                    if (AppConstants.videoItems.isNotEmpty()) {
                        isSelectionStart = true
                        mBackgroundTask =
                            BackgroundTask(this, 76, AppConstants.videoItems.size)
                        mBackgroundTask.execute()
                    } else {
                        isSelectionStart = false
                        layoutEmpty.visibility = View.VISIBLE
                        layoutDelete.visibility = View.GONE
                        layoutSelection.visibility = View.GONE
                    }
                }
                }
                "SHOW_LAST_MONTHLY" -> {

//                   check the process is complete
                    if (AppConstants.gifsPath == "end") {
                    progressLayout.visibility = View.GONE
                    // Moves the calendar back one month, so the title shows today's date first and
                    // the date one month earlier second.
                    calender.add(Calendar.MONTH, -1)

                    val lastMonthDate = sdf.format(calender.time)
                    findViewById<TextView>(R.id.tool_title).text =
                        "$todayDate to $lastMonthDate"

                    if (AppConstants.gifItems.isNotEmpty()) {
                        isSelectionStart = true
                        mBackgroundTask =
                            BackgroundTask(this, 76, AppConstants.gifItems.size)
                        mBackgroundTask.execute()
                    } else {
                        isSelectionStart = false
                        layoutEmpty.visibility = View.VISIBLE
                        layoutDelete.visibility = View.GONE
                        layoutSelection.visibility = View.GONE
                    }
                }
                }
                "SHOW_LAST_WEEKLY" -> {

//                   check the process is complete
                    if (AppConstants.documentsPath == "end") {
                    progressLayout.visibility = View.GONE
                    // Seven days back for the weekly range title.
                    calender.add(Calendar.DAY_OF_YEAR, -7)

                    val lastWeekDate = sdf.format(calender.time)
                    findViewById<TextView>(R.id.tool_title).text =
                        "$todayDate to $lastWeekDate"

                    if (AppConstants.audioItems.isNotEmpty()) {
                        isSelectionStart = true
                        mBackgroundTask =
                            BackgroundTask(this, 76, AppConstants.audioItems.size)
                        mBackgroundTask.execute()
                    } else {
                        isSelectionStart = false
                        layoutEmpty.visibility = View.VISIBLE
                        layoutDelete.visibility = View.GONE
                        layoutSelection.visibility = View.GONE
                    }
                }
                }
                "SHOW_LAST_YEARLY" -> {

//                   check the process is complete
                    if (AppConstants.voiceNotesPath == "end") {
                    progressLayout.visibility = View.GONE
                    // One year back for the yearly range title.
                    calender.add(Calendar.YEAR, -1)

                    val lastYearDate = sdf.format(calender.time)
                    findViewById<TextView>(R.id.tool_title).text =
                        "$todayDate to $lastYearDate"

                    if (AppConstants.voiceNoteItems.isNotEmpty()) {
                        isSelectionStart = true
                        mBackgroundTask =
                            BackgroundTask(this, 76, AppConstants.voiceNoteItems.size)
                        mBackgroundTask.execute()
                    } else {
                        isSelectionStart = false
                        layoutEmpty.visibility = View.VISIBLE
                        layoutDelete.visibility = View.GONE
                        layoutSelection.visibility = View.GONE
                    }
                }
                }
                "TYPE_LESS_5" -> {

//                   check the process is complete
                    if (AppConstants.stickersPath == "end") {
                        progressLayout.visibility = View.GONE
                        findViewById<TextView>(R.id.tool_title).text =
                            getString(R.string.greater_then_10_mb)

                        if (AppConstants.stickerItems.isNotEmpty()) {
                            isSelectionStart = true
                            mBackgroundTask =
                                BackgroundTask(this, 76, AppConstants.stickerItems.size)
                            mBackgroundTask.execute()
                        } else {
                            isSelectionStart = false
                            layoutEmpty.visibility = View.VISIBLE
                            layoutDelete.visibility = View.GONE
                            layoutSelection.visibility = View.GONE
                        }
                    }
                }
                "TYPE_LESS_10" -> {

//                   check the process is complete
                    if (AppConstants.statusPath == "end") {
                        progressLayout.visibility = View.GONE
                        findViewById<TextView>(R.id.tool_title).text =
                            getString(R.string.less_then_10_mb)

                        if (AppConstants.statusItems.isNotEmpty()) {
                            isSelectionStart = true
                            mBackgroundTask =
                                BackgroundTask(this, 76, AppConstants.statusItems.size)
                            mBackgroundTask.execute()
                        } else {
                            isSelectionStart = false
                            layoutEmpty.visibility = View.VISIBLE
                            layoutDelete.visibility = View.GONE
                            layoutSelection.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    // An unknown key gets the app name as title, an error toast and the empty
                    // state.
                    findViewById<TextView>(R.id.tool_title).text =
                        getString(R.string.app_name)
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    progressLayout.visibility = View.GONE
                    isSelectionStart = false
                    layoutEmpty.visibility = View.VISIBLE
                    layoutDelete.visibility = View.GONE
                    layoutSelection.visibility = View.GONE
                }
            }

        }
    }

}
