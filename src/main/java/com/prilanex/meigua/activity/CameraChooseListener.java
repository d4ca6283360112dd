/*
 * Click handler that opens the system picker for images in shared storage.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks a picture from the gallery; CameraActivity crops the result (REQUEST_GALLERY).
 */
class CameraChooseListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraChooseListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result returns to CameraActivity.onActivityResult under REQUEST_GALLERY, so this
        // code must match the one that activity checks.
        activity.startActivityForResult(intent, activity.REQUEST_GALLERY);
    }
}
