// Stand-in for the Umeng push SDK: UmengRegistrar. The registration id is made once per install
// ("umreg-" + 32 hex digits) and kept in the SharedPreferences "umeng_push_standin", key "registration_id".
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class UmengRegistrar {
    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences p = PushAgent.prefs(context);
        String id = p.getString("registration_id", null);
        if (id == null) {
            // Made on the device itself, whereas the Umeng SDK gets this id from its push service.
            id = "umreg-" + UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
