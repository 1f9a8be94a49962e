package app.scan.task;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.activity.MainActivity;
import com.lorralio.whats.cleaner.cleanupspace.filescleane.kotlin_module.kotlin_utils.format.FileSizeFormatter;

import app.scan.model.CategoryItem;
import app.scan.util.FileOpener;
import app.scan.util.PathConfig;
import app.scan.util.SizeCalculator;

import f.a.a.a.a;

import java.io.File;
import java.lang.ref.WeakReference;

public class StorageSizeTask extends AsyncTask<Void, Integer, String> {

    private final static SizeCalculator sizeCalculator = new SizeCalculator();
    private static WeakReference<MainActivity> activityRef;
    PathConfig paths;
    float percentUsed = 0f;


    public StorageSizeTask(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
        paths = new PathConfig(activity);
    }

    @Override
    protected void onPreExecute() {

    }

    /*   scans every category folder for its file count and size, adds the second status folder to the
        status totals and fills the category list  */

    @Override
    protected String doInBackground(Void... voids) {
        try {
            activityRef.get().imagesPath = paths.imagesPath;
            if (sizeCalculator.hasContent(paths.imagesPath, paths.imagesAltPath)) {
                activityRef.get().documentsCount = sizeCalculator.countFiles(paths.imagesPath, paths.imagesAltPath);
                activityRef.get().imagesSize = a.a(new File(paths.imagesPath));
                activityRef.get().extraPath1 = FileSizeFormatter.format(activityRef.get().imagesSize);
            }

            activityRef.get().documentsPath = paths.documentsPath;
            if (sizeCalculator.hasContent(paths.documentsPath, paths.documentsAltPath)) {
                activityRef.get().audiosCount = sizeCalculator.countFiles(paths.documentsPath, paths.documentsAltPath);
                activityRef.get().documentsSize = a.a(new File(paths.documentsPath));
                activityRef.get().extraPath2 = FileSizeFormatter.format(activityRef.get().documentsSize);
            }

            activityRef.get().videosPath = paths.videosPath;
            if (sizeCalculator.hasContent(paths.videosPath, paths.videosAltPath)) {
                activityRef.get().stickersCount = sizeCalculator.countFiles(paths.videosPath, paths.videosAltPath);
                activityRef.get().videosSize = a.a(new File(paths.videosPath));
                activityRef.get().extraPath3 = FileSizeFormatter.format(activityRef.get().videosSize);
            }


            activityRef.get().audiosPath = paths.audiosPath;
            if (sizeCalculator.hasContent(paths.audiosPath, paths.audiosAltPath)) {
                activityRef.get().videosCount = sizeCalculator.countFiles(paths.audiosPath, paths.audiosAltPath);
                activityRef.get().audiosSize = a.a(new File(paths.audiosPath));
                activityRef.get().extraPath4 = FileSizeFormatter.format(activityRef.get().audiosSize);
            }


            activityRef.get().gifsPath = paths.gifsPath;
            if (sizeCalculator.hasContent(paths.gifsPath, paths.gifsAltPath)) {
                activityRef.get().gifsCount = sizeCalculator.countFiles(paths.gifsPath, paths.gifsAltPath);
                activityRef.get().gifsSize = a.a(new File(paths.gifsPath));
                activityRef.get().extraPath5 = FileSizeFormatter.format(activityRef.get().gifsSize);
            }

            activityRef.get().voicePath = paths.voicePath;
            if (sizeCalculator.hasContent(paths.voicePath, paths.voiceAltPath)) {
                activityRef.get().voiceCount = sizeCalculator.countVoiceFiles(paths.voicePath);
                activityRef.get().voiceSize = a.a(new File(paths.voicePath));
                activityRef.get().extraPath6 = FileSizeFormatter.format(activityRef.get().voiceSize);
            }

            activityRef.get().stickersPath = paths.stickersPath;
            if (sizeCalculator.hasContent(paths.stickersPath, null)) {
                activityRef.get().filesCount = sizeCalculator.countFiles(paths.stickersPath, null);
                activityRef.get().stickersSize = a.a(new File(paths.stickersPath));
                activityRef.get().extraPath8 = FileSizeFormatter.format(activityRef.get().stickersSize);
            }


            activityRef.get().statusPath = paths.statusPath;
            if (sizeCalculator.hasContent(paths.statusPath, null)) {
                int status2 = 0;
                long status2size = 0;

                if (new File(paths.statusAltPath).exists()) {
                    status2 = sizeCalculator.countFiles(paths.statusAltPath, null);
                    status2size = a.a(new File(paths.statusAltPath));
                }

                activityRef.get().statusCount = sizeCalculator.countFiles(paths.statusPath, null) + status2;
                activityRef.get().statusSize = a.a(new File(paths.statusPath)) + status2size;
                activityRef.get().extraPath7 = FileSizeFormatter.format(activityRef.get().statusSize);
            }

            activityRef.get().totalSizeLabel = (activityRef.get().imagesSize + activityRef.get().documentsSize + activityRef.get().videosSize + activityRef.get().voiceSize + activityRef.get().gifsSize + activityRef.get().audiosSize +
                    activityRef.get().statusSize + activityRef.get().stickersSize);
            activityRef.get().extraPath9 = FileSizeFormatter.format(activityRef.get().totalSizeLabel);

            activityRef.get().imagesCount = (activityRef.get().documentsCount + activityRef.get().stickersCount + activityRef.get().videosCount + activityRef.get().voiceCount + activityRef.get().gifsCount + activityRef.get().audiosCount + activityRef.get().statusCount + activityRef.get().filesCount);

            activityRef.get().itemList.clear();
            activityRef.get().itemList.add(new CategoryItem("Images", activityRef.get().documentsCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath1, R.drawable.img_images, R.color.green, R.drawable.bg_image_circle, activityRef.get().imagesSize, activityRef.get().imagesPath, false));
            activityRef.get().itemList.add(new CategoryItem("Videos", activityRef.get().stickersCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath3, R.drawable.img_fill_video, R.color.blue, R.drawable.bg_video_circle, activityRef.get().videosSize, activityRef.get().videosPath, false));
            activityRef.get().itemList.add(new CategoryItem("Audios", activityRef.get().videosCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath4, R.drawable.img_fill_audio, R.color.purple, R.drawable.bg_audio_circle, activityRef.get().audiosSize, activityRef.get().audiosPath, false));
            activityRef.get().itemList.add(new CategoryItem("Documents", activityRef.get().audiosCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath2, R.drawable.img_fill_document, R.color.orange, R.drawable.bg_doc_circle, activityRef.get().documentsSize, activityRef.get().documentsPath, false));
            activityRef.get().itemList.add(new CategoryItem("Voice", activityRef.get().voiceCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath6, R.drawable.img_fill_voice, R.color.lightblue, R.drawable.bg_voice_circle, activityRef.get().voiceSize, activityRef.get().voicePath, false));
            activityRef.get().itemList.add(new CategoryItem("GIFs", activityRef.get().gifsCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath5, R.drawable.img_fill_gif, R.color.green, R.drawable.bg_gif_circle, activityRef.get().gifsSize, activityRef.get().gifsPath, false));
            activityRef.get().itemList.add(new CategoryItem("Stickers", activityRef.get().filesCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath8, R.drawable.img_fill_sticker, R.color.green, R.drawable.bg_gif_circle, activityRef.get().stickersSize, activityRef.get().stickersPath, false));
            activityRef.get().itemList.add(new CategoryItem("Status", activityRef.get().statusCount + " " + activityRef.get().getString(R.string.file) + " - " + activityRef.get().extraPath7, R.drawable.img_fill_status, R.color.green, R.drawable.bg_gif_circle, activityRef.get().statusSize, activityRef.get().statusPath, false));

        } catch (Exception e) {
            e.printStackTrace();

        }

        return activityRef.get().extraPath9;
    }


