/*
 * Lets the intro edit text scroll its own content inside the edit screen's scroll container by
 * keeping the container from intercepting touches while the text is touched.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.prilanex.meigua.R;

class IntroTouchListener implements View.OnTouchListener {

    final EditActivity activity;
    IntroTouchListener(EditActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_edit_intro: //To disallow the touch event for children of the ScrollView
                // Disallow is requested on the grandparent, and the release on ACTION_UP is sent
                // to the parent; requestDisallowInterceptTouchEvent passes the request up the view
                // chain.
                v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP://Cancel the disallow
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the edit text's own handling, so typing and cursor
        // moves still work.
        return false;
    }

}
