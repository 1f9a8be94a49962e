/*
 * Row holder for the pagination spinner. It finds the progress bar once, so the adapter can show
 * it on each bind.
 */
package app.filelist.holder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

import kotlin.jvm.internal.Intrinsics;

final class LoadingViewHolder extends RecyclerView.ViewHolder{
    private ProgressBar progressBar;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Null if the inflated layout lacks this id.
        progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar);
    }

    public final ProgressBar getProgressBar() {
        return progressBar;
    }
}
