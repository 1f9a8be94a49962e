/*
 * Value object carrying a completion flag and ten FileItem lists, with equality, hashing and text
 * built from every field. The constructor rejects null lists and keeps the given references. Later
 * changes the owner makes to those lists therefore show up in equals, hashCode and toString. Only
 * the completion flag has a getter here.
 */
package app.state;

import app.model.FileItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class DataEvent {
    private boolean isCompleted;

    private ArrayList<FileItem> weeklyList;
    private ArrayList<FileItem> monthlyList;
    private ArrayList<FileItem> yearlyList;
    private ArrayList<FileItem> weeklyLastList;
    private ArrayList<FileItem> monthlyLastList;
    private ArrayList<FileItem> yearlyLastList;
    private ArrayList<FileItem> less5List;
    private ArrayList<FileItem> less10List;
    private ArrayList<FileItem> less20List;
    private ArrayList<FileItem> greater20List;

    public DataEvent(boolean isCompleted,
                     ArrayList<FileItem> weeklyList,
                     ArrayList<FileItem> monthlyList,
                     ArrayList<FileItem> yearlyList,
                     ArrayList<FileItem> weeklyLastList,
                     ArrayList<FileItem> monthlyLastList,
                     ArrayList<FileItem> yearlyLastList,
                     ArrayList<FileItem> less5List,
                     ArrayList<FileItem> less10List,
                     ArrayList<FileItem> less20List,
                     ArrayList<FileItem> greater20List) {
        // Each check throws at once on a null list, before any field is assigned.
        Intrinsics.checkNotNullParameter(weeklyList, "weeklyList");
        Intrinsics.checkNotNullParameter(monthlyList, "monthlyList");
        Intrinsics.checkNotNullParameter(yearlyList, "yearlyList");
        Intrinsics.checkNotNullParameter(weeklyLastList, "weeklyLastList");
        Intrinsics.checkNotNullParameter(monthlyLastList, "monthlyLastList");
        Intrinsics.checkNotNullParameter(yearlyLastList, "yearlyLastList");
        Intrinsics.checkNotNullParameter(less5List, "less5List");
        Intrinsics.checkNotNullParameter(less10List, "less10List");
        Intrinsics.checkNotNullParameter(less20List, "less20List");
        Intrinsics.checkNotNullParameter(greater20List, "greater20List");
        this.isCompleted = isCompleted;
        // Stored by reference, not copied.
        this.weeklyList = weeklyList;
        this.monthlyList = monthlyList;
        this.yearlyList = yearlyList;
        this.weeklyLastList = weeklyLastList;
        this.monthlyLastList = monthlyLastList;
        this.yearlyLastList = yearlyLastList;
        this.less5List = less5List;
        this.less10List = less10List;
        this.less20List = less20List;
        this.greater20List = greater20List;
    }

    /**
     * The only field exposed by a getter; in this class the lists are read only by equals,
     * hashCode and toString.
     */
    public final boolean isCompleted() {
        return this.isCompleted;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is tested first as a shortcut. Otherwise the other object must be a DataEvent
        // with equal fields.
        if (this != other) {
            if (other instanceof DataEvent) {
                DataEvent that = (DataEvent)other;
                // Intrinsics.areEqual is a null-safe equals, and list equality compares elements
                // in order. Since FileItem has no equals override, two lists match only when they
                // hold the same FileItem objects.
                if (this.isCompleted == that.isCompleted && Intrinsics.areEqual(this.weeklyList, that.weeklyList) && Intrinsics.areEqual(this.monthlyList, that.monthlyList) && Intrinsics.areEqual(this.yearlyList, that.yearlyList) && Intrinsics.areEqual(this.weeklyLastList, that.weeklyLastList) && Intrinsics.areEqual(this.monthlyLastList, that.monthlyLastList) && Intrinsics.areEqual(this.yearlyLastList, that.yearlyLastList) && Intrinsics.areEqual(this.less5List, that.less5List) && Intrinsics.areEqual(this.less10List, that.less10List) && Intrinsics.areEqual(this.less20List, that.less20List) && Intrinsics.areEqual(this.greater20List, that.greater20List)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds each field in with a multiplier of 31, in the same field order as equals, so equal
        // events get equal hashes; int overflow simply wraps.
        int result = this.isCompleted ? 1 : 0;

        result = result * 31;
        ArrayList<FileItem> list = this.weeklyList;
        // For example, isCompleted true gives 1, and times 31 is 31. Adding an empty weeklyList's
        // hash of 1 gives 32, and times 31 is 992 before monthlyList is added.
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.monthlyList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.yearlyList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.weeklyLastList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.monthlyLastList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.yearlyLastList;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.less5List;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.less10List;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.less20List;
        result = (result + (list != null ? list.hashCode() : 0)) * 31;
        list = this.greater20List;
        // The last field is added without a further multiply, as in the usual fold.
        return result + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The output begins with the EBSmartDelete( label rather than the class name, so search
        // logs for that label.
        return "EBSmartDelete(isCompleted=" + this.isCompleted + ", weeklyList=" + this.weeklyList + ", monthlyList=" + this.monthlyList + ", yearlyList=" + this.yearlyList + ", weeklyLastList=" + this.weeklyLastList + ", monthlyLastList=" + this.monthlyLastList + ", yearlyLastList=" + this.yearlyLastList + ", less5List=" + this.less5List + ", less10List=" + this.less10List + ", less20List=" + this.less20List + ", greater20List=" + this.greater20List + ")";
    }
}
