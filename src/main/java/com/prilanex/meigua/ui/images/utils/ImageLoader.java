/*
 * Loads bitmaps asynchronously through one shared, lazily created instance. displayImage tags the
 * view with its path, then either posts a cached bitmap through the UI handler or queues a
 * LoadImageTask and sends message 272 to the polling thread's handler. takeTask hands out queued
 * tasks oldest-first or newest-first according to taskType. Decoding is scaled to the view by
 * calculateImageSize and decodeSampledBitmap, and the cache is given one eighth of the heap limit.
 */
package com.prilanex.meigua.ui.images.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 异步加载图片
 */
public class ImageLoader {

    /**
     * Created by whichever getInstance overload runs first; later calls return it and ignore their
     * arguments.
     */
    private static ImageLoader instance;

    /**
     * 任务队列
     */
    private LinkedList<Runnable> taskQueue;
    /**
     * 后台轮询线程
     */
    private Thread pollingThread;
    Handler pollingThreadHandler;

    /**
     * 运行在UI线程的handler
     */
    Handler uiHandler;


    ExecutorService threadPool;
    private int threadCount = 1;
    private Type taskType = Type.LIFO;

    volatile Semaphore threadPoolSemaphore;
    /**
     * Starts with zero permits, so addTask blocks until a permit is released.
     */
    volatile Semaphore handlerSemaphore = new Semaphore(0);

    /**
     * Keyed by image path.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public static enum Type {
        FIFO, LIFO;
    }

    private ImageLoader(int threadCount, Type type) {
        init(threadCount, type);
    }

    /**
     * Default setup: one worker thread with LIFO order, so the most recently requested image is
     * taken first.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(1, Type.LIFO);
                }
            }
        }
        return instance;
    }

    private void init(int threadCount, Type type) {
        pollingThread = new PollingThread(this);
        pollingThread.start();

        // For example, a 268435456-byte heap limit gives 33554432 to BitmapLruCache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheMemory = maxMemory / 8;
        bitmapCache = new BitmapLruCache(this, cacheMemory);

        threadPool = Executors.newFixedThreadPool(threadCount);
        // Starts with one permit for each pool thread.
        threadPoolSemaphore = new Semaphore(threadCount);

        taskQueue = new LinkedList<Runnable>();
        // A null type falls back to LIFO.
        taskType = type == null ? Type.LIFO : type;
    }

    public void displayImage(String path, ImageView imageView) {
        // Set before any lookup, so the tag always holds the latest path this view asked for.
        imageView.setTag(path);

        if (uiHandler == null) {
            uiHandler = new ImageDisplayHandler(this);
        }

        Bitmap bitmap = getCachedBitmap(path);
        // A cache hit is still delivered as a message through uiHandler, the same route a loaded
        // result takes.
        if (bitmap != null) {
            LoaderResult result = new LoaderResult();
            result.bitmap = bitmap;
            result.imageView = imageView;
            result.path = path;
            Message message = Message.obtain();
            message.obj = result;
            uiHandler.sendMessage(message);
        } else {
            //封装取drawable任务
            Runnable runnable = new LoadImageTask(this, imageView, path);
            addTask(runnable);
        }
    }

    /**
     * Synchronized on the loader, like takeTask, so adding to and removing from the LinkedList do
     * not overlap.
     */
    private synchronized void addTask(Runnable task) {
        try {
            // wait until the polling thread has created its handler
            if (pollingThreadHandler == null) {
                handlerSemaphore.acquire();
            }
        } catch (InterruptedException e) {
        }
        taskQueue.add(task);
        pollingThreadHandler.sendEmptyMessage(272);
    }

    final synchronized Runnable takeTask() {
        // For a queue holding A, B, C, FIFO returns A and LIFO returns C. The queue must not be
        // empty, or LinkedList throws NoSuchElementException.
        if (taskType == Type.FIFO) {
            return taskQueue.removeFirst();
        } else if (taskType == Type.LIFO) {
            return taskQueue.removeLast();
        }
        return null;
    }


    public static ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(threadCount, type);
                }
            }
        }
        return instance;
    }

    /**
     * Each side falls back step by step. It takes the measured size, unless the layout asks for
     * WRAP_CONTENT, then the layout value, then the view's max size, and finally the screen size.
     * For example, a WRAP_CONTENT width with no max set ends at metrics.widthPixels.
     */
    ImageSize calculateImageSize(ImageView imageView) {
        ImageSize size = new ImageSize();

        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth();
        if (width <= 0) {
            width = params.width;
        }
        if (width <= 0) {
            width = getMaxDimension(imageView, "mMaxWidth");
        }
        if (width <= 0) {
            width = metrics.widthPixels;
        }

        int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight();
        if (height <= 0) {
            height = params.height;
        }
        if (height <= 0) {
            height = getMaxDimension(imageView, "mMaxHeight");
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        size.width = width;
        size.height = height;
        return size;
    }

    class ImageSize {
        int width;
        int height;

        private ImageSize() {
        }
    }

    class LoaderResult {
        Bitmap bitmap;
        ImageView imageView;
        String path;
    }

    Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    void cacheBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept and never replaced; null bitmaps are not
        // cached.
        if (getCachedBitmap(key) == null && bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                      int reqHeight) {
        // Sampling only applies when both sides exceed the request. A 4000x3000 image asked for at
        // 1080x1920 gives ratios 4 and 2, so the sample size is 4.
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > reqWidth && height > reqHeight) {
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    Bitmap decodeSampledBitmap(String path, int reqWidth,
                                       int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight. The second decodes the pixels at the
        // computed sample size, and it returns null for an unreadable file.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    private static int getMaxDimension(Object realObject, String fieldName) {
        int value = 0;

        Field field;
        try {
            // Reads ImageView's private field by reflection. Any failure, a nonpositive value or
            // Integer.MAX_VALUE yields 0, which moves the caller on to its next fallback.
            field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            value = (Integer) field.get(realObject);
            if (value > 0 && value < Integer.MAX_VALUE) {
                Log.e("TAG", value + "");
            } else {
                value = 0;
            }
        } catch (Exception e) {
        }
        return value;
    }
}
