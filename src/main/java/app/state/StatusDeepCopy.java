/*
 * Holds a FileItem list and offers a deep copy made by writing itself to JSON with Gson and
 * reading that back.
 */
package app.state;

import app.model.FileItem;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class StatusDeepCopy {
    private ArrayList<FileItem> downList;

    public StatusDeepCopy(ArrayList<FileItem> downList) {
        Intrinsics.checkNotNullParameter(downList, "downList");
        // Kept by reference, so the owner's later edits show through here until deepCopy is used.
        this.downList = downList;
    }

    public final StatusDeepCopy deepCopy() {
        // By default Gson leaves null fields out of the JSON, and they come back null in the copy.
        String json = new Gson().toJson(this, StatusDeepCopy.class);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this, EBStatusDeepCopy::class.java)");
        return new Gson().fromJson(json, StatusDeepCopy.class);
    }

    public final ArrayList<FileItem> getDownList() {
        return this.downList;
    }
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof StatusDeepCopy) {
                StatusDeepCopy that = (StatusDeepCopy)other;
                // Lists match element by element. Since FileItem has no equals, a deep copy
                // holding items never equals its source.
                if (Intrinsics.areEqual(this.downList, that.downList)) {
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
        ArrayList<FileItem> list = this.downList;
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "EBStatusDeepCopy(downList=" + this.downList + ")";
    }
}
