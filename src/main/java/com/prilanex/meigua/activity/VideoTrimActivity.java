/*
 * Lets the user pick a trimmed section of a local video and hands the result to background tasks.
 * onCreate reads the PhotolibInfo extra "data" and rejects videos shorter than 6000 ms or smaller
 * than 360 px on either side. It then sizes a square preview, sets up the range seek bar and
 * starts thumbnail loading on a worker thread. Playback starts only when the preview or play
 * button is tapped, and later taps post MSG_PAUSE to uiHandler. "Done" checks trimDuration against
 * 6–60, releases the player and runs TrimTask on a new thread.
 */
package com.prilanex.meigua.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.util.Logger;
import com.prilanex.meigua.data.pojo.PhotolibInfo;
import com.prilanex.meigua.libffmpeg.FFmpegRunner;
import com.prilanex.meigua.ui.SeekBarPressure;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 视频裁剪界面
 */
public class VideoTrimActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener {
    /**
     * Output file for the trimmed video, resolved once from the storage root when the class loads.
     */
    static final String OUTPUT_PATH = StoragePaths.getRootDir().concat("/completed.mp4");

    /**
     * Message codes sent to uiHandler, which is a TrimHandler bound to this activity; MSG_PAUSE is
     * posted from onClick.
     */
    static final int MSG_START = 1;

    static final int MSG_PAUSE = 2;

    static final int MSG_STOP = 3;

    static final int MSG_COMPLETE = 4;

    static final int MAX_SIZE_PX = 480;

    RelativeLayout screenLayout;

    ImageView screenImage;

    TextView timeText;

    ImageView playButton;

    TextureView textureView;

    MediaPlayer mediaPlayer;

    SeekBarPressure trimSeekBar;

    LinearLayout thumbnailLayout;

    TextView menuText;

    PhotolibInfo videoInfo;

    Handler uiHandler = new TrimHandler(this);

    /**
     * Length of the source video in milliseconds, parsed from PhotolibInfo.getLength(); 0 means it
     * could not be read.
     */
    long videoDurationMs;

    long playbackOffset;

    double trimStart;

    /**
     * Length of the selected range in seconds, as the 6 and 60 bounds checked in onClick show.
     */
    double trimDuration;

    double seekStart;

    double seekEnd;

    int screenWidth;

    boolean isVideoReady;

    boolean isTrimming;

    /**视频原始截图路径*/
    ArrayList<String> thumbnailPaths;

    FFmpegRunner ffmpegRunner;

    int thumbnailIndex;

    /**
     * Thumbnail folder under the external storage root, ending with a separator so file names can
     * be appended directly.
     */
    final String thumbnailDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/meigua" + "/thumbnail"
            + File.separator;

    /** 缩略图片前缀 */
    final String thumbnailPrefix = "thumbnail_";

    final String errorMessage = "视频转换异常";

    /**
     * Formats seconds with exactly two decimals, e.g. 8500 ms / 1000 gives "8.50".
     */
    final DecimalFormat timeFormat = new DecimalFormat("0.00");

    MediaMetadataRetriever metadataRetriever;

    int videoWidth;

    int videoHeight;

    int frameCount;

    Bitmap previewBitmap;

