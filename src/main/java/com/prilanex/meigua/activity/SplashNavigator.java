/*
 * Runnable that leaves the splash screen: when fastRunGuide is false it opens GuideActivity with
 * the LOGIN extra set to "0", otherwise it opens LoginActivity.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;

import com.prilanex.meigua.binding.ActivityUtils;

class SplashNavigator implements Runnable {

    public void run() {
        if (!activity.fastRunGuide) {
            Intent intent = new Intent();
            intent.setClass(activity, GuideActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("LOGIN", "0");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            ActivityUtils.startActivity(activity, LoginActivity.class);
        }
        // The splash activity is finished in both branches, so Back does not return to it.
        activity.finish();
    }

    SplashNavigator(SplashActivity a) {
        this.activity = a;
    }

    final SplashActivity activity;
}
