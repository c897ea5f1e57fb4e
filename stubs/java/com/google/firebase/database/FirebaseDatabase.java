// Stand-in for the Firebase Realtime Database client (the server can't be had here): one
// in-memory tree for the whole process, seeded from the JSON file named by the system property
// stubs.database (default stubs/database.json).
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root = new LinkedHashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            try {
                String json = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.database", "stubs/database.json"))), StandardCharsets.UTF_8);
                // Seeds from a local JSON file instead of syncing with a server; a missing or bad
                // file throws on first use.
                instance.root.putAll((Map<String, Object>) fromJson(new JSONObject(json)));
            } catch (Exception e) {
                throw new IllegalStateException("database seed: " + e.getMessage(), e);
            }
        }
        return instance;
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                // Arrays become maps keyed by index, so a later read never gives a List as the SDK
                // can.
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
