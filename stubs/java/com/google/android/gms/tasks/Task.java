// Stand-in for com.google.android.gms.tasks.Task: a result that comes once. The stand-in that
// makes the task calls setResult; each success listener is told the result on the main looper,
// whether it was added before or after the result came.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;

    public synchronized void setResult(TResult result) {
        this.result = result;
        this.complete = true;
        for (OnSuccessListener<? super TResult> listener : successListeners) {
            tell(listener);
        }
        successListeners.clear();
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (complete) {
            tell(listener);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    private void tell(final OnSuccessListener<? super TResult> listener) {
        final TResult value = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(value);
            }
        });
    }
}
