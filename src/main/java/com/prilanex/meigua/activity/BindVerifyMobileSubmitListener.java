/*
 * Checks that the code entered on BindVerifyMobileActivity is exactly 6 characters. A wrong
 * length, including an empty field, shows the error toast and clears the field so the user types
 * again from empty.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.server.ServerHelper;

class BindVerifyMobileSubmitListener implements View.OnClickListener {

    BindVerifyMobileSubmitListener(BindVerifyMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.verifyEdit.getText().toString().length() != 6) {
            Toast.makeText(this.activity, R.string.tip_pwd_error, Toast.LENGTH_SHORT).show();
            this.activity.verifyEdit.setText("");
        } else {
            ServerHelper.getInstance().callback = activity;
        }

    }

    final BindVerifyMobileActivity activity;
}
