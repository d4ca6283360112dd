/*
 * Checks the trimmed nickname and sends it to the server. Empty input is ignored without a
 * message, input longer than 8 characters shows a toast, and otherwise ServerHelper updates the
 * profile with only the nickname set.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerHelper;

class NickSubmitClickListener implements View.OnClickListener {
	final NickEditActivity activity;
	
	NickSubmitClickListener(NickEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	
    	// Kept on the activity, which is set below as ServerHelper's callback.
    	activity.editedNick = activity.nickInput.getText().toString().trim();
    	if(activity.editedNick.length() > 0){
    		
    		// length counts UTF-16 units: an 8-character name passes, while 9 characters are
    		// rejected.
    		if(activity.editedNick.length() > 8){
    			Toast.makeText(activity, R.string.nick_max_length, Toast.LENGTH_SHORT).show();
    		}else{
    			// The callback is a field on the shared singleton, set right before each request.
    			ServerHelper.getInstance().callback = activity;
            	ServerHelper.getInstance().updateUserInfo(
            			GlobalState.userId,
            			activity.editedNick, 
                        null, 
                        null,
                        null,
                        null,
                        null
                        );
    		}
    	}
    }
}