    /**
     * One runnable instance, reused each time playback is started from a tap.
     */
    private Runnable playRunnable = new PlayRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videotrim);
        // 读取传入的视频信息
        videoInfo = (PhotolibInfo) getIntent().getSerializableExtra("data");
        // Both the URL and the length string are required, because the metadata lookup and the
        // duration parse below depend on them.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoUrl()) || TextUtils.isEmpty(videoInfo.getLength())) {
            showToast("本地数据获取有误");
            finish();
            return;
        }
        // Any failure here (bad path, missing metadata, non-numeric length) lands in the catch.
        // That catch zeroes the duration, so the 6-second check below rejects the video.
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoInfo.getVideoUrl());
            videoWidth = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoDurationMs = Long.valueOf(videoInfo.getLength());
            Logger.logInfo("视频时长:" + videoInfo.getLength() + "   视频地址：" + videoInfo.getVideoUrl());
        } catch (Exception e) {
            videoDurationMs = 0l;
        }
        if (videoDurationMs < 6000) {
            showToast("视频时间不能小于6秒");
            finish();
            return;
        }
        // Width and height are only checked after the duration, so a failed metadata read has
        // already exited through the duration branch.
        if (videoWidth < 360 || videoHeight < 360) {
            showToast("视频分辨率不能小于360*360");
            finish();
            return;
        }

        // The stack is only joined after validation passes, so rejected videos finish without
        // being registered.
        ActivityHelper.addToCameraStack(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels, used below to make the preview area a square.
        screenWidth = displayMetrics.widthPixels;
        menuText = (TextView) findViewById(R.id.tv_include_menu);
        menuText.setOnClickListener(this);
        menuText.setText("完成");
        ((TextView) findViewById(R.id.tv_include_title)).setText("裁剪");

        screenImage = (ImageView) findViewById(R.id.iv_videotrim_screenimage);

        findViewById(R.id.btn_include_title).setOnClickListener(this);
        findViewById(R.id.btn_include_title).setOnClickListener(this);
        thumbnailLayout = (LinearLayout) findViewById(R.id.ll_videotirm_photolayout);
        // Posting defers the range setup until the layout's message queue runs it, after onCreate
        // has returned.
        thumbnailLayout.post(new TrimRangeSetupTask(this));

        screenLayout = (RelativeLayout) findViewById(R.id.rl_videotrim_screenlayout);
        // Height is set equal to the screen width, so the preview and its cover image are square.
        screenLayout.getLayoutParams().height = screenWidth;
        screenImage.getLayoutParams().height = screenWidth;

        timeText = (TextView) findViewById(R.id.tv_videotrim_time);

        playButton = (ImageView) findViewById(R.id.iv_videotrim_play);
        playButton.setOnClickListener(this);

        textureView = (TextureView) findViewById(R.id.ttv_videotrim);
        textureView.setOnClickListener(this);
        textureView.setSurfaceTextureListener(this);

        trimSeekBar = (SeekBarPressure) findViewById(R.id.sbp_videotrim_progress);
        try {
            // For videos over 60 s, the high thumb is placed at the percentage of the video that
            // 60 s covers, using integer division. For example, 120000 ms gives 6000000 / 120000 =
            // 50. The label then shows the 60-second cap instead of the full length.
            if (videoDurationMs > 60 * 1000) {
                trimSeekBar.setProgressHigh((60 * 1000 * 100) / videoDurationMs);
                timeText.setText("60.00");
            } else {
                String timeStr = timeFormat.format(videoDurationMs / 1000d);
                timeText.setText(timeStr);
            }
        } catch (Exception ignored) {
        }
        trimSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        // Thumbnails are loaded off the UI thread so onCreate returns without waiting on frame
        // extraction.
        new Thread(new ThumbnailLoadTask(this)).start();
    }

    /**
     * 生成缩略图
     */
    void generateThumbnails(int startPosition, int endPosition) {
        new Thread(new ThumbnailGenerateTask(this, startPosition, endPosition)).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_include_title: // 返回
                finish();
                break;
            case R.id.tv_include_menu: // 完成
                // The same 6–60 second limits as the source checks are applied to the selected
                // range before any work starts.
                if (trimDuration < 6d) {
                    showToast("视频截取长度不能小于6秒");
                    return;
                }
                if (trimDuration > 60d) {
                    showToast("视频截取长度不能大于60秒");
                    return;
                }
                // The player is stopped and released before trimming starts. Nulling it and
                // resetting the views means the next tap builds a fresh player instead of pausing
                // a released one.
                if (null != mediaPlayer) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    } catch (Exception ignored) {
                    }
                    try {
                        mediaPlayer = null;
                        resetPlaybackViews();
                    } catch (Exception ignored) {
                    }
                }
                showLoading("视频裁剪中\r\n请稍候...");
                new Thread(new TrimTask(this)).start();
                break;
            case R.id.ttv_videotrim:
                // Taps are ignored until isVideoReady is set, so playback cannot start before the
                // video is prepared.
                if (!isVideoReady) {
                    return;
                }
                // With no player yet, the play button is hidden, the texture view is shown and
                // playRunnable runs on a new thread. With a player, the tap becomes a pause
                // message.
                if (mediaPlayer == null) {
                    playButton.setVisibility(View.INVISIBLE);
                    findViewById(R.id.rl_videotrim).invalidate();
                    textureView.setVisibility(View.VISIBLE);
                    new Thread(playRunnable).start();
                } else {
                    uiHandler.sendEmptyMessage(MSG_PAUSE);
                }
                break;
            case R.id.iv_videotrim_play:
                if (!isVideoReady) {
                    return;
                }
                if (mediaPlayer == null) {
                    playButton.setVisibility(View.INVISIBLE);
                    findViewById(R.id.rl_videotrim).invalidate();
                    textureView.setVisibility(View.VISIBLE);
                    new Thread(playRunnable).start();
                } else {
                    uiHandler.sendEmptyMessage(MSG_PAUSE);
                }
                break;
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
        // A new player is created each time a surface becomes available. prepareAsync returns at
        // once, and PreparedListener receives the SurfaceTexture to use once preparation finishes.
        // Errors are only printed.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mediaPlayer.setOnPreparedListener(new PreparedListener(this, surfacetexture));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            mediaPlayer.setDataSource(videoInfo.getVideoUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself; releasing it
        // becomes this code's job.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * 重置播放时View的参数
     * 
     */
    final void resetPlaybackViews() {
        // Removing and re-adding both views restores the play button above the texture view,
        // because RelativeLayout draws children in the order they were added.
        screenLayout.removeView(textureView);
        screenLayout.removeView(playButton);
        playButton.setVisibility(View.VISIBLE);
        textureView.setVisibility(View.INVISIBLE);
        screenLayout.addView(textureView);
        screenLayout.addView(playButton);
        screenLayout.invalidate();
        // A fully transparent background.
        screenLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception ignored) {
        }
        // Stays 0 if the layout is missing, so the recycle loop is skipped.
        int photoCount = 0;
        try {
            photoCount = thumbnailLayout.getChildCount();
        } catch (Exception ignored) {
        }
        // Each thumbnail bitmap is recycled inside its own try. A child that is not an ImageView
        // with a BitmapDrawable is skipped without stopping the rest.
        for (int i = 0; i < photoCount; i++) {
            try {
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) thumbnailLayout.getChildAt(i)).getDrawable()).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception ignored) {
            }
        }
        try {
            Bitmap bitmap = ((BitmapDrawable) screenImage.getDrawable()).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ignored) {
        }

    }

}
