/*
 * Value object for one deletion outcome: two flags, the item's list position and the affected
 * FileItem, with equality, hashing and text over all four.
 */
package app.state;

import app.model.FileItem;

import kotlin.jvm.internal.Intrinsics;

public final class StatusDeleted {
    private boolean isAvailableDown;
    private boolean isDownloadedDel;
    /**
     * A plain int with no range check; the caller decides what it indexes.
     */
    private int itemPosition;
    private FileItem fileDetails;

    public StatusDeleted(boolean isAvailableDown, boolean isDownloadedDel, int itemPosition, FileItem fileDetails) {
        // Only fileDetails can be null, so only it is checked; the other three are primitives.
        Intrinsics.checkNotNullParameter(fileDetails, "fileDetails");
        this.isAvailableDown = isAvailableDown;
        this.isDownloadedDel = isDownloadedDel;
        this.itemPosition = itemPosition;
        this.fileDetails = fileDetails;
    }

    public final FileItem getFileDetails() {
        return this.fileDetails;
    }

    public final int getItemPosition() {
        return this.itemPosition;
    }
    public final boolean isAvailableDown() {
        return this.isAvailableDown;
    }

    public final boolean isDownloadedDel() {
        return this.isDownloadedDel;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof StatusDeleted) {
                StatusDeleted that = (StatusDeleted)other;
                // fileDetails matches only when it is the same FileItem object, since FileItem
                // keeps identity equals.
                if (this.isAvailableDown == that.isAvailableDown && this.isDownloadedDel == that.isDownloadedDel && this.itemPosition == that.itemPosition && Intrinsics.areEqual(this.fileDetails, that.fileDetails)) {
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
        // For example, with true, false and position 2: 1 times 31 is 31, (31+0) times 31 is 961,
        // and (961+2) times 31 is 29853. The hash of fileDetails is then added.
        int result = this.isAvailableDown ? 1 : 0;

        result = result * 31;
        result = (result + (this.isDownloadedDel ? 1 : 0)) * 31;
        result = (result + this.itemPosition) * 31;
        FileItem details = this.fileDetails;
        return result + (details != null ? details.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The output begins with the EBStatusDeleted( label.
        return "EBStatusDeleted(isAvailableDown=" + this.isAvailableDown + ", isDownloadedDel=" + this.isDownloadedDel + ", itemPosition=" + this.itemPosition + ", fileDetails=" + this.fileDetails + ")";
    }
}
