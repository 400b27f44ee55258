// Stand-in for Firebase (com.google.firebase.remoteconfig.FirebaseRemoteConfig): no config server
// is available here. It keeps the defaults it is given and answers from them; fetch and activate
// finish at once as successful Tasks and change nothing.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    // The texts the real one reads as true.
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    // Values are kept as text, as the real one does.
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Replaces the defaults; null values are skipped.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /**
     * false: nothing new was fetched to activate.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /**
     * false for a missing key.
     */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && TRUE_REGEX.matcher(value).matches();
    }

    /**
     * "" for a missing key.
     */
    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}
