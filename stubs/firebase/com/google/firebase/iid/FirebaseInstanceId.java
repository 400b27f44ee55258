// Stand-in for Firebase (com.google.firebase.iid.FirebaseInstanceId): no Google servers are
// available here. It gives this install a random id and token, generated once and kept in the
// SharedPreferences of the context given to FirebaseApp.initializeApp (in memory only if that was
// never called), and answers getInstanceId() with an already successful Task.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "firebase_instance_id_stand_in";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private String id;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getId() {
        load();
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        load();
        final String currentToken = token;
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return currentToken;
            }
        });
    }

    // Reads the saved values, or generates and saves them; memory only without an initialized app.
    private synchronized void load() {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            id = preferences.getString(KEY_ID, id);
            token = preferences.getString(KEY_TOKEN, token);
        }
        if (id == null || token == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            if (preferences != null) {
                preferences.edit().putString(KEY_ID, id).putString(KEY_TOKEN, token).commit();
            }
        }
    }

    private SharedPreferences preferences() {
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
