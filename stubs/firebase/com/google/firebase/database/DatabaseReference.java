// Stand-in for Firebase Realtime Database DatabaseReference: addValueEventListener reads the node
// once through the database's REST API (GET <url>/<path>.json) on a background thread and reports
// onDataChange, or onCancelled on a failure, on the main looper. Later changes are not pushed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {
    private final String url;

    DatabaseReference(String databaseUrl, String path) {
        url = databaseUrl + "/" + path + ".json";
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    main.post(() -> listener.onCancelled(new DatabaseError("HTTP " + code + " from " + url)));
                    return;
                }
                String json;
                try (InputStream in = connection.getInputStream()) {
                    json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                main.post(() -> listener.onDataChange(new DataSnapshot(json)));
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
            }
        }, "firebase-database").start();
        return listener;
    }
}
