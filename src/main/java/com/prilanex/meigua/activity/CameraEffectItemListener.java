/*
 * Starts a filter thread for the clicked effect, but only when a capture exists and no earlier
 * filter is still running. The pending flag stays set until CameraEffectUpdater clears it, so
 * clicks in between are ignored.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.AdapterView;

import com.prilanex.meigua.camera.CameraInterface;

class CameraEffectItemListener implements AdapterView.OnItemClickListener {
    final CameraEffectActivity activity;

    CameraEffectItemListener(CameraEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (CameraInterface.capturedBitmap != null && !activity.pending) {
            new CameraEffectFilterThread(this, position).start();
            activity.pending = true;
        }
    }
}
