// Stand-in for com.google.firebase.iid.FirebaseInstanceId. No server is asked: the token is a
// random UUID made once on this device and kept in the application's SharedPreferences.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS_NAME = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = currentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).apply();
        }
        Task<InstanceIdResult> task = new Task<>();
        task.setResult(new InstanceIdResult(token));
        return task;
    }

    // getInstance() takes no Context (the real library finds its app on its own), so the running
    // application is asked of the framework.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
