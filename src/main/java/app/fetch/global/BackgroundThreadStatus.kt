/*
 * Runs one status-list operation per call to start on a coroutine: on the main thread it may show
 * a progress dialog, then it does the chosen work on the IO dispatcher and updates the
 * StatusesActivity views back on the main thread. All state sits in the companion object and is
 * shared across calls. The activity is held only through a weak reference, and statusType and
 * itemLimit, both set in start, steer every later step. The work edits the activity's selected and
 * clone lists and the shared AppConstants lists in place. start must run before the other members,
 * because they read lateinit fields that it fills; cancelJob checks for that itself.
 */
package app.fetch.global

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View
import app.cleaner.startup.AppConstants
import app.cleaner.startup.DataRefresher
import app.cleaner.startup.PathConfig
import app.model.FileItem
import app.state.StatusDeepCopy
import app.ui.adapter.AvailableStatusAdapter
import app.ui.adapter.DownloadedStatusAdapter
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.StatusesActivity
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no instance state, so a second start replaces the activity, dialog, job and settings left
 * by the previous call.
 */
class BackgroundThreadStatus {
    companion object {

       /**
        * First holds the parent Job of the scope, then is overwritten with the launched coroutine,
        * so cancelJob cancels that coroutine.
        */
       lateinit var  jobGlobal: Job
        lateinit var coroutinesScope: CoroutineScope
        lateinit var progressDialog: ProgressDialog
        lateinit var activityReference: WeakReference<StatusesActivity>
         var postFounded: Boolean = false
        /**
         * Only 4, 5, 6, 7 and 9 are handled; any other value makes every when block below do
         * nothing.
         */
        var statusType = -1
        /**
         * Compared with 100 for types 4 and 5 and with 150 for type 9 to decide whether the
         * progress dialog appears.
         */
        var itemLimit = -1
        /**
         * Rebuilt on each start; scanNewFiles reads its statusesDir.
         */
        var folderInfo: PathConfig? = null
        // scanNewFiles collects here off the main thread; updateScreen moves them into the shown list
        val foundFiles = ArrayList<FileItem>()

        /**
         * Example: start(activity, 9, 200) shows the dialog because 200 > 150, copies the
         * downloaded list on IO, then installs a new adapter and dismisses the dialog.
         */
        fun start(context: StatusesActivity, statusType: Int, limit: Int) {
            activityReference = WeakReference<StatusesActivity>(context)
            this.statusType = statusType
            itemLimit = limit
            folderInfo = PathConfig(context)

            jobGlobal = Job()
            // The Main dispatcher keeps showProgressDialog and updateScreen on the UI thread; only
            // doInBackground switches to IO.
            coroutinesScope = CoroutineScope(jobGlobal + Dispatchers.Main)
            jobGlobal = coroutinesScope.launch {
                showProgressDialog()
                val result: String =doInBackground()
                updateScreen(result)
            }
        }

        fun cancelJob() {
            // Without this guard, calling before the first start would throw, because reading an
            // unset lateinit property fails.
            if (this::jobGlobal.isInitialized) {
                jobGlobal.cancel()
            }
        }

        // statusType selects the operation that runs off the main thread
        suspend fun doInBackground(): String = withContext(Dispatchers.IO) {
            when (statusType) {
                4 -> selectAllItems()
                5 -> clearSelection()
                6 -> deleteSelectedFiles()
                7 -> scanNewFiles()
                9 -> loadDownloadedList()
            }
            // The returned string is fixed, and updateScreen branches on statusType rather than on
            // it.
            return@withContext "SomeResult"
        }


        /**
         * Called on the main thread after doInBackground returns; every branch reads the activity
         * again and uses safe calls, so a collected activity mostly skips the view work.
         */
        private fun updateScreen(result: String?) {
            val mainActivity: StatusesActivity? = activityReference.get()
            when (statusType) {
                // Selection changes only flip flags, so refreshing the existing adapter is enough;
                // the dialog may never have been shown if itemLimit was 100 or less.
                4, 5 -> {
                    mainActivity?.downloadedStatusAdapter?.notifyDataSetChanged()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        return
                    } else {
                        return
                    }
                }
                // Ends selection mode after a delete, hides the delete bar and switches the header
                // depending on what is left in the clone list.
                6 -> {
                    mainActivity?.isSelectionStart = false

                    mainActivity?.downloadedStatusAdapter?.notifyDataSetChanged()
                    DataRefresher.showAd()
                    mainActivity?.delLayout?.visibility = View.GONE
                    if (mainActivity?.cloneStatusDownList != null) {
                        if (mainActivity!!.cloneStatusDownList.isEmpty()) {
                            mainActivity!!.txtSelectAll.text = mainActivity!!.getString(R.string.select_all)
                            mainActivity!!.downloadedHeader.visibility = View.GONE
                        } else {
                            mainActivity!!.downloadedHeader.visibility = View.VISIBLE
                        }
                        // The empty view appears only when both the downloaded copy and the
                        // available list have nothing left.
                        if (mainActivity!!.cloneStatusDownList.isEmpty() && AppConstants.availableFiles.isEmpty()) {
                            mainActivity!!.emptyLayout.visibility = View.VISIBLE
                        }
                    }
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        return
                    } else {
                        return
                    }
                }
                7 -> {
                    mainActivity?.swipeRefreshLayout?.isRefreshing = false
                    // Example: if listFiles returns a then b as new files, foundFiles is [b, a]
                    // and availableFiles becomes [b, a, older items].
                    AppConstants.availableFiles.addAll(0, foundFiles)
                    // postFounded is set by scanNewFiles and cleared here, so the adapter is
                    // rebuilt only when a scan added something and the screen is still there.
                    if (postFounded && mainActivity != null) {
                        Log.i("swipe_", "post founded")
                        mainActivity?.emptyLayout?.visibility = View.GONE
                        mainActivity!!.availableHeader.visibility = View.VISIBLE
                        mainActivity.availableStatusAdapter = AvailableStatusAdapter(
                            mainActivity, AppConstants.availableFiles, mainActivity
                        )
                        mainActivity.statusAvailableRec.adapter = mainActivity.availableStatusAdapter
                        postFounded = false
                    }
                }
                9 -> {
                    // loadDownloadedList replaced cloneStatusDownList with a new list object, so a
                    // fresh adapter is built over it rather than notifying the old one.
                    mainActivity?.downloadedStatusAdapter = DownloadedStatusAdapter(
                        mainActivity, mainActivity!!.cloneStatusDownList, mainActivity
                    )
                    mainActivity?.statusDownRec?.adapter = mainActivity?.downloadedStatusAdapter
                    if (!progressDialog.isShowing) return
                    progressDialog.dismiss()
                    return
                }
            }
        }

        /**
         * The dialog is always created, even when it is not shown, so updateScreen can call
         * isShowing on it; type 7 never shows it and relies on the swipe refresh indicator
         * instead.
         */
        private fun showProgressDialog() {
            val mainActivity: StatusesActivity? = activityReference.get()
            progressDialog = ProgressDialog(mainActivity)
            progressDialog.setMessage("Please wait")
            progressDialog.setCancelable(false)
            when (statusType) {
                4, 5 -> {
                    // Example: itemLimit 120 shows the dialog for types 4 and 5, but the same
                    // value stays below the threshold of 150 for type 9.
                    if (itemLimit <= 100) return
                    progressDialog.show()
                    return
                }
                6 -> {
                    progressDialog.show()
                    return
                }
                9 -> {
                    if (itemLimit <= 150) return
                    progressDialog.show()
                    return
                }
            }
        }

        /**
         * Replaces the selected list with every entry of the clone list and flags each entry as
         * selected; any exception is swallowed, leaving the lists as far as the copy got.
         */
        private fun selectAllItems() {
            val mainActivity: StatusesActivity? = activityReference.get()
            try {
                if (mainActivity != null) {
                    mainActivity.selectedStatusDownList?.clear()
                    mainActivity.selectedStatusDownList?.addAll(mainActivity.cloneStatusDownList)
                    mainActivity.cloneStatusDownList?.forEach { status ->
                        status.selected = true
                    }
                }
            } catch (e: Exception) { }
        }


        /**
         * Compares the status folder against availableFiles by absolute path and collects only the
         * files not already listed; names containing ".nomedia" are skipped.
         */
        private fun scanNewFiles() {
            Log.i("swipe_", "enter")
            foundFiles.clear()
            try {
                val activity: StatusesActivity? = activityReference.get()
                // If folderInfo or statusesDir is null, the !! throws, and the catch below logs it
                // and leaves foundFiles empty.
                val mediaFiles: Array<File>? = File(folderInfo?.statusesDir!!).listFiles()
                if (mediaFiles != null) {
                    for (file in mediaFiles) {
                        if (!file.name.contains(".nomedia")) {
                            var oldItemInd = -1
                            var j = 0
                            // Linear search by path, so each file costs one pass over
                            // availableFiles; oldItemInd stays -1 when nothing matches.
                            while (true) {
                                val j2 = j
                                if (j2 >= AppConstants.availableFiles.size) {
                                    break
                                } else if (AppConstants.availableFiles.get(j2).path == file.absolutePath) {
                                    oldItemInd = j2
                                    break
                                } else {
                                    j = j2 + 1
                                }
                            }
                            if (oldItemInd != -1) {
                                Log.i("new_items", "old_items_index_" + oldItemInd + "path__" + file.absolutePath)
                                Log.i("swipe_", "not Found")
                            } else {
                                Log.i("swipe_", "found new item")
                                val statusModel = FileItem()
                                statusModel.path = file.absolutePath
                                statusModel.name = file.name
                                statusModel.selected = false
                                // fileSize returns 0 for anything that is not a regular file, so
                                // such entries get size 0.
                                statusModel.sizeText = FileUtils.Companion.formatFileSize(fileSize(file))
                                statusModel.size = fileSize(file)

                                foundFiles.add(0, statusModel)
                                postFounded = true
                            }
                        }
                    }
                } else {
                    Log.i("swipe_", "file null")
                }
            } catch (e: Exception) {
                Log.i("swipe_", "ex$e")
            }
        }

        private fun loadDownloadedList() {
            val mainActivity: StatusesActivity? = activityReference.get()
            if (mainActivity != null) {
                // The array holds exactly one element and map keeps that count, so copyDownList
                // always has one entry and the isNotEmpty check always passes.
                val deepDownList = arrayOf(StatusDeepCopy(AppConstants.downloadedFiles))
                val copyDownList = deepDownList.map { (it.deepCopy()) }
                // Clears the list object currently held before the field is pointed at the copy's
                // downList.
                mainActivity.cloneStatusDownList.clear()
                if (copyDownList.isNotEmpty()) {
                    val download: StatusDeepCopy = copyDownList[0]
                    mainActivity.cloneStatusDownList = download.downList
                }
            }
        }

        /**
         * Also runs at the end of deleteSelectedFiles, so the selection is emptied after every
         * delete attempt.
         */
        private fun clearSelection() {
            val mainActivity: StatusesActivity? = activityReference.get()
            try {
                mainActivity?.selectedStatusDownList?.clear()
                mainActivity?.cloneStatusDownList?.forEach { status ->
                    status.selected = false
                }
            } catch (e: java.lang.Exception) { }
        }


        /**
         * Only entries whose file exists and is deleted are removed from the clone list and from
         * the first downloadedFiles entry with the same path; entries that fail stay listed but
         * lose their selection.
         */
        private fun deleteSelectedFiles() {
            val activity: StatusesActivity? = activityReference.get()
            try {
                if (activity != null) {
                    activity.selectedStatusDownList?.forEach { download ->
                        val file = File(download.path)
                        if (file.exists() && file.delete()) {
                            activity.cloneStatusDownList.remove(download)
                            val index = AppConstants.downloadedFiles.indexOfFirst { it.path == download.path }
                            if (index != -1) {
                                AppConstants.downloadedFiles.removeAt(index)
                            }
                            try {
                                // On SDK 19 and later each deleted file is sent for media
                                // scanning; older versions broadcast a mount event for the whole
                                // external storage root.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    mediaScanIntent.data = Uri.fromFile(file)
                                    activity.sendBroadcast(mediaScanIntent)
                                } else {
                                    activity.sendBroadcast(
                                        Intent(
                                            Intent.ACTION_MEDIA_MOUNTED,
                                            Uri.parse("file://" + Environment.getExternalStorageDirectory())
                                        )
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // Runs even when the activity is gone; clearSelection then finds nothing to
                // change.
                clearSelection()
            } catch (e: Exception) {
            }
        }

        /**
         * Returns 0 for null, missing files and directories, otherwise the length in bytes.
         */
        private fun fileSize(file: File?): Long {
            return if (file == null || !file.isFile) {
                0
            } else file.length()
        }

    }

}
