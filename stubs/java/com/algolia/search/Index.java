// A stand-in for the search client library's com.algolia.search.Index, written from its callers
// SearchFragment, MediaViewActivity and SweebbleApplication. Instead of the hosted search
// service it reads the app's backend through the Parse SDK and answers in the service's JSON
// shape.
package com.algolia.search;

import android.os.Handler;
import android.os.Looper;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A searchable index. "sweeb_users" holds the users (class _User), matched when their username
 * or name contains the query text, ignoring case; "sweeb_posts" holds the posts (class Post),
 * matched when one of their tags contains it, ignoring case. Any other index has no hits.
 * <p>
 * The answer is {"hits": [...], "nbHits": n, "query": text}, at most HITS_PER_PAGE hits. A user
 * hit carries objectId, username, name and icon ({"__type": "File", "name", "url"}). A post hit
 * carries objectId, createdAt, author (a pointer with objectId), photo, photo_preview, video
 * (files as above), color, likes, like_time, comments and tags, plus
 * _highlightResult.tags: one entry per tag, in order, with "value" (the tag with each match
 * wrapped in &lt;em&gt;&lt;/em&gt;), "matchLevel" ("full" when the tag is the text, "partial"
 * when it contains it, "none" otherwise) and "matchedWords".
 */
public class Index {

    public static final String USERS = "sweeb_users";
    public static final String POSTS = "sweeb_posts";
    /** As many hits as the hosted service gives by default. */
    static final int HITS_PER_PAGE = 20;
    /** How many of the newest posts with tags are looked through for a post search. */
    static final int POSTS_SCANNED = 1000;

    /** Searches run one after another, so their answers come in the order they were asked. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "search");
        t.setDaemon(true);
        return t;
    });

    private final APIClient client;
    private final String indexName;

    Index(APIClient client, String indexName) {
        this.client = client;
        this.indexName = indexName;
    }

    public String getIndexName() {
        return indexName;
    }

    /**
     * Searches in the background and answers the listener on the main thread, with searchResult
     * or, on any failure, searchError.
     */
    public void searchASync(final Query query, final IndexListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final JSONObject results = search(query);
                main.post(() -> listener.searchResult(Index.this, query, results));
            } catch (Exception e) {
                final AlgoliaException error = new AlgoliaException(String.valueOf(e.getMessage()));
                main.post(() -> listener.searchError(Index.this, query, error));
            }
        });
    }

    private JSONObject search(Query query) throws Exception {
        String text = query.getQueryString() == null ? "" : query.getQueryString();
        JSONArray hits;
        if (USERS.equals(indexName)) {
            hits = searchUsers(text);
        } else if (POSTS.equals(indexName)) {
            hits = searchPosts(text);
        } else {
            hits = new JSONArray();
        }
        JSONObject results = new JSONObject();
        results.put("hits", hits);
        results.put("nbHits", hits.length());
        results.put("query", text);
        return results;
    }

    private JSONArray searchUsers(String text) throws Exception {
        String regex = Pattern.quote(text);
        List<ParseQuery<ParseUser>> either = new ArrayList<ParseQuery<ParseUser>>();
        either.add(ParseUser.getQuery().whereMatches("username", regex, "i"));
        either.add(ParseUser.getQuery().whereMatches("name", regex, "i"));
        ParseQuery<ParseUser> q = ParseQuery.or(either);
        q.orderByAscending("username");
        q.setLimit(HITS_PER_PAGE);

        JSONArray hits = new JSONArray();
        for (ParseUser user : q.find()) {
            JSONObject hit = new JSONObject();
            hit.put("objectId", user.getObjectId());
            hit.put("username", user.getUsername());
            hit.put("name", user.getString("name"));
            putFile(hit, user, "icon");
            hits.put(hit);
        }
        return hits;
    }

    private JSONArray searchPosts(String text) throws Exception {
        // Tags are matched here rather than by the backend, which cannot match a pattern against
        // the elements of an array on every database.
        ParseQuery<ParseObject> q = ParseQuery.getQuery("Post");
        q.whereExists("tags");
        q.whereExists("photo");
        q.whereExists("photo_preview");
        q.orderByDescending("createdAt");
        q.setLimit(POSTS_SCANNED);

        JSONArray hits = new JSONArray();
        for (ParseObject post : q.find()) {
            List<Object> tags = post.getList("tags");
            if (tags == null) {
                continue;
            }
            JSONArray tagArray = new JSONArray();
            JSONArray highlights = new JSONArray();
            boolean matched = false;
            for (Object tag : tags) {
                String value = String.valueOf(tag);
                JSONObject highlight = highlight(value, text);
                matched |= !"none".equals(highlight.getString("matchLevel"));
                tagArray.put(value);
                highlights.put(highlight);
            }
            if (!matched && text.length() > 0) {
                continue;
            }

            JSONObject hit = new JSONObject();
            hit.put("objectId", post.getObjectId());
            if (post.getCreatedAt() != null) {
                hit.put("createdAt", isoDate(post.getCreatedAt()));
            }
            ParseObject author = post.getParseObject("author");
            if (author != null) {
                JSONObject pointer = new JSONObject();
                pointer.put("__type", "Pointer");
                pointer.put("className", "_User");
                pointer.put("objectId", author.getObjectId());
                hit.put("author", pointer);
            }
            putFile(hit, post, "photo");
            putFile(hit, post, "photo_preview");
            putFile(hit, post, "video");
            putNumber(hit, post, "color");
            putNumber(hit, post, "likes");
            putNumber(hit, post, "like_time");
            putNumber(hit, post, "comments");
            hit.put("tags", tagArray);
            JSONObject highlightResult = new JSONObject();
            highlightResult.put("tags", highlights);
            hit.put("_highlightResult", highlightResult);

            hits.put(hit);
            if (hits.length() == HITS_PER_PAGE) {
                break;
            }
        }
        return hits;
    }

    /**
     * The highlight of one tag: each occurrence of text in it, ignoring case, wrapped in
     * &lt;em&gt;&lt;/em&gt; with the tag's own case kept.
     */
    static JSONObject highlight(String tag, String text) throws JSONException {
        StringBuilder value = new StringBuilder();
        boolean found = false;
        int n = text.length();
        int i = 0;
        while (i < tag.length()) {
            if (n > 0 && tag.regionMatches(true, i, text, 0, n)) {
                value.append("<em>").append(tag, i, i + n).append("</em>");
                found = true;
                i += n;
            } else {
                value.append(tag.charAt(i));
                i++;
            }
        }
        JSONObject highlight = new JSONObject();
        highlight.put("value", value.toString());
        JSONArray matchedWords = new JSONArray();
        if (!found) {
            highlight.put("matchLevel", "none");
        } else {
            highlight.put("matchLevel", tag.equalsIgnoreCase(text) ? "full" : "partial");
            matchedWords.put(text.toLowerCase(Locale.ROOT));
        }
        highlight.put("matchedWords", matchedWords);
        return highlight;
    }

    private static void putFile(JSONObject hit, ParseObject object, String key)
            throws JSONException {
        ParseFile file = object.getParseFile(key);
        if (file != null && file.getUrl() != null) {
            JSONObject json = new JSONObject();
            json.put("__type", "File");
            json.put("name", file.getName());
            json.put("url", file.getUrl());
            hit.put(key, json);
        }
    }

    private static void putNumber(JSONObject hit, ParseObject object, String key)
            throws JSONException {
        Object value = object.get(key);
        if (value instanceof Number) {
            hit.put(key, value);
        }
    }

    /** A date as the backend writes it in JSON: ISO 8601 in UTC, with milliseconds. */
    private static String isoDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
