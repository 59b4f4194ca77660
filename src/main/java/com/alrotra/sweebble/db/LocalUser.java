/*
 * Stores a user's id, icon URL, display name, username and follow flags. Only id, icon, name and
 * username go through the Parcel. After a round trip, following and requested return to false.
 */
package com.alrotra.sweebble.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable copy of a user, built from a ParseUser, from JSON or from a Parcel.
 */
public class LocalUser implements Parcelable {
    public String id;
    public String icon;
    public String name;
    public String username;
    public boolean following;
    public boolean requested = false;

    public LocalUser() {}

    public LocalUser(ParseUser user) {
        id = user.getObjectId();
        // The icon URL is read only when the field exists and holds a file; otherwise icon stays
        // null.
        if (user.has("icon") && user.getParseFile("icon") != null)
            icon = user.getParseFile("icon").getUrl();
        name = user.getString("name");
        username = user.getUsername();
        // requested is true only when "pending" exists and is true.
        requested = user.has("pending") && user.getBoolean("pending");
    }

    public LocalUser(Parcel source) {readFromParcel(source);}

    public LocalUser(JSONObject obj) {
        // If objectId, name or username is missing, filling stops at that key after the trace is
        // printed. For example, a missing "name" leaves name and username null, while id and icon
        // are already set.
        try {
            id = obj.getString("objectId");
            if (obj.has("icon"))
                icon = obj.getJSONObject("icon").getString("url");
            name = obj.getString("name");
            username = obj.getString("username");
            requested = obj.has("pending") && obj.getBoolean("pending");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These reads must follow the order of the four writeString calls in writeToParcel.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        icon = in.readString();
        name = in.readString();
        username = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(username);

    }

    public static final Creator CREATOR = new Creator() {
        public LocalUser createFromParcel(Parcel source) {return new LocalUser(source);}
        public LocalUser[] newArray(int size) {return new LocalUser[size];}
    };
}
