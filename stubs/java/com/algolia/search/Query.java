// A stand-in for the search client library's com.algolia.search.Query, written from its callers
// SearchFragment and MediaViewActivity.
package com.algolia.search;

/**
 * The parameters of a search; here only its text.
 */
public class Query {

    private final String queryString;

    public Query(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }
}
