// A stand-in for the search client library's com.algolia.search.APIClient, written from its
// caller SweebbleApplication. The hosted search service is replaced by queries on the app's own
// backend through the Parse SDK (see Index).
package com.algolia.search;

/**
 * The entry point of the search client, which hands out the indexes by name. The application id
 * and key are kept but not used: the searches go through the Parse SDK, which must be
 * initialized before the first search.
 */
public class APIClient {

    private final String applicationID;
    private final String apiKey;

    public APIClient(String applicationID, String apiKey) {
        this.applicationID = applicationID;
        this.apiKey = apiKey;
    }

    /**
     * The index of that name: "sweeb_users" searches users and "sweeb_posts" searches posts by
     * tag; any other name answers with no hits.
     */
    public Index initIndex(String indexName) {
        return new Index(this, indexName);
    }
}
