/*
 * Finishes the held EditActivity when the back control is clicked, closing the edit screen.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class EditBackListener implements View.OnClickListener {

    final EditActivity activity;

    EditBackListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
