/*
 * Holds a notification as plain fields so it can travel through a Parcel. It is built from a
 * Notification or rebuilt from a Parcel through CREATOR. Notifications can be grouped by nesting
 * others with addSubItem, and that nested list is written and read as a typed list of this same
 * class.
 */
package com.alrotra.sweebble.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrotra.sweebble.parse.Notification;

import java.util.ArrayList;

public class LocalNotification implements Parcelable {
    public int type;
    public long created;
    public boolean read;
    public LocalUser issuer;
    public LocalPost post;
    /**
     * Stays null until addSubItem is first called; a null list survives the Parcel round trip as
     * null.
     */
    public ArrayList<LocalNotification> subNots = null;

    public LocalNotification() {
    }

    public LocalNotification(Notification not) {
        type = not.getType();
        created = not.getCreatedAt().getTime();
        issuer = new LocalUser(not.getInitiator());
        // Without a "post" key the post stays null, and writeParcelable stores that null.
        if (not.has("post"))
            post = new LocalPost(not.getPost());
        // An active notification counts as unread, so read is the inverse of "active".
        read = !(not.getBoolean("active"));
    }

    public LocalNotification(Parcel source) {readFromParcel(source);}

    /**
     * Must read in the same order writeToParcel writes: int, long, byte, issuer, post, then
     * subNots.
     */
    private void readFromParcel(Parcel in) {
        type = in.readInt();
        created = in.readLong();
        read = in.readByte() != 0x00;
        issuer = in.readParcelable(LocalUser.class.getClassLoader());
        post = in.readParcelable(LocalPost.class.getClassLoader());
        subNots = in.createTypedArrayList(CREATOR);
    }

    public void addSubItem(LocalNotification not) {
        if (subNots == null)
            subNots = new ArrayList<>();
        subNots.add(not);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(created);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeParcelable(issuer, flags);
        dest.writeParcelable(post, flags);
        dest.writeTypedList(subNots);
    }

    /**
     * Parcel uses this to rebuild items, including each nested entry read by createTypedArrayList
     * in readFromParcel.
     */
    public static final Creator CREATOR = new Creator() {
        public LocalNotification createFromParcel(Parcel source) {
            return new LocalNotification(source);
        }

        public LocalNotification[] newArray(int size) {
            return new LocalNotification[size];
        }
    };
}
