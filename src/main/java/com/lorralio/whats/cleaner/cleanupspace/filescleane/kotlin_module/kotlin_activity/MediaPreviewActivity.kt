/*
 * Shows one image or video file, named by a path extra, and offers share, save and delete buttons
 * chosen by the caller's origin tag. onCreate reads the extras, sets which buttons show, wires
 * their handlers, and then loads the file into Glide or the VideoView. Saving copies the file into
 * the downloaded status folder from PathConfig and posts a StatusDeleted event describing the
 * copy. Deleting removes the file, and posts an event only for the downloaded-status origin. The
 * handlers share mediaFile, which is set only when the path extra is present. onResume reapplies a
 * stored language and refreshes the button labels.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity

import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils

import app.cleaner.startup.PathConfig
import app.model.FileItem
import app.state.StatusDeleted

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.util.Locale

class MediaPreviewActivity : AppCompatActivity() {
    private var filePath: String? = null
    /**
     * Stays -1 when the position extra is missing, and is passed unchanged into every
     * StatusDeleted event this screen posts.
     */
    private var filePosition = -1
    /**
     * The origin tag picks the visible buttons and decides whether a delete posts an event.
     */
    var comeFrom: String? = null
    private var mediaHelper: PathConfig? = null
    private var mediaController: MediaController? = null
    private var languagePrefs: SharedPreferences? = null
    lateinit var mediaFile: File
    /**
     * Built only when the delete button opens the dialog, so onDestroy checks isInitialized before
     * touching it.
     */
    lateinit var deleteDialogue: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // The double bang throws if the theme gives no action bar.
        supportActionBar!!.let { actionBar ->
            actionBar.title = getString(R.string.app_name)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.elevation = 0f // Remove shadow
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_preview)

        // The extras are read in order inside one try. A missing extra leaves its field at its
        // default, and a null comeFrom falls to the else branch below.
        try {
            comeFrom = intent.getSerializableExtra("KEY_COME_FROM") as String?
            filePath = intent.getSerializableExtra("KEY_FILE_PATH") as String?
            filePosition = intent.getSerializableExtra("KEY_FILE_POSITION") as Int? ?: -1
            // onResume reads this with a double bang, so it must be assigned here.
            languagePrefs = getSharedPreferences("LANGUAGE_FILE_KEY", android.content.Context.MODE_PRIVATE)
            // Supplies downloadedStatusDir, which the save handler requires to be non-null.
            mediaHelper = PathConfig(this)
        } catch (e: Exception) {
        }

        // Downloaded and deleted media show delete and share. Available statuses show share and
        // save. Media files and any other or null tag show share only.
        when (comeFrom) {
            "FROM_DOWNLOADED_STATUS" -> {
                findViewById<LinearLayout>(R.id.btn_delete).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_share).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE
            }
            "FROM_AVAILABLE_STATUS" -> {
                findViewById<LinearLayout>(R.id.btn_delete).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btn_share).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_save).visibility = View.VISIBLE
            }
            "FROM_DELETED_MEDIA" -> {
                findViewById<LinearLayout>(R.id.btn_delete).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_share).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE
            }
            "FROM_MEDIA_FILES" -> {
                findViewById<LinearLayout>(R.id.btn_delete).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btn_share).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE
            }
            else -> {
                findViewById<LinearLayout>(R.id.btn_delete).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btn_share).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_save).visibility = View.GONE
            }
        }

        // Listeners are wired before the file is opened, so the buttons respond even when the
        // return below leaves the preview empty.
        setupButtonListeners()

        try {
            // With no path extra, the elvis return leaves onCreate here, and mediaFile stays
            // unset.
            mediaFile = File(filePath ?: return)
            // A path to a missing file shows neither view and gives no message.
            if (mediaFile.exists()) {
                val fileName = mediaFile.name.lowercase(Locale.ROOT)
                // The type is picked by the extension, in any case. Any other name, such as
                // "clip.mp4", goes to the video view.
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".webp")) {
                    findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
                    findViewById<VideoView>(R.id.video).visibility = View.GONE
                    Glide.with(this).load(mediaFile.absolutePath).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.image))
                } else {
                    findViewById<ImageView>(R.id.image).visibility = View.GONE
                    findViewById<VideoView>(R.id.video).visibility = View.VISIBLE
                    playVideo(Uri.parse(mediaFile.toString()))
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun setupButtonListeners() {
        findViewById<LinearLayout>(R.id.btn_delete).setOnClickListener {
            this@MediaPreviewActivity.showDeleteDialog(mediaFile, filePosition)
        }

        findViewById<LinearLayout>(R.id.btn_share).setOnClickListener {
            val shareActivity = this@MediaPreviewActivity
            try {
                // FileProvider turns the file into a content URI that other apps can read. The
                // authority string must match the one the provider is registered under. A file
                // outside the provider's configured paths throws, and the error is only logged.
                FileProvider.getUriForFile(shareActivity.applicationContext, "com.lorralio.whats.cleaner.cleanupspace.filescleane.provider", this@MediaPreviewActivity.mediaFile).also {
                    FileUtils.Companion.shareFile(findViewById<LinearLayout>(R.id.btn_share).context, it)
                }
            } catch (e: Exception) {
                Log.i("_how", "exception____$e")
            }
        }

        findViewById<LinearLayout>(R.id.btn_save).setOnClickListener {
            downloadMedia()
        }
    }

    private fun downloadMedia() {
        // The result pair holds a status string first and the copied File second. The double bang
        // requires mediaHelper to have been built in onCreate.
        val result = FileUtils.Companion.copyFileToDirectory(mediaFile, findViewById<LinearLayout>(R.id.btn_save).context, mediaHelper?.downloadedStatusDir!!)
        when (result.first) {
            "SUCCESS" -> {
                // A SUCCESS status with no returned file shows no toast and posts no event.
                if (result.second != null) {
                    Toast.makeText(this, getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
                    // This item describes the saved copy, which the saved grid shows and deletes.
                    val fileItem = FileItem().apply {
                        this.name = mediaFile.name
                        this.path = result.second!!.absolutePath
                        isSelected = false
                        // The label and the byte count are both read from the source mediaFile.
                        this.sizeText = Formatter.formatShortFileSize(this@MediaPreviewActivity, FileUtils.Companion.getFileSize(mediaFile))
                        size = FileUtils.Companion.getFileSize(mediaFile)
                    }
                    // The flag pair here is (true, false), the reverse of the pair the delete
                    // handler posts.
                    EventBus.getDefault().post(StatusDeleted(true, false, filePosition, fileItem))
                }
            }

            "ALREADY_EXIST" -> Toast.makeText(this, getString(R.string.file_already_downloaded), Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(this, getString(R.string.error_while_downloading), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The Up arrow in the action bar behaves like the back button.
        onBackPressed()
        return true
    }

    private fun playVideo(videoUri: Uri) {
        // The controller gives the video view its play, pause and seek overlay.
        mediaController = MediaController(this).apply {
            this@MediaPreviewActivity.findViewById<VideoView>(R.id.video).setMediaController(this)
            this@MediaPreviewActivity.findViewById<VideoView>(R.id.video).start()
        }
        findViewById<VideoView>(R.id.video).setVideoURI(videoUri)
    }

    override fun onResume() {
        super.onResume()
        // Only a stored language code calls setLanguage. With no stored key, the system locale
        // stays in place.
        languagePrefs!!.getString("LANGUAGE_KEY", null)?.let { setLanguage(it) }
    }

    private fun setLanguage(languageCode: String?) {
        if (languageCode != null) {
            // For example, a code of "fr" builds a French locale. Writing it into this activity's
            // resources makes later getString calls return French text.
            val locale = Locale(languageCode)
            val resources = resources
            val displayMetrics = resources.displayMetrics
            val configuration = resources.configuration
            configuration.locale = locale
            resources.updateConfiguration(configuration, displayMetrics)
            // Called directly so the three button labels are reloaded in the new language at once.
            onConfigurationChanged(configuration)
        } else {
            Toast.makeText(applicationContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (this::deleteDialogue.isInitialized && deleteDialogue.isShowing) {
            deleteDialogue.dismiss()
        }
        super.onDestroy()
    }

    private fun showDeleteDialog(file: File, position: Int) {
        AlertDialog.Builder(this).apply {
            // The null root lets the dialog supply the parent when it sets this view.
            val dialogView = this@MediaPreviewActivity.layoutInflater.inflate(R.layout.dialog_delete, null)
            val delBtn = dialogView.findViewById<Button>(R.id.btnDelete)
            val cancelBtn = dialogView.findViewById<Button>(R.id.btnDeleteCancel)

            setView(dialogView)
            // The dialog is created and shown first. The buttons get their handlers right after,
            // before any click can reach them.
            deleteDialogue = create()
            deleteDialogue.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            deleteDialogue.show()

            cancelBtn.setOnClickListener {
                deleteDialogue.dismiss()
            }

            delBtn.setOnClickListener {
                try {
                    // The item is built before the delete, so its name, path and size describe the
                    // file while it still exists.
                    val fileItem = FileItem().apply {
                        name = file.name
                        path = file.absolutePath
                        isSelected = false
                        sizeText = FileUtils.Companion.formatFileSize(FileUtils.Companion.getFileSize(file))
                        size = FileUtils.Companion.getFileSize(file)
                    }

                    if (file.exists()) {
                        if (file.delete()) {
                            Toast.makeText(this@MediaPreviewActivity, getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show()
                            // Only the downloaded-status origin posts an event. Every other origin
                            // deletes the file without notifying anyone.
                            when (comeFrom) {
                                "FROM_DOWNLOADED_STATUS" -> EventBus.getDefault().post(StatusDeleted(false, true, position, fileItem))
                            }
                        } else {
                            Toast.makeText(this@MediaPreviewActivity, getString(R.string.unable_to_delete), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(this@MediaPreviewActivity, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                }
                // The dialog is closed and the screen finished after every outcome, including an
                // exception that the catch swallows.
                deleteDialogue.dismiss()
                finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {


            // The labels are reread from resources, so they follow any locale set by setLanguage.
            findViewById<TextView>(R.id.share).text = getString(R.string.share_media)
            findViewById<TextView>(R.id.download).text = getString(R.string.downloaded)
            findViewById<TextView>(R.id.delete).text = getString(R.string.delete)


        super.onConfigurationChanged(newConfig)
    }
}
