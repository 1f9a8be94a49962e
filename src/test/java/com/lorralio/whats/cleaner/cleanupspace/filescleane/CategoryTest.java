package com.lorralio.whats.cleaner.cleanupspace.filescleane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs.TabLayoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Before
    public void setUp() {
        Host.setUp(true);
        Host.mediaFolders();
    }

    static TabLayoutActivity open(String category) {
        Intent intent = new Intent().putExtra("category", category);
        TabLayoutActivity activity = Robolectric.buildActivity(TabLayoutActivity.class, intent).setup().get();
        Host.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getView() == null || f.getView().findViewById(R.id.recycler_view) == null
                        || ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter() == null && f.getView().findViewById(R.id.nofiles).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Fragment tab(TabLayoutActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position);
    }

    @Test
    public void browseListsFilesByDateNewestFirst() {
        Host.media("WhatsApp Documents/new.pdf", 2048, 0);
        Host.media("WhatsApp Documents/old.txt", 1024, 1);
        Host.media("WhatsApp Documents/ancient.doc", 3072, 400);
        Host.media("WhatsApp Documents/.nomedia", 0, 0);
        Host.media("WhatsApp Documents/Private/inner.pdf", 5120, 0).setLastModified(System.currentTimeMillis() - 1000);
        Host.media("WhatsApp Documents/Sent/sent.pdf", 4096, 0);
        TabLayoutActivity activity = open("Documents");
        String older = java.text.DateFormat.getDateInstance(1, java.util.Locale.ENGLISH)
                .format(System.currentTimeMillis() - 400 * 86_400_000L);
        assertEquals("[Today, Select all, new.pdf, 2.0KB, pdf, inner.pdf, 5.0KB, Yesterday, Select all, old.txt, 1.0KB, "
                + older + ", Select all, ancient.doc, 3.0KB]", texts(tab(activity, 0).getView()).toString());
        assertEquals("[Today, Select all, sent.pdf, 4.0KB]", texts(tab(activity, 1).getView()).toString());
        assertEquals(View.INVISIBLE, tab(activity, 0).getView().findViewById(R.id.nofiles).getVisibility());
    }

    @Test
    public void voiceNotesAreRenamedAndEmptyFoldersShowTheirPicture() {
        Host.media("WhatsApp Voice Notes/202650/PTT-1.opus", 2048, 0);
        TabLayoutActivity voice = open("Voice");
        assertEquals(1, voice.getSupportFragmentManager().getFragments().size());
        assertEquals("[Today, Select all, PTT-1.ogg, 2.0KB]", texts(tab(voice, 0).getView()).toString());
        assertTrue(new java.io.File(Host.MEDIA, "WhatsApp Voice Notes/202650/PTT-1.ogg").exists());

        TabLayoutActivity stickers = open("Stickers");
        ImageView empty = tab(stickers, 0).getView().findViewById(R.id.nofiles);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(R.drawable.empity_videos, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }
}
