/*
 * Runs one video upload at a time to Qiniu cloud storage for clients bound to this service. A
 * client calls UploadBinder.startUpload, which saves the request to the video_update
 * SharedPreferences and starts an UploadTask on a new thread; resumeUpload rebuilds the same task
 * from those saved values. The task checks both files, gets an upload token from the server and
 * hands the video to Qiniu's UploadManager. Every state goes through the service's onProgress to
 * the registered ProgressListener. The shared uploading flag is set when a task starts and cleared
 * by onProgress on any terminal state, which lets the next start through.
 */
package com.prilanex.meigua.server;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.prilanex.meigua.UserSession;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.common.AppConstants;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpLoadService extends Service implements HttpTask.TaskCallback, UploadCallback {
    /**
     * Preference file that holds the last upload request. startUpload writes it and resumeUpload
     * reads it back, using the KEY_ constants below as its keys.
     */
    private static final String PREFS_NAME = "video_update";
    private static final String KEY_IS_CHANGE_OK = "isChangeOk";
    private static final String KEY_TOP_ID = "topid";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_VIDEO_TIME = "videoTime";
    private static final String KEY_VIDEO_FILE = "videoFile";
    private static final String KEY_VIDEO_THUMB = "videoThumb";
    /**
     * Produces the 14-character timestamp that begins every object key built in run().
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * run() and handleUploadResult report these states through the first
     * argument. The second argument is always 0 in this class.
     */
    public interface ProgressListener {
        int STATE_STARTED = 0;
        int STATE_NO_TOKEN = 1;
        int STATE_THUMB_MISSING = 2;
        int STATE_VIDEO_MISSING = 3;
        int STATE_EMPTY_FILE = 4;
        int STATE_VIDEO_UPLOAD_FAILED = 5;
        int STATE_THUMB_UPLOAD_FAILED = 6;
        int STATE_EXCEPTION = 7;
        int STATE_UPLOAD_FAILED = 8;
        int STATE_SERVER_REJECTED = 9;
        int STATE_SUCCESS = 10;
        /**
         * Only 0, 21 and 22 leave the uploading flag set. Every other state clears it.
         */
        int STATE_VIDEO_PROGRESS = 21;
        int STATE_THUMB_PROGRESS = 22;

        /**
         * Calls made from run() arrive on the worker thread that UploadBinder starts, not on the
         * main thread.
         */
        void onProgress(int state, int percent);
    }

    /**
     * Holds one upload request, runs the checks that come before the upload and starts the Qiniu
     * put. It passes itself to UploadCompleteHandler and UploadProgressHandler, so its keys,
     * sizes, comment, topId and memoType stay reachable by them while the asynchronous put runs.
     */
    class UploadTask implements Runnable {
        UploadCallback callback;
        String topId;
        private String videoPath;
        String thumbPath;
        long videoTimeValue;
        String comment;
        private String videoKey;
        String thumbKey;
        private File videoFile;
        private File thumbFile;
        private long videoSize;
        long thumbSize;
        String token;
        int memoType;
        private boolean changeOk;
        UploadManager uploadManager;
        private Recorder recorder;
        String videoUrl;
        String thumbUrl;

        public UploadTask(boolean changeOk, String topId, String comment, long videoTime, String videoFile, String videoThumb,
                UploadCallback callback) {
            this.callback = callback;
            // memoType starts as base plus the video flag; run() adds the comment flag when a
            // comment is present, giving base + video + comment for a post with text.
            this.memoType = AppConstants.UPLOAD_FLAG_BASE + AppConstants.UPLOAD_FLAG_VIDEO;
            this.topId = topId;
            this.videoPath = videoFile;
            this.videoTimeValue = videoTime;
            this.comment = comment;
            this.thumbPath = videoThumb;
            this.changeOk = changeOk;
            Logger.logInfo(this.videoPath);
            Logger.logInfo(this.thumbPath);
        }

        @Override
        public void run() {
            // State 0 goes through the service's onProgress, which leaves the uploading flag set.
            this.callback.onProgress(ProgressListener.STATE_STARTED, 0);
            try {
                this.videoFile = new File(this.videoPath);
                this.thumbFile = new File(this.thumbPath);
                // The thumbnail is checked before the video, so when both are missing only
                // STATE_THUMB_MISSING is reported.
                if (this.thumbFile == null || !this.thumbFile.exists() || !this.thumbFile.isFile()) {
                    this.callback.onProgress(ProgressListener.STATE_THUMB_MISSING, 0);
                } else if (this.videoFile == null || !this.videoFile.exists() || !this.videoFile.isFile()) {
                    this.callback.onProgress(ProgressListener.STATE_VIDEO_MISSING, 0);
                } else {
                    // fileSize yields 0 for a file it cannot open, so an unreadable file is
                    // reported as STATE_EMPTY_FILE, the same as an empty one.
                    this.thumbSize = UpLoadService.this.fileSize(this.thumbFile);
                    this.videoSize = UpLoadService.this.fileSize(this.videoFile);
                    if (this.thumbSize == 0 || this.videoSize == 0) {
                        this.callback.onProgress(ProgressListener.STATE_EMPTY_FILE, 0);
                        return;
                    }
                    this.token = JSONHelper.getQiniuToken(ApiClient.requestUploadToken(UserSession.getUserId()));
                    // An empty or null token ends the task with STATE_NO_TOKEN before anything is
                    // sent to Qiniu.
                    if (TextUtils.isEmpty(this.token)) {
                        this.callback.onProgress(ProgressListener.STATE_NO_TOKEN, 0);
                        return;
                    }
                    // The video key is the timestamp, then randomString(18), then .mp4. The MP4
                    // prefix goes in front only when changeOk is false.
                    if (this.changeOk) {
                        this.videoKey = UpLoadService.DATE_FORMAT.format(new Date()).concat(ActivityUtils.randomString(18).concat(".mp4"));
                    } else {
                        this.videoKey = "MP4" + UpLoadService.DATE_FORMAT.format(new Date()).concat(ActivityUtils.randomString(18).concat(".mp4"));
                    }
                    // thumbKey follows the same timestamp plus randomString(18) pattern with .jpg;
                    // only the video is handed to put here.
                    this.thumbKey = UpLoadService.DATE_FORMAT.format(new Date()).concat(ActivityUtils.randomString(18).concat(".jpg"));
                    if (!TextUtils.isEmpty(this.comment)) {
                        this.memoType += AppConstants.UPLOAD_FLAG_COMMENT;
                    }
                    try {
                        // A FileRecorder in the upload cache directory lets Qiniu record chunk
                        // progress, so a later put of the same file can resume. If creating it
                        // throws, an UploadManager without a recorder is used and uploads start
                        // from the beginning.
                        String recorderDir = StoragePaths.getUploadCacheDir();
                        File recorderDirFile = new File(recorderDir);
                        if (!recorderDirFile.exists()) {
                            recorderDirFile.mkdirs();
                        }
                        this.recorder = new FileRecorder(recorderDir);
                        this.uploadManager = new UploadManager(this.recorder);
                    } catch (Exception e) {
                        this.uploadManager = new UploadManager();
                    }
                    // put returns at once, and the outcome arrives later through
                    // UploadCompleteHandler. The options set no extra params and no MIME type,
                    // turn CRC checking off, attach the progress handler and pass no cancellation
                    // signal.
                    this.uploadManager.put(this.videoPath, this.videoKey, this.token, new UploadCompleteHandler(this),
                            new UploadOptions(null, null, false, new UploadProgressHandler(this), null));
                }
            } catch (Exception e) {
                // Any exception here, including one from the token request or key building, ends
                // the task with STATE_EXCEPTION.
                e.printStackTrace();
                this.callback.onProgress(ProgressListener.STATE_EXCEPTION, 0);
                if (UpLoadService.this.uploading != null) {
                    UpLoadService.this.uploading.set(false);
                }
            }
        }
    }

    public class UploadBinder extends Binder {
        /**
         * Returns false and changes nothing while an upload is running. Otherwise it marks the
         * service busy and saves every argument with a synchronous commit, so resumeUpload can
         * rebuild the request later; then it starts the task on a new thread.
         */
        public boolean startUpload(boolean changeOk, String topId, String comment, long videoTime, String videoFile, String videoThumb) {
            boolean started = false;
            if (UpLoadService.this.uploading == null || !UpLoadService.this.uploading.get()) {
                started = true;
                UpLoadService.this.uploading.set(true);
                UpLoadService.this.editor = UpLoadService.this.prefs.edit();
                UpLoadService.this.editor.putString(UpLoadService.KEY_TOP_ID, topId);
                UpLoadService.this.editor.putString(UpLoadService.KEY_COMMENT, comment);
                UpLoadService.this.editor.putLong(UpLoadService.KEY_VIDEO_TIME, videoTime);
                UpLoadService.this.editor.putString(UpLoadService.KEY_VIDEO_FILE, videoFile);
                UpLoadService.this.editor.putString(UpLoadService.KEY_VIDEO_THUMB, videoThumb);
                UpLoadService.this.editor.putBoolean(UpLoadService.KEY_IS_CHANGE_OK, changeOk);
                UpLoadService.this.editor.commit();
                new Thread(new UploadTask(changeOk, topId, comment, videoTime, videoFile, videoThumb, UpLoadService.this)).start();
            }
            return started;
        }

        /**
         * Rebuilds the task from the saved preferences. With nothing saved, the paths read as
         * empty strings, which do not exist as files, so the task stops with STATE_THUMB_MISSING.
         */
        public boolean resumeUpload() {
            boolean started = false;
            if (UpLoadService.this.uploading == null || !UpLoadService.this.uploading.get()) {
                started = true;
                UpLoadService.this.uploading.set(true);
                new Thread(new UploadTask(UpLoadService.this.prefs.getBoolean(UpLoadService.KEY_IS_CHANGE_OK, false),
                        UpLoadService.this.prefs.getString(UpLoadService.KEY_TOP_ID, ""), UpLoadService.this.prefs.getString(UpLoadService.KEY_COMMENT, ""),
                        UpLoadService.this.prefs.getLong(UpLoadService.KEY_VIDEO_TIME, 0), UpLoadService.this.prefs.getString(
                                UpLoadService.KEY_VIDEO_FILE, ""), UpLoadService.this.prefs.getString(UpLoadService.KEY_VIDEO_THUMB, ""),
                        UpLoadService.this)).start();
            }
            return started;
        }

        public boolean isUploading() {
            return UpLoadService.this.uploading == null ? false : UpLoadService.this.uploading.get();
        }

        /**
         * Only one listener is kept, and a new one replaces the old. With null, nothing is
         * reported, but onProgress still clears the flag on terminal states.
         */
        public void setProgressListener(ProgressListener listener) {
            UpLoadService.this.progressListener = listener;
        }
    }

    /**
     * Set by startUpload or resumeUpload and cleared by onProgress on a terminal state or by run()
     * on an exception; both start methods check it before starting a task.
     */
    private AtomicBoolean uploading;
    private UploadBinder binder;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private ProgressListener progressListener;

    @Override
    public void taskFinish(boolean flag, Object msg) {
        // msg is cast to String, so HttpTask must deliver the response body as a String.
        handleUploadResult(flag, (String) msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any client can bind, since the framework runs onCreate before onBind.
        this.uploading = new AtomicBoolean(false);
        this.binder = new UploadBinder();
        this.prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    @Override
    public void onProgress(int state, int percent) {
        // The listener is told first and the flag is cleared afterwards, so a listener reacting to
        // a terminal state still sees isUploading() as true.
        if (this.progressListener != null) {
            this.progressListener.onProgress(state, percent);
        }
        if (state != ProgressListener.STATE_STARTED && state != ProgressListener.STATE_VIDEO_PROGRESS
                && state != ProgressListener.STATE_THUMB_PROGRESS && this.uploading != null) {
            this.uploading.set(false);
        }
    }

    private long fileSize(File file) {
        // Reads the size through a FileChannel and closes both handles even on failure. It returns
        // 0 when the file is missing, is not a regular file or cannot be opened.
        long size = 0;
        if (file != null && file.exists() && file.isFile()) {
            FileInputStream inputStream = null;
            FileChannel inChannel = null;
            try {
                inputStream = new FileInputStream(file);
                inChannel = inputStream.getChannel();
                size = inChannel.size();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inChannel != null) {
                    try {
                        inChannel.close();
                    } catch (Exception e) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return size;
    }

    /**
     * On a successful response, code 200 reports 10 and any other code (4 for a repeated post, 0 for
     * an error) reports 9. A failed request reports 8.
     */
    public void handleUploadResult(boolean flag, String data) {
        if (flag) {
            // flag reports whether the request itself succeeded, and only then is the body parsed
            // for its result code.
            int code = JSONHelper.getSuccessError(data);
            if (code == JSONHelper.CODE_SUCCESS) {
                onProgress(ProgressListener.STATE_SUCCESS, 0);
            } else {
                onProgress(ProgressListener.STATE_SERVER_REJECTED, 0);
            }
        } else {
            onProgress(ProgressListener.STATE_UPLOAD_FAILED, 0);
        }
    }
}
