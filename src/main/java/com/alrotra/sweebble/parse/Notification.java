package com.alrotra.sweebble.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * Something that happened to its owner, made by the backend; the types are those of
 * PushBroadcastReceiver.
 */
@ParseClassName("Notification")
public class Notification extends ParseObject {

    public int getType() {
        return getInt("type");
    }

    public ParseUser getInitiator() {
        return getParseUser("initiator");
    }

    public Post getPost() {
        return (Post) getParseObject("post");
    }
}
