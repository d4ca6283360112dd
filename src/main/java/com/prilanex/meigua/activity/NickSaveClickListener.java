/*
 * Returns the trimmed nickname field text to the calling activity as the "data" extra with
 * RESULT_OK, then closes. There is no length check and no server call, so an empty string can be
 * returned.
 */
package com.prilanex.meigua.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilanex.meigua.R;

class NickSaveClickListener implements View.OnClickListener {
	final NickEditActivity activity;
	
	NickSaveClickListener(NickEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	Intent intent = new Intent();
    	intent.putExtra("data", ((TextView)activity.findViewById(R.id.text_nick)).getText().toString().trim());
    	activity.setResult(Activity.RESULT_OK, intent);
    	
    	activity.finish();
    }
}
