/*
 * Scans the folder in whatsPath in eight concurrent background jobs and reports the results
 * through shared AppConstants state and EventBus. startFetcher first resets eight AppConstants
 * item lists and eight path flags, then launches one coroutine that starts every job at once. It
 * awaits the jobs in a fixed order, and after each one sets its own flag to "end" and posts a
 * DataEvent carrying ten lists. Readers therefore see the lists grow over several events and can
 * use the flags to tell which jobs have finished.
 */
package app.fetch.global

import android.content.Context
import android.util.Log
import app.cleaner.startup.AppConstants
import app.cleaner.startup.AppConstants.sentItems as globalGreater20List
import app.cleaner.startup.AppConstants.gifItems as globalLastMonthlyList
import app.cleaner.startup.AppConstants.audioItems as globalLastWeeklyList
import app.cleaner.startup.AppConstants.voiceNoteItems as globalLastYearlyList
import app.cleaner.startup.AppConstants.statusItems as globalLess10List
import app.cleaner.startup.AppConstants.downloadedStatusItems as globalLess20List
import app.cleaner.startup.AppConstants.stickerItems as globalLess5List
import app.cleaner.startup.AppConstants.documentItems as globalMonthlyList
import app.cleaner.startup.AppConstants.imageItems as globalWeeklyList
import app.cleaner.startup.AppConstants.videoItems as globalYearlyList
import app.state.DataEvent
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Holds no instance state; all members live in the companion object, so every caller shares one
 * whatsPath and one set of AppConstants buckets.
 */
class KotlinGlobalFetcher {
    companion object {
        /** The media folder the buckets are filled from; set it before startFetcher. */
        var whatsPath: String = ""

        /**
         * The three old-file wrappers differ only in the number passed to
         * FileUtils.collectOldFiles (7, 30 or 365); each runs inside its own async job in
         * startFetcher.
         */
        private fun userWeek(context: Context, path: String) {
            FileUtils.Companion.collectOldFiles(context, 7, path)
        }

        private fun userMonth(context: Context, path: String) {
            FileUtils.Companion.collectOldFiles(context, 30, path)
        }

        private fun userYear(context: Context, path: String) {
            FileUtils.Companion.collectOldFiles(context, 365, path)
        }

        /**
         * These mirror the wrappers above but call collectRecentFiles with the same three numbers,
         * so each number is used once for old files and once for recent ones.
         */
        private fun userLastWeek(context: Context, path: String) {
            FileUtils.Companion.collectRecentFiles(context, 7, path)
        }

        private fun userLastMonth(context: Context, path: String) {
            FileUtils.Companion.collectRecentFiles(context, 30, path)
        }

        private fun userLastYear(context: Context, path: String) {
            FileUtils.Companion.collectRecentFiles(context, 365, path)
        }

        /**
         * The two size wrappers pass a fixed type string to collectFilesBySize rather than a
         * number; both strings must match what FileUtils expects.
         */
        private fun userLess5(context: Context, path: String) {
            FileUtils.Companion.collectFilesBySize(context, "TYPE_LESS_5", path)
        }

        private fun userLess10(context: Context, path: String) {
            FileUtils.Companion.collectFilesBySize(context, "TYPE_LESS_10", path)
        }

        /**
         * Returns as soon as the coroutine is launched, so callers get nothing back directly.
         * Results arrive only through the EventBus posts and the "end" flags set below.
         */
        fun startFetcher(context: Context){
            // Every bucket starts from a fresh empty list and an unset "end" flag before the jobs
            // run, so the events posted while other buckets are still filling never carry a
            // missing list, and a screen opened during a new run waits for it.
            AppConstants.imagesPath = null
            AppConstants.videosPath = null
            AppConstants.audioPath = null
            AppConstants.documentsPath = null
            AppConstants.gifsPath = null
            AppConstants.voiceNotesPath = null
            AppConstants.stickersPath = null
            AppConstants.statusPath = null
            AppConstants.imageItems = ArrayList()
            AppConstants.documentItems = ArrayList()
            AppConstants.videoItems = ArrayList()
            AppConstants.audioItems = ArrayList()
            AppConstants.gifItems = ArrayList()
            AppConstants.voiceNoteItems = ArrayList()
            AppConstants.stickerItems = ArrayList()
            AppConstants.statusItems = ArrayList()
            // No dispatcher is given, so the work runs on Dispatchers.Default and every
            // EventBus.post below is made from a background thread. The coroutine is not tied to
            // any lifecycle and keeps running after the caller is gone.
            GlobalScope.launch {

            try {


                // coroutineScope returns only after all eight children finish. If any child fails,
                // the whole scope is cancelled.
                coroutineScope {
                    // All eight async blocks start right away and run concurrently. The awaits
                    // below fix only the order in which results are announced, not the order of
                    // the work. whatsPath is read inside each job when it starts running.
                    val userWeek = async { userWeek(context,whatsPath) }
                    val userMonth = async {userMonth(context,whatsPath) }
                    val userYear = async {userYear(context,whatsPath) }
                    val userLastWeek = async { userLastWeek(context,whatsPath) }
                    val userLastMonth = async {userLastMonth(context,whatsPath) }
                    val userLastYear = async {userLastYear(context,whatsPath) }
                    val userLess5 = async {userLess5(context,whatsPath) }
                    val userLess10 = async {userLess10(context,whatsPath) }

                    // Each bucket is awaited in turn; after it finishes, its flag is set and the current lists are posted
                    try {
                        // If a job has already finished, await returns at once. For example, if
                        // userLess10 finishes first, statusPath is still set only after the seven
                        // earlier awaits return.
                        userWeek.await()
                    } catch (e: java.lang.Exception) {
                        // A failed job is only logged here. Its flag below is still set to "end"
                        // and the event is still posted, so a failure looks like a finished
                        // bucket.
                        Log.i("checkSuperScope", "getUsers: super empty data ")
                    }

                    // Readers treat imagesPath as the marker for the first awaited job. It stays
                    // null from the reset in startFetcher until this point.
                    AppConstants.imagesPath="end"
                    Log.i(
                        "checkSuperScope",
                        "getUsers: globalWeeklyList super data 111 Image done ${globalWeeklyList.size}"
                    )


                    // Each alias reads its AppConstants property at this moment; for example,
                    // globalWeeklyList reads imageItems. The event therefore carries whatever the
                    // jobs have added so far, including entries from jobs still running. The ten
                    // lists are always passed in the same order.
                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )


                    try {
                        // After a failure elsewhere the scope is already cancelled, so this await
                        // and the later ones throw at once. Each is caught in the same way, so the
                        // remaining flags are still set and the events still posted.
                        userMonth.await()
                    } catch (e: java.lang.Exception) {
                        Log.i("checkSuperScope", "getUsers: super empty data 222 ")
                    }
                    // videosPath marks the second awaited job; it becomes "end" only after
                    // imagesPath does.
                    AppConstants.videosPath="end"

                    Log.i(
                        "checkSuperScope",
                        "getUsers:globalMonthlyList super data 222 Video done ${globalMonthlyList.size}"
                    )

                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )

                    try {
                        userYear.await()
                    } catch (e: java.lang.Exception) {
                        Log.i("checkSuperScope", "getUsers: super empty data 222 ")
                    }
                    // Here the event is posted before the log line, unlike the two blocks above.
                    // Only the log output order differs.
                    AppConstants.audioPath="end"

                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )
                    Log.i(
                        "checkSuperScope",
                        "getUsers:globalYearlyList super data 333 Audio done ${globalYearlyList.size}"
                    )



                    try {
                        userLastWeek.await()
                    } catch (e: java.lang.Exception) {
                        Log.i("checkSuperScope", "getUsers: super empty data ")
                    }

                    // From this flag on, the flags follow the recent-file jobs, which were awaited
                    // after all three old-file jobs.
                    AppConstants.documentsPath="end"

                    Log.i(
                        "checkSuperScope",
                        "getUsers:globalLastWeeklyList super data 111 Image done ${globalLastWeeklyList.size}"
                    )

                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )



                    try {
                        userLastMonth.await()
                    } catch (e: java.lang.Exception) {
                        Log.i("checkSuperScope", "getUsers: super empty data ")
                    }
                    // gifsPath is set only after both earlier recent-file awaits have returned,
                    // even if its own job finished first.
                    AppConstants.gifsPath="end"

                    Log.i(
                        "checkSuperScope",
                        "getUsers:globalLastMonthlyList super data 111 Image done ${globalLastMonthlyList.size}"
                    )

                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )






