// A stand-in for the search client library's com.algolia.search.IndexListener, written from its
// implementations SearchFragment and IndexListenerAdapter: every method SearchFragment overrides,
// with the same parameter types.
package com.algolia.search;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the answers of an Index's asynchronous calls on the main thread. Only searchResult
 * and searchError are ever called by this stand-in, which only searches.
 */
public interface IndexListener {

    void searchResult(Index index, Query query, JSONObject results);

    void searchError(Index index, Query query, AlgoliaException error);

    void addObjectResult(Index index, JSONObject object, JSONObject result);

    void addObjectError(Index index, JSONObject object, AlgoliaException error);

    void addObjectsResult(Index index, List objects, JSONObject result);

    void addObjectsResult(Index index, JSONArray objects, JSONObject result);

    void addObjectsError(Index index, List objects, AlgoliaException error);

    void addObjectsError(Index index, JSONArray objects, AlgoliaException error);

    void saveObjectResult(Index index, JSONObject object, String objectId, JSONObject result);

    void saveObjectError(Index index, JSONObject object, String objectId, AlgoliaException error);

    void saveObjectsResult(Index index, List objects, JSONObject result);

    void saveObjectsResult(Index index, JSONArray objects, JSONObject result);

    void saveObjectsError(Index index, List objects, AlgoliaException error);

    void saveObjectsError(Index index, JSONArray objects, AlgoliaException error);

    void partialUpdateResult(Index index, JSONObject object, String objectId, JSONObject result);

    void partialUpdateError(Index index, JSONObject object, String objectId,
                            AlgoliaException error);

    void partialUpdateObjectsResult(Index index, List objects, JSONObject result);

    void partialUpdateObjectsResult(Index index, JSONArray objects, JSONObject result);

    void partialUpdateObjectsError(Index index, List objects, AlgoliaException error);

    void partialUpdateObjectsError(Index index, JSONArray objects, AlgoliaException error);

    void deleteObjectResult(Index index, String objectId, JSONObject result);

    void deleteObjectError(Index index, String objectId, AlgoliaException error);

    void deleteObjectsResult(Index index, JSONArray objects, JSONObject result);

    void deleteObjectsError(Index index, List objects, AlgoliaException error);

    void deleteByQueryResult(Index index);

    void deleteByQueryError(Index index, Query query, AlgoliaException error);

    void getObjectResult(Index index, String objectId, JSONObject result);

    void getObjectError(Index index, String objectId, AlgoliaException error);

    void getObjectsResult(Index index, List objectIds, JSONObject result);

    void getObjectsError(Index index, List objectIds, AlgoliaException error);

    void getSettingsResult(Index index, JSONObject settings);

    void getSettingsError(Index index, AlgoliaException error);

    void setSettingsResult(Index index, JSONObject settings, JSONObject result);

    void setSettingsError(Index index, JSONObject settings, AlgoliaException error);

    void waitTaskResult(Index index, String taskId);

    void waitTaskError(Index index, String taskId, AlgoliaException error);
}
