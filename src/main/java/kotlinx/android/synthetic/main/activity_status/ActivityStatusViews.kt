package kotlinx.android.synthetic.main.activity_status

import android.app.Activity
import android.widget.TextView
import com.lorralio.whats.cleaner.cleanupspace.filescleane.R

/** The views of activity_status that are read by their id names. */
val Activity.txt_available: TextView get() = findViewById(R.id.txt_available)
val Activity.txt_downloaded: TextView get() = findViewById(R.id.txt_downloaded)
val Activity.txt_share: TextView get() = findViewById(R.id.txt_share)
val Activity.txt_delete: TextView get() = findViewById(R.id.txt_delete)
