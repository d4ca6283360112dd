/*
 * Records a voice clip of up to 60 seconds, then lets the user play it back, discard it or submit
 * it. Tapping the mike button toggles recording. startRecording asks MediaManager to record and
 * starts two worker threads: RecordTimer ticks once a second and VolumeRefresher polls every 300
 * ms, and both post to MikeHandler, which updates the UI on the main thread. stopRecording ends
 * the recording and both threads, and runs on a second tap or when the timer reaches 60 seconds.
 * The recording flag drives the UI, while recordState guards against starting or stopping twice.
 */
package com.prilanex.meigua.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.media.AudioPlayer;
import com.prilanex.meigua.media.MediaManager;
import com.prilanex.meigua.media.MediaPaths;
import com.prilanex.meigua.media.RecordErrors;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.ui.CircleView;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class MikeActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private View okButton;

    private TextView timeText;

    /**
     * Read on the UI thread to decide whether a tap starts or stops recording, and whether the
     * screen may be left. It is set in onClick and cleared by the handler.
     */
    private AtomicBoolean recording;
    private RecordTimer timeTask;

    private VolumeRefresher volumeTask;

    private ImageView startButton;
    private View emptyView;
    private ImageView deleteButton;
    CheckBox playCheckBox;
    AudioPlayer player;
    /**
     * Last second count posted by RecordTimer. Below 1, the take is too short to play or submit;
     * above 1, leaving the screen asks before discarding it.
     */
    int duration;
    CircleView circleView;

    private static final int MSG_TIME = 2000;
    private static final int MSG_START_ERROR = 2001;
    private static final int MSG_STOP = 2002;
    private static final int MSG_RECORD_DONE = 2003;
    @SuppressWarnings("unused")
    private static final int MSG_UNUSED = 2004;
    static final int MSG_PROCESS_FAILED = 2005;
    private static final int MSG_VOLUME = 2006;
    /**
     * -1 while idle and 1 while MediaManager is recording. startRecording and stopRecording both
     * test it, so neither one acts twice.
     */
    private int recordState = -1;
    MikeHandler handler;

    ProgressDialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_mike_root:
            // Leaving is refused while recording. Otherwise a take longer than one second asks
            // before it is thrown away; a shorter one closes at once.
            if (recording.get()) {
                Toast.makeText(getApplicationContext(), "正在录音中如需退出请先停止录音", Toast.LENGTH_LONG).show();
            } else {
                if (duration > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提醒");
                    builder.setMessage("音频未提交 是否取消发布音频");
                    builder.setPositiveButton("作废", new DiscardListener(this));
                    builder.setNegativeButton("返回", new CancelListener(this));
                    builder.create().show();
                } else {
                    finish();
                }
            }

            break;
        case R.id.iv_mike_start:
            // While the play box is visible a finished take exists, so the mike button does
            // nothing until that take is deleted.
            if (playCheckBox.getVisibility() != View.VISIBLE) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    showToast("录音需要外置sd卡的支持");
                    return;
                }

                if (recording.get()) {
                    stopRecording();
                    // The player is built only after stopRecording, so it opens the finished file
                    // at the record path.
                    player = new AudioPlayer(MediaPaths.getRecordPath(), getApplicationContext());
                    recording.set(false);
                    playCheckBox.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    startButton.setImageResource(R.drawable.audio_mike_orange_bg);
                } else {
                    emptyView.setVisibility(View.INVISIBLE);
                    playCheckBox.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.INVISIBLE);

                    // The flag is set before recording starts, so a quick second tap is treated as
                    // a stop. If starting fails, MSG_START_ERROR clears it again.
                    recording.set(true);
                    startRecording();
                }
            }

            break;
        case R.id.iv_mike_ok:
            if (duration < 1) {
                showToast("录音时间过短，请重新录制");
            } else {
                try {
                    // Any failure to show the dialog is swallowed, so the upload still starts.
                    progressDialog = ProgressDialog.show(this, null, "文件处理中");
                } catch (Exception e) {

                }

                new RecordUploadTask(this).start();

            }

            break;
        case R.id.iv_mike_delete:
            if (player != null) {
                player.stop();
            }

            playCheckBox.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.INVISIBLE);
            circleView.restore();
            timeText.setText("");

            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        recording = new AtomicBoolean(false);
        setContentView(R.layout.activity_mike);
        circleView = (CircleView) findViewById(R.id.cv_mike);
        findViewById(R.id.rl_mike_root).setOnClickListener(this);
        startButton = (ImageView) findViewById(R.id.iv_mike_start);
        startButton.setOnClickListener(this);

        emptyView = findViewById(R.id.iv_mike_empty);
        playCheckBox = (CheckBox) findViewById(R.id.iv_mike_play);
        deleteButton = (ImageView) findViewById(R.id.iv_mike_delete);
        okButton = (ImageView) findViewById(R.id.iv_mike_ok);
        timeText = (TextView) findViewById(R.id.tv_mike_time);
        handler = new MikeHandler();

        playCheckBox.setOnCheckedChangeListener(this);
        deleteButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        if (app != null && app.getLoginInfo() != null && !TextUtils.isEmpty(app.getLoginInfo().getUserId())) {
            String key = "isCancleShow".concat(app.getLoginInfo().getUserId());
            // 是否显示过
            if (!PreferenceManager.getInstance().getBoolean(key)) {
                emptyView.setVisibility(View.VISIBLE);
                // 保存状态
                PreferenceManager.getInstance().putBoolean(key, true);
            }
        }

    }

    private void startRecording() {
        // A recordState other than -1 means a recording is still active. It is reported through
        // the same error path as MediaManager's own failures, using the RECORD_BUSY code.
        if (recordState != -1) {
            Message msg = new Message();
            msg.what = MSG_START_ERROR;
            msg.arg1 = MediaManager.RECORD_BUSY;
            handler.sendMessage(msg);
            return;
        }
        MediaManager mediaManager = MediaManager.getInstance();
        int state = mediaManager.startRecord();
        // Any state other than RECORD_STARTED is passed in arg1, and the handler turns it into
        // text through RecordErrors.
        if (state != MediaManager.RECORD_STARTED) {
            Message msg = new Message();
            msg.what = MSG_START_ERROR;
            msg.arg1 = state;
            handler.sendMessage(msg);
        } else {
            timeTask = new RecordTimer();
            new Thread(timeTask).start();

            volumeTask = new VolumeRefresher();
            new Thread(volumeTask).start();

            // Set only after both threads have started, so stopRecording knows there is something
            // to stop.
            recordState = 1;
        }
    }

    // volumn 线程
    class VolumeRefresher implements Runnable {

        private boolean running = true;

        public void stop() {
            this.running = false;
        }

        // 录音音量与灯的色彩深浅调节

        @Override
        public void run() {
            // Posts three times a second; the volume itself is read on the UI thread when
            // MSG_VOLUME is handled.
            while (running) {
                handler.sendEmptyMessage(MSG_VOLUME);
                SystemClock.sleep(300);
            }
        }

    }

    // recording
    class RecordTimer implements Runnable {

        int seconds = 0;
        boolean running = true;

        public void stop() {
            this.running = false;
        }

        @Override
        public void run() {
            // Posts 0 at once, so the display resets to 00:00 before the first second has passed.
            Message msg = new Message();
            msg.what = MSG_TIME;
            msg.arg1 = seconds;
            handler.sendMessage(msg);

            while (running) {
                SystemClock.sleep(1000);
                seconds++;
                Message tickMsg = new Message();
                tickMsg.what = MSG_TIME;
                tickMsg.arg1 = seconds;
                handler.sendMessage(tickMsg);

                // 超时处理
                if (seconds >= 60) {
                    running = false;
                    stopRecording();
                    handler.sendEmptyMessage(MSG_RECORD_DONE);
                }
            }

        }
    }

    class MikeHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_TIME:
                // Example: arg1 of 7 shows 00:07'', and 60 or more shows 01:00''.
                duration = msg.arg1;
                if (duration < 60) {
                    timeText.setText("00:" + new DecimalFormat("00").format(msg.arg1) + "''");
                } else {
                    timeText.setText("01:00''");
                }
                break;
            case MSG_START_ERROR:
                // Clears the flag that onClick set ahead of time, brings back the play and delete
                // controls, and shows the error text for the state code in arg1.
                recording.set(false);
                playCheckBox.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                String hint = RecordErrors.getErrorMessage(MikeActivity.this, msg.arg1);
                showToast(hint);
                break;
            case MSG_RECORD_DONE:
                // The take stopped at 60 s gets its player too, as one stopped by a tap does.
                player = new AudioPlayer(MediaPaths.getRecordPath(), getApplicationContext());
                startButton.setImageResource(R.drawable.audio_mike_orange_bg);
                playCheckBox.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                recording.set(false);
                circleView.restore();
                break;
            case MSG_PROCESS_FAILED:
                showToast("文件处理失败,请稍后再试");
                break;
            case MSG_VOLUME:
                // 调整灯光亮度
                MediaManager mediaManager = MediaManager.getInstance();
                int level = mediaManager.getVolumeLevel();
                // The drawable is chosen by adding the level to the id of audio_mike_volume_0.
                // This requires the level drawables to have consecutive resource ids in level
                // order.
                startButton.setImageResource(level + R.drawable.audio_mike_volume_0);
                break;
            default:
                break;
            }
        };
    };

    /**
     * Synchronized because both the UI thread and RecordTimer's thread call it. The recordState
     * check makes a second call do nothing, so a tap and the 60-second stop do not both stop the
     * recorder.
     */
    private synchronized void stopRecording() {
        if (recordState == -1) {
            return;
        } else {
            MediaManager.getInstance().stopRecord();
            if (timeTask != null) {
                timeTask.stop();
            }

            if (volumeTask != null) {
                volumeTask.stop();
            }

            if (handler != null) {
                handler.removeCallbacks(timeTask);
            }

            Message msg = new Message();
            msg.what = MSG_STOP;
            handler.sendMessageDelayed(msg, 1000);
            recordState = -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback still running, so audio does not go on after the screen is destroyed.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box stops playback and resets the progress circle. Unchecking it starts
        // playback, so the unchecked state is the playing one.
        if (isChecked) {
            circleView.restore();
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }

                if (circleView != null) {
                    circleView.restore();
                }
            }
        } else {
            if (player != null) {
                if (!player.isPlaying()) {
                    if (duration < 1) {
                        showToast("录音时间太短");
                    } else {
                        // The completion listener is set before play so the activity hears when
                        // playback ends. The circle runs for the clip length in milliseconds: a
                        // 12-second take gives 12000.
                        player.getMediaPlayer().setOnCompletionListener(new PlaybackCompletionListener(this));
                        circleView.setDuration(duration * 1000);
                        player.play();
                    }
                }
            }
        }
    }

}
