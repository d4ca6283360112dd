package com.prilanex.meigua.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.prilanex.meigua.R;

/**
 * Locks the resend button for the countdown and unlocks it when time runs out.
 */
public class CodeCountDownTimer extends CountDownTimer {

    /**
     * 
     * @param context
     * @param b
     * @param millisInFuture
     *            millisInFuture The number of millis in the future from the
     *            call to start() until the countdown is done and onFinish() is
     *            called.
     * @param countDownInterval
     *            The interval along the way to receive onTick(long) callbacks.
     */
    public CodeCountDownTimer(Context context, Button b, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = b;
        this.context = context;
    }

    @Override
    public void onFinish() {
        // Both clickable and enabled are set back, undoing what onTick cleared.
        button.setText(context.getString(R.string.login_register_verify_resend));
        button.setClickable(true);
        button.setEnabled(true);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Re-applied on every tick, so the button stays locked even if something enabled it
        // mid-countdown.
        button.setClickable(false);
        button.setEnabled(false);
        // Whole seconds, truncated, so 59500 ms shows 59. The format string must take an integer
        // argument.
        String str = String.format(context.getString(R.string.login_register_verify_count), millisUntilFinished / 1000);
        button.setText(str);

    }

    private Button button;

    private Context context;
}
