package com.lorralio.whats.cleaner.cleanupspace.filescleane.tabs;

/**
 * State of the category screen that outlives one fragment; reset when the screen is left.
 */
public class TabState {
    public static boolean sortEnabled = false;
}
