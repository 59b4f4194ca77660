// A stand-in for the search client library's com.algolia.search.AlgoliaException, written from
// its callers (SearchFragment and the IndexListener methods).
package com.algolia.search;

/**
 * The failure of a search, handed to IndexListener.searchError.
 */
public class AlgoliaException extends Exception {

    private static final long serialVersionUID = 1L;

    public AlgoliaException(String message) {
        super(message);
    }
}
