/*
 * Holds a RequestDatabaseHelper, building one from the context when none is given, and runs
 * batchRequests for a type on a new background thread.
 */
package com.ralnevan.android.network.cache;

import android.content.Context;

import java.util.concurrent.Semaphore;

public class RequestQueue {
    private RequestDatabaseHelper database;
    private Semaphore lock;

    public RequestQueue(Context context, RequestDatabaseHelper helper) {
        this.lock = new Semaphore(1);
        if (helper == null) {
            helper = new RequestDatabaseHelper(context);
        }

        this.database = helper;
    }

    /**
     * Returns at once, with each call starting its own thread; concurrent batches wait on the
     * helper's synchronized batchRequests.
     */
    public void enqueue(final String requestType) {
        new Thread(new Runnable(){
             @Override
            public void run(){
                 RequestQueue.this.database.batchRequests(requestType);
            }
        }).start();
    }
}
