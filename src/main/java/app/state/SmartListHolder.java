/*
 * Wraps one FileItem list and can produce a fully separate copy of it through a Gson round trip.
 * Equality and hashing follow the list.
 */
package app.state;

import app.model.FileItem;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SmartListHolder {
    private ArrayList<FileItem> downList;
    public SmartListHolder(ArrayList<FileItem> downList) {
        Intrinsics.checkNotNullParameter(downList, "downList");
        this.downList = downList;
    }

    public final SmartListHolder deepCopy() {
        // Serialising to JSON and parsing back builds new list and FileItem objects, so the copy
        // shares no mutable state with this one.
        String json = new Gson().toJson(this, SmartListHolder.class);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this, EBSmartDeepCopy::class.java)");
        // The parsed items are not equal to the originals, because FileItem compares by identity,
        // unless the list is empty.
        return new Gson().fromJson(json, SmartListHolder.class);
    }


    public final ArrayList<FileItem> getDownList() {
        return this.downList;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SmartListHolder) {
                SmartListHolder that = (SmartListHolder)other;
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
        return "EBSmartDeepCopy(downList=" + this.downList + ")";
    }
}
