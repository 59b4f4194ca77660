package com.alrotra.sweebble.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * A comment on a post; its #tags and @mentions are read by the backend when it is saved.
 */
@ParseClassName("Comment")
public class Comment extends ParseObject {

    public ParseUser getAuthor() {
        return getParseUser("author");
    }

    public void setAuthor(ParseUser author) {
        put("author", author);
    }

    public String getComment() {
        return getString("comment");
    }

    public void setComment(String comment) {
        put("comment", comment);
    }

    public void setPost(Post post) {
        put("post", post);
    }
}
