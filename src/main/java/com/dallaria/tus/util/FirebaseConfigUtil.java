package com.dallaria.tus.util;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The data versions from Remote Config; a newer remote version makes the app download again.
 */
public class FirebaseConfigUtil {
    private static FirebaseConfigUtil instance;
    private final FirebaseRemoteConfig remoteConfig;

    private FirebaseConfigUtil() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Used until fetched values are activated.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("temel_versiyon", 1);
        defaults.put("klinik_versiyon", 1);
        defaults.put("spot_versiyon", 1);
        remoteConfig.setDefaults(defaults);
    }

    public static FirebaseConfigUtil getInstance() {
        if (instance == null) instance = new FirebaseConfigUtil();
        return instance;
    }

    /**
     * Fetches the values and activates them once they arrive; later getVersiyon calls see them.
     */
    public void fetchConfigValues() {
        remoteConfig.fetch(3600).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
            }
        });
    }

    /**
     * @param key temel_versiyon, klinik_versiyon or spot_versiyon
     */
    public int getVersiyon(String key) {
        return (int) remoteConfig.getLong(key);
    }
}
