/*
 * Lets a component hand out the PostDataSource it uses.
 */
package com.alrotra.sweebble.db;

public interface SQLActivity {
    public PostDataSource getDB();
}
