/*
 * Gives ImageLoader a looper thread whose handler moves queued tasks into the pool. It sets that
 * handler on the loader so other threads can post to it.
 */
package com.prilanex.meigua.ui.images.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ImageLoader's background looper: each message 272 (a task was queued) hands the next task to the
 * pool once a pool thread is free. It lets addTask go on once its handler exists.
 */
class PollingThread extends Thread {
    final ImageLoader loader;

    PollingThread(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // prepare must come before the Handler is created, because the Handler binds to this
        // thread's looper.
        Looper.prepare();
        loader.pollingThreadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 272) {
                    loader.threadPool.execute(loader.takeTask());
                    try {
                        // Blocks this looper until a pool thread returns a permit. Later messages
                        // wait, so tasks are handed out no faster than permits come back.
                        loader.threadPoolSemaphore.acquire();
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        // addTask waits on this permit, so nothing can post before pollingThreadHandler is set.
        loader.handlerSemaphore.release();
        Looper.loop();
    }
}
