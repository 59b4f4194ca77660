/*
 * Typed accessors over the Parse "Post" fields author, photo, photo_preview, video, color and
 * likes, the same keys UploadService writes.
 */
package com.alrotra.sweebble.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * A square photo or short video post on the backend.
 */
@ParseClassName("Post")
public class Post extends ParseObject {

    public ParseUser getAuthor() {
        return getParseUser("author");
    }

    public void setAuthor(ParseUser author) {
        put("author", author);
    }

    public ParseFile getPhotoFile() {
        return getParseFile("photo");
    }

    public ParseFile getPhotoPreview() {
        return getParseFile("photo_preview");
    }

    public ParseFile getVideoFile() {
        // Null for photo posts, which UploadService saves without a video field.
        return getParseFile("video");
    }

    public int getColor() {
        // An opaque RGB int: the photo's average colour, set at upload.
        return getInt("color");
    }

    public int getLikeCount() {
        return getInt("likes");
    }
}
