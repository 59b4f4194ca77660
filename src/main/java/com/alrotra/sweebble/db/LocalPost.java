/*
 * Keeps a post's id, media URLs, author, like and comment counts, color and creation time as plain
 * fields. Three sources fill it: a Parse Post, a JSONObject from the backend, or a Parcel. The
 * JSON path reads dates with the shared sdf formatter and keeps only the author's objectId. The
 * Post path builds a full LocalUser, but only when the author has a name. writeToParcel and
 * readFromParcel must list the fields in the same order.
 */
package com.alrotra.sweebble.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrotra.sweebble.parse.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPost implements Parcelable {

    /**
     * This instance is shared by every JSON parse. The pattern stops at seconds, so any text after
     * that is not read, and the time is taken in UTC, the zone that the backend writes.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    static {
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String id;
    public String thumbnail;
    public String photo;
    public String video;
    public LocalUser author;
    public int likes;
    public long created;
    public int color;
    /**
     * None of the constructors sets localId; it is only carried through the Parcel.
     */
    public long localId;
    public int likeSeconds;
    public int comments;

    public LocalPost() {
    }

    public LocalPost(Post post) {
        id = post.getObjectId();
        thumbnail = post.getPhotoPreview().getUrl();
        photo = post.getPhotoFile().getUrl();
        if (post.getVideoFile() != null)
            video = post.getVideoFile().getUrl();
        color = post.getColor();
        created = post.getCreatedAt().getTime();
        likes = post.getLikeCount();
        // The author stays null unless the post has one and that author has a "name" key.
        if (post.has("author") && post.getAuthor().has("name")) {
            author = new LocalUser(post.getAuthor());
        }
        // likeSeconds is filled from the "like_time" key.
        likeSeconds = post.getInt("like_time");
        comments = post.getInt("comments");

    }

    public LocalPost(Parcel source) {
        readFromParcel(source);
    }

    public LocalPost(JSONObject obj) throws JSONException {
        id = obj.getString("objectId");
        thumbnail = obj.getJSONObject("photo_preview").getString("url");
        photo = obj.getJSONObject("photo").getString("url");
        if (obj.has("video"))
            video = obj.getJSONObject("video").getString("url");
        // Missing color, likes, like_time and comments default to 0. A missing objectId,
        // photo_preview or photo throws JSONException to the caller instead.
        color = obj.optInt("color", 0);
        // If createdAt cannot be parsed, the error is only printed and created stays 0. A value
        // with a fractional-second suffix still parses, because parse stops after the seconds.
        try {
            created = sdf.parse(obj.getString("createdAt")).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        likes = obj.optInt("likes", 0);
        if (obj.has("author")) {
            // This author carries only an id; its name, username and icon stay null.
            author = new LocalUser();
            author.id = obj.getJSONObject("author").getString("objectId");
        }
        likeSeconds = obj.optInt("like_time", 0);
        comments = obj.optInt("comments", 0);
    }

    @Override
    public boolean equals(Object o) {
        // Two posts are equal when their ids match, whatever their other fields hold.
        return id.equals(((LocalPost)o).id);
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them, or they shift into
     * the wrong places.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        thumbnail = in.readString();
        photo = in.readString();
        video = in.readString();
        author = in.readParcelable(LocalUser.class.getClassLoader());
        likes = in.readInt();
        created = in.readLong();
        color = in.readInt();
        localId = in.readLong();
        likeSeconds = in.readInt();
        comments = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumbnail);
        dest.writeString(photo);
        dest.writeString(video);
        dest.writeParcelable(author, flags);
        dest.writeInt(likes);
        dest.writeLong(created);
        dest.writeInt(color);
        dest.writeLong(localId);
        dest.writeInt(likeSeconds);
        dest.writeInt(comments);
    }

    public static final Creator CREATOR = new Creator() {
        public LocalPost createFromParcel(Parcel source) {return new LocalPost(source);}
        public LocalPost[] newArray(int size) {return new LocalPost[size];}
    };
}
