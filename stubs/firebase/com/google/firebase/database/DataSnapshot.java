// Stand-in for Firebase Realtime Database DataSnapshot: a node's JSON, turned into an object by
// Gson (null for an absent node).
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private final String json;

    DataSnapshot(String json) {
        this.json = json;
    }

    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(json, valueType);
    }
}
