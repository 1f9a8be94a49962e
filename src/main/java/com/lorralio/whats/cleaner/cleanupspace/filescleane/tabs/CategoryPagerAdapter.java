/*
 * Builds the tab pages for one file category. getCount gives two pages, received then sent, for
 * most categories, and one page for "Stickers", "Status" and "Voice". getItem puts a
 * MediaFilesFragment over receivedPath on page 0 and a FileCategoryFragment over sentPath on page
 * 1. getPageTitle labels those pages from string resources. All three methods decide by comparing
 * category against the same exact, case-sensitive names, so a new category has to be added to each
 * of them to stay consistent.
 */
package com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorralio.whats.cleaner.cleanupspace.filescleane.R;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Matched case-sensitively against fixed names. Any other value gives two pages whose
     * fragments are the "Images" ones.
     */
    private final String category;
    private final String receivedPath;
    private final String sentPath;
    Context context;

    CategoryPagerAdapter(FragmentManager fm, String category, String receivedPath, String sentPath, Context context) {
        super(fm);
        this.category = category;
        this.receivedPath = receivedPath;
        this.sentPath = sentPath;
        this.context = context;
    }

    @Override
    public int getCount() {
        // For example, "Videos" gives 2 pages and "Voice" gives 1.
        return !this.category.equals("Stickers") && !this.category.equals("Status") && !this.category.equals("Voice")?2:1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                // "Stickers" and "Status" show an empty title on their single tab, while "Voice"
                // still shows the received title.
                return (CharSequence)(!this.category.equals("Stickers") && !this.category.equals("Status")?this.context.getString(R.string.received):"");
            case 1:
                return this.context.getString(R.string.sent);
            default:
                return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The name is first mapped to an id. An unmatched name keeps -1 and reaches the default
        // branch, which builds the same pair of fragments as "Images".
        byte category_id = -1;
        switch(this.category) {
            case "GIFs":
                category_id = 2;
                break;
            case "Audios":
                category_id = 4;
                break;
            case "Voice":
                category_id = 7;
                break;
            case "Stickers":
                category_id = 5;
                break;
            case "Status":
                category_id = 6;
                break;
            case "Documents":
                category_id = 3;
                break;
            case "Videos":
                category_id = 1;
                break;
            case "Images":
                category_id = 0;
                break;
        }

        switch(category_id) {
            case 0:
                // For example, "Images" at position 0 gives MediaFilesFragment("Images",
                // receivedPath), and at position 1 gives FileCategoryFragment("Images", sentPath).
                return position != 1?MediaFilesFragment.newInstance("Images", this.receivedPath):FileCategoryFragment.newInstance("Images", this.sentPath);
            case 1:
                return position != 1?MediaFilesFragment.newInstance("Videos", this.receivedPath):FileCategoryFragment.newInstance("Videos", this.sentPath);
            case 2:
                return position != 1?MediaFilesFragment.newInstance("GIFs", this.receivedPath):FileCategoryFragment.newInstance("GIFs", this.sentPath);
            case 3:
                return position != 1?MediaFilesFragment.newInstance("Documents", this.receivedPath):FileCategoryFragment.newInstance("Documents", this.sentPath);
            case 4:
                return position != 1?MediaFilesFragment.newInstance("Audios", this.receivedPath):FileCategoryFragment.newInstance("Audios", this.sentPath);
            case 5:
                // Single-page categories ignore position, which matches getCount returning 1 for
                // them.
                return MediaFilesFragment.newInstance("Stickers", this.receivedPath);
            case 6:
                return MediaFilesFragment.newInstance("Status", this.receivedPath);
            case 7:
                return MediaFilesFragment.newInstance("Voice", this.receivedPath);
            default:
                return position != 1?MediaFilesFragment.newInstance("Images", this.receivedPath):FileCategoryFragment.newInstance("Images", this.sentPath);
        }
    }
}