    /*
        shows the total size and file count in the main ui, either in the low usage layout
        or in the data layout together with the used percentage of the phone storage
        */
    @Override
    protected void onPostExecute(String result) {
        try {
            Log.d("__size", "size " + result);
            percentUsed = FileOpener.getPercent(activityRef.get().totalSizeLabel);
            result = result.trim();
            String compact = result.replaceAll("\\s+","");

            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(compact);
            sb.setSpan(new AbsoluteSizeSpan(26, true), compact.length() - 2, compact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (percentUsed < 10) {
                activityRef.get().lowStorageLayout.setVisibility(View.VISIBLE);
                activityRef.get().dataLayout.setVisibility(View.INVISIBLE);
                activityRef.get().totalFilesText.setText(activityRef.get().imagesCount + " " + activityRef.get().getString(R.string.file_found));
                activityRef.get().totalWhatsStorageText.setText(sb);

                String totalStorage = FileOpener.getTotalStorage().trim();
                SpannableStringBuilder sb2 = new SpannableStringBuilder();
                sb2.append(totalStorage);
                sb2.setSpan(new AbsoluteSizeSpan(26, true), totalStorage.length() - 2, totalStorage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                activityRef.get().totalPhoneStorageText.setText(sb2);
            } else {
                activityRef.get().lowStorageLayout.setVisibility(View.INVISIBLE);
                activityRef.get().dataLayout.setVisibility(View.VISIBLE);

                activityRef.get().dataSizeText.setText(sb);
                activityRef.get().filesText.setText(activityRef.get().imagesCount + " " + activityRef.get().getString(R.string.file_found));

                activityRef.get().storageProgress.setProgress(percentUsed, true);
                activityRef.get().spaceText.setText(percentUsed + "%");
                activityRef.get().spaceNumberText.setText(result + "/" + FileOpener.getTotalStorage());
            }

            activityRef.get().deleteLayout.setVisibility(View.GONE);
            activityRef.get().selectedItems.clear();
            activityRef.get().lastUpdateTime = 0;
            activityRef.get().categoryAdapter.refresh();

            /*
                close the progress dialog if one is shown
             */

            if (activityRef.get().progressDialog != null)
                activityRef.get().progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
