/*
 * Gives every callback of the Algolia IndexListener interface an empty body, so a listener can
 * extend this class and override only the answers it needs. Nothing here keeps state or calls
 * anything. Any result or error that a subclass does not override is dropped silently, with no log
 * and no exception.
 */
package com.alrotra.sweebble.util;

import com.algolia.search.AlgoliaException;
import com.algolia.search.Index;
import com.algolia.search.IndexListener;
import com.algolia.search.Query;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An IndexListener whose methods do nothing, so a listener overrides only the answers it needs
 * (MediaViewActivity's user search).
 */
public class IndexListenerAdapter implements IndexListener {

    /**
     * A search's hits arrive here as the JSON answer; a search listener overrides this method.
     */
    @Override
    public void searchResult(Index index, Query query, JSONObject results) {
    }

    /**
     * Left empty, a failed search goes unnoticed unless the subclass overrides this method as well
     * as searchResult.
     */
    @Override
    public void searchError(Index index, Query query, AlgoliaException error) {
    }

    @Override
    public void addObjectResult(Index index, JSONObject object, JSONObject result) {
    }

    @Override
    public void addObjectError(Index index, JSONObject object, AlgoliaException error) {
    }

    /**
     * The interface declares both a List form and a JSONArray form of each batch callback, so both
     * overloads must be present for the class to compile.
     */
    @Override
    public void addObjectsResult(Index index, List objects, JSONObject result) {
    }

    @Override
    public void addObjectsResult(Index index, JSONArray objects, JSONObject result) {
    }

    @Override
    public void addObjectsError(Index index, List objects, AlgoliaException error) {
    }

    @Override
    public void addObjectsError(Index index, JSONArray objects, AlgoliaException error) {
    }

    /**
     * Save callbacks also carry the objectId that the object was stored under.
     */
    @Override
    public void saveObjectResult(Index index, JSONObject object, String objectId, JSONObject result) {
    }

    @Override
    public void saveObjectError(Index index, JSONObject object, String objectId, AlgoliaException error) {
    }

    @Override
    public void saveObjectsResult(Index index, List objects, JSONObject result) {
    }

    @Override
    public void saveObjectsResult(Index index, JSONArray objects, JSONObject result) {
    }

    @Override
    public void saveObjectsError(Index index, List objects, AlgoliaException error) {
    }

    @Override
    public void saveObjectsError(Index index, JSONArray objects, AlgoliaException error) {
    }

    /**
     * Partial update callbacks have the same shape as the save callbacks: the object sent, its id
     * and the answer.
     */
    @Override
    public void partialUpdateResult(Index index, JSONObject object, String objectId, JSONObject result) {
    }

    @Override
    public void partialUpdateError(Index index, JSONObject object, String objectId, AlgoliaException error) {
    }

    @Override
    public void partialUpdateObjectsResult(Index index, List objects, JSONObject result) {
    }

    @Override
    public void partialUpdateObjectsResult(Index index, JSONArray objects, JSONObject result) {
    }

    @Override
    public void partialUpdateObjectsError(Index index, List objects, AlgoliaException error) {
    }

    @Override
    public void partialUpdateObjectsError(Index index, JSONArray objects, AlgoliaException error) {
    }

    /**
     * Delete callbacks name the object by its id only; no object body is passed.
     */
    @Override
    public void deleteObjectResult(Index index, String objectId, JSONObject result) {
    }

    @Override
    public void deleteObjectError(Index index, String objectId, AlgoliaException error) {
    }

    @Override
    public void deleteObjectsResult(Index index, JSONArray objects, JSONObject result) {
    }

    @Override
    public void deleteObjectsError(Index index, List objects, AlgoliaException error) {
    }

    /**
     * A finished delete by query reports only the index, with no query and no result.
     */
    @Override
    public void deleteByQueryResult(Index index) {
    }

    @Override
    public void deleteByQueryError(Index index, Query query, AlgoliaException error) {
    }

    @Override
    public void getObjectResult(Index index, String objectId, JSONObject result) {
    }

    @Override
    public void getObjectError(Index index, String objectId, AlgoliaException error) {
    }

    @Override
    public void getObjectsResult(Index index, List objectIds, JSONObject result) {
    }

    @Override
    public void getObjectsError(Index index, List objectIds, AlgoliaException error) {
    }

    /**
     * Settings callbacks pass the settings as JSON; the set forms also carry the backend's answer.
     */
    @Override
    public void getSettingsResult(Index index, JSONObject settings) {
    }

    @Override
    public void getSettingsError(Index index, AlgoliaException error) {
    }

    @Override
    public void setSettingsResult(Index index, JSONObject settings, JSONObject result) {
    }

    @Override
    public void setSettingsError(Index index, JSONObject settings, AlgoliaException error) {
    }

    /**
     * Waiting on a task reports by task id alone, with an exception added on failure.
     */
    @Override
    public void waitTaskResult(Index index, String taskId) {
    }

    @Override
    public void waitTaskError(Index index, String taskId, AlgoliaException error) {
    }
}
