/*
 * Runs once per process before any activity starts. It registers the three ParseObject subclasses,
 * reads the app's manifest meta-data and initializes Parse from three of its strings. It then
 * opens two search indexes, which other code reaches through the public fields.
 */
package com.alrotra.sweebble;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alrotra.sweebble.parse.Comment;
import com.alrotra.sweebble.parse.Notification;
import com.alrotra.sweebble.parse.Post;
import com.algolia.search.APIClient;
import com.algolia.search.Index;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Connects the backend, whose application id, client key and server come from the manifest's
 * meta-data, and holds the search indexes of users and posts.
 */
public class SweebbleApplication extends Application {

    public Index userIndex;
    public Index postIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses are registered before Parse.initialize, so results of the matching classes
        // come back as Post, Comment and Notification.
        ParseObject.registerSubclass(Post.class);
        ParseObject.registerSubclass(Comment.class);
        ParseObject.registerSubclass(Notification.class);

        Bundle meta;
        try {
            meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked exception, so a failed lookup ends startup instead of going on
            // with meta unset.
            throw new IllegalStateException(e);
        }
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(meta.getString("com.parse.APPLICATION_ID"))
                .clientKey(meta.getString("com.parse.CLIENT_KEY"))
                .server(meta.getString("com.parse.SERVER_URL"))
                .build());

        APIClient client = new APIClient(meta.getString("com.parse.APPLICATION_ID"), meta.getString("com.parse.CLIENT_KEY"));
        // userIndex and postIndex stay null until this onCreate has run.
        userIndex = client.initIndex("sweeb_users");
        postIndex = client.initIndex("sweeb_posts");
    }
}
