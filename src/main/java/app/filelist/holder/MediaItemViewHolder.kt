/*
 * Shows a preview for one file row in a RecyclerView list, choosing how to draw the thumbnail from
 * the file's extension. Bitmaps and drawable resources go through Glide at a square size, while
 * other files have Glide load their path. MP3 and M4A files first try their embedded artwork and
 * fall back to an audio icon. The bind method must set thumbnailSize before either size-reading
 * helper runs, and it resets the play, selection and fullscreen overlays on every call because
 * holders are reused.
 */
package app.filelist.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_activity.SmartDeleteActivity
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.FileUtils

import app.model.FileItem

import java.io.File

class MediaItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val thumbnail: ImageView
    private val playIcon: ImageView
    private val checkBox: ImageView
    private val fullscreenIcon: ImageView
    /**
     * Holds -1 until the first bind replaces it with the _80sdp dimension in pixels.
     */
    private var thumbnailSize = -1
    /**
     * Reads the embedded picture synchronously on the calling thread, so binding an audio row
     * waits for the file to be opened and decoded.
     */
    private fun loadEmbeddedArtwork(context: Context, uri: Uri): Bitmap? {
        val mediaMetadataRetriever: MediaMetadataRetriever = MediaMetadataRetriever()
        // Default options decode the picture at its full stored size; scaling happens later in
        // Glide.
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // A file that cannot be read gets no artwork, so the row shows the audio icon
        return try {
            mediaMetadataRetriever.setDataSource(context.applicationContext, uri)
            val data: ByteArray? = mediaMetadataRetriever.embeddedPicture
            // The result is also null when the bytes are not a decodable image, which sends bind
            // to the audio icon as well.
            if (data != null) BitmapFactory.decodeByteArray(data, 0, data.size, options) else null
        } catch (e: Exception) {
            null
        } finally {
            // Runs on success, on a caught exception and when no picture exists, so the retriever
            // is released on every path.
            mediaMetadataRetriever.release()
        }
    }

    private fun loadBitmapIntoView(imageView: ImageView, bitmap: Bitmap?) {
        val size: Int = thumbnailSize
        // Both width and height use the same size, so an 80sdp dimension of 80 pixels requests an
        // 80 by 80 image.
        Glide.with(imageView.context).load(bitmap).override(size, size).placeholder(R.drawable.empity_images).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
    }

    private fun showResourceIcon(imageView: ImageView, id: Int) {
        val size: Int = thumbnailSize
        // Same request as for a bitmap, but the source is a drawable resource id.
        Glide.with(imageView.context).load(id).override(size, size).placeholder(R.drawable.empity_images).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
    }

    private fun loadFileThumbnail(context: Context, imageView: ImageView, fileItem: FileItem) {
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(fileItem.path)
        builder.thumbnail(0.3f)
        // The options built by FileUtils are applied before the request is started on the view.
        builder.apply(FileUtils.Companion.buildImageRequestOptions(context)).into(imageView)
    }

    fun bind(context: Context, fileItem: FileItem) {
        try {
            // The dimension is read again on each bind, and toInt truncates, so 80.6 pixels
            // becomes 80.
            thumbnailSize = context.resources.getDimension(R.dimen._80sdp).toInt()
            val file: File = File(fileItem.path)
            // Hidden first so a reused holder does not keep the icon from a previous row; each
            // branch that needs it shows it again.
            playIcon.visibility = View.GONE
            if (fileItem.isSelected()) {
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
            // The GIF and MP4 branches hide this icon again even when the check passes.
            if (SmartDeleteActivity.isActive()) {
                fullscreenIcon.visibility = View.VISIBLE
            } else {
                fullscreenIcon.visibility = View.GONE
            }
            // The extension is the text after the last dot and is matched case-sensitively, so
            // "photo.JPG" misses the image branch and goes to the else branch.
            when (file.extension) {
                "aac" -> {
                    playIcon.visibility = View.VISIBLE
                    showResourceIcon(thumbnail, R.drawable.img_fill_voice)
                }
                "gif" -> {
                    fullscreenIcon.visibility = View.GONE
                    playIcon.visibility = View.VISIBLE
                    loadFileThumbnail(context, thumbnail, fileItem)
                }
                "jpeg", "jpg", "png", "webp" -> loadFileThumbnail(context, thumbnail, fileItem)
                "m4a" -> {
                    playIcon.visibility = View.VISIBLE
                    val fromFile: Uri = Uri.fromFile(file)
                    val loadEmbeddedArtwork: Bitmap? = loadEmbeddedArtwork(context, fromFile)
                    if (loadEmbeddedArtwork == null) {
                        showResourceIcon(thumbnail, R.drawable.img_fill_audio)
                    } else {
                        loadBitmapIntoView(thumbnail, loadEmbeddedArtwork)
                    }
                }
                "mp3" -> {
                    playIcon.visibility = View.VISIBLE
                    val fromFile: Uri = Uri.fromFile(file)
                    val loadEmbeddedArtwork: Bitmap? = loadEmbeddedArtwork(context, fromFile)
                    if (loadEmbeddedArtwork == null) {
                        showResourceIcon(thumbnail, R.drawable.img_fill_audio)
                    } else {
                        loadBitmapIntoView(thumbnail, loadEmbeddedArtwork)
                    }
                }
                "mp4" -> {
                    fullscreenIcon.visibility = View.GONE
                    playIcon.visibility = View.VISIBLE
                    loadFileThumbnail(context, thumbnail, fileItem)
                }
                "ogg", "opus" -> {
                    playIcon.visibility = View.VISIBLE
                    showResourceIcon(thumbnail, R.drawable.img_fill_voice)
                }
                "pdf" -> showResourceIcon(thumbnail, R.drawable.pdf)
                "doc", "docx", "ppt", "pptx", "txt", "xls", "xlsx" -> showResourceIcon(thumbnail, R.drawable.doc)
                else -> loadFileThumbnail(context, thumbnail, fileItem)
            }
        } catch (e: Exception) {
            // failures while binding the preview are ignored
        }
    }

    fun getFullscreenIcon(): ImageView {
        return fullscreenIcon
    }

    fun getThumbnail(): ImageView {
        return thumbnail
    }

    fun getPlayIcon(): ImageView {
        return playIcon
    }

    init {
        // Views are looked up once per holder. A layout missing any of these ids makes
        // construction fail on Kotlin's null check.
        thumbnail = itemView.findViewById<ImageView>(R.id.image)
        playIcon = itemView.findViewById<ImageView>(R.id.image_play_icon)
        checkBox = itemView.findViewById<ImageView>(R.id.checkbox)
        fullscreenIcon = itemView.findViewById<ImageView>(R.id.img_fullscreen)
    }
}
