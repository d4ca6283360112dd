/*
 * Handles the change-mobile submit by checking the typed password against the stored login hash,
 * then checking the new number, then starting a login with the old credentials. Each password hash
 * is SHA-1 of the password followed by a mobile number, so one password gives a different hash for
 * each number. The hash for the new number is worked out here and kept on the activity as newPwd.
 * The old-number hash is kept as oldPwdHash.
 */
package com.prilanex.meigua.activity;

import android.view.View;
import android.widget.Toast;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.PasswordHasher;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.ServerHelper;

class BindSetMobileSubmitListener implements View.OnClickListener {

    BindSetMobileSubmitListener(BindSetMobileActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        // While activity.operation holds anything but OP_None, the tap does nothing, so a second
        // submit cannot start another request.
        if (activity.operation != ServerHelper.Operation.OP_None) {
            return;
        }
        String pwd = this.activity.passwordEdit.getText().toString();
        activity.newMobile = this.activity.newMobileEdit.getText().toString();
        String lastPass = PreferenceManager.getInstance().getString("KEY_LastLoginUserPwd");
        // Passwords under 6 characters fail before any hashing and get the same toast as a wrong
        // password.
        if (pwd.length() < 6) {
            Toast.makeText(activity, R.string.set_pwd_old, Toast.LENGTH_SHORT).show();
        } else {
            activity.oldPwdHash = PasswordHasher.sha1(pwd + activity.oldMobile);
            if (!activity.oldPwdHash.contentEquals(lastPass)) {
                Toast.makeText(activity, R.string.set_pwd_old, Toast.LENGTH_SHORT).show();
            } else {
                ServerHelper.getInstance().callback = activity;
                // Entering the current number again is rejected before the length check.
                if (activity.newMobile.contentEquals(activity.oldMobile)) {
                    Toast.makeText(activity, R.string.set_new_mobile, Toast.LENGTH_SHORT).show();
                } else {
                    if (activity.newMobile.length() != 11) {
                        Toast.makeText(activity, R.string.tip_mobile_not_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        // For example, password abcdef with new number 13800000000 hashes the
                        // string abcdef13800000000.
                        activity.newPwd = PasswordHasher.sha1(pwd + activity.newMobile);
                        activity.operation = ServerHelper.Operation.OP_Login;
                        ServerHelper.getInstance().callback = activity;
                        ServerHelper.getInstance().login(activity.oldMobile, activity.oldPwdHash, LikesApp.getInstance().getToken());
                    }

                }
            }
        }

    }

    final BindSetMobileActivity activity;
}
