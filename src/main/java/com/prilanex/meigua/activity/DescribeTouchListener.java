/*
 * Lets the describe text field take its own scroll touches while it sits inside a scrolling page.
 */
package com.prilanex.meigua.activity;

import android.view.MotionEvent;
import android.view.View;

import com.prilanex.meigua.R;

class DescribeTouchListener implements View.OnTouchListener {
	final PersonalInfoActivity activity;

	DescribeTouchListener(PersonalInfoActivity personalInfoActivity) {
		this.activity = personalInfoActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.et_personalinfo_describe:
			 // While the finger is on the field, the grandparent container is told not to
			 // intercept the touch; on ACTION_UP the direct parent is allowed to intercept again.
			 view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
			    switch (event.getAction() & MotionEvent.ACTION_MASK) {
			    case MotionEvent.ACTION_UP:
			        view.getParent().requestDisallowInterceptTouchEvent(false);
			        break;

			    }
			break;

		default:
			break;
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}

}