                    try {
                        userLastYear.await()
                    } catch (e: java.lang.Exception) {
                        Log.i("checkSuperScope", "getUsers: super empty data ")
                    }
                    // voiceNotesPath is the last of the six date-based flags; the two size jobs
                    // follow.
                    AppConstants.voiceNotesPath="end"


                    Log.i(
                        "checkSuperScope",
                        "getUsers:globalLastYearlyList super data 111 Image done ${globalLastYearlyList.size}"
                    )



                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )


                    try {
                        // The first size job. Its flag, stickersPath, is set after all six
                        // date-based flags.
                        userLess5.await()
                    } catch (e: java.lang.Exception) {
                        Log.i("checkSuperScope", "getUsers: super empty data 222 ")
                    }
                    AppConstants.stickersPath="end"

                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )


                    // This log prints globalYearlyList's size, not the size-based lists, so it
                    // says nothing about the job just awaited.
                    Log.i(
                        "checkSuperScope",
                        "getUsers: super data 333 Audio done ${globalYearlyList.size}"
                    )
                    try {
                        userLess10.await()
                    } catch (e: java.lang.Exception) {
                        Log.i("checkSuperScope", "getUsers: super empty data 222 ")
                    }

                    // After this assignment all eight flags read "end". A reader that checks every
                    // flag can use that to know the run is complete.
                    AppConstants.statusPath="end"



                    // This is the last event of a normal run, posted once all eight jobs have been
                    // awaited. Any later change to the lists comes only from a new startFetcher
                    // call, which replaces them.
                    EventBus.getDefault().post(
                        DataEvent(
                            true,
                            globalWeeklyList,
                            globalMonthlyList,
                            globalYearlyList,
                            globalLastWeeklyList,
                            globalLastMonthlyList,
                            globalLastYearlyList,
                            globalLess5List,
                            globalLess10List,
                            globalLess20List,
                            globalGreater20List
                        )
                    )
                    Log.i("checkSuperScope", "getUsers: super data 333 Audio done ${globalYearlyList.size}")



                }
            }catch (e:java.lang.Exception){
                // This catches the exception coroutineScope rethrows when a child failed. By then
                // the inner blocks have already set the flags and posted the events, so the
                // failure is only logged.
                Log.i("checkSuperScope", "getUsers: super exception$e ")
            }

            }
        }
    }
}
