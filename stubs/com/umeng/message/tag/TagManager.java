// Stand-in for the Umeng push SDK: TagManager; add() keeps the tags in the SharedPreferences
// "umeng_push_standin", key "tags".
package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TagManager {
    public static class Result {
        public String status = "ok";
        public int remain;
    }

    private final Context context;

    public TagManager(Context context) {
        this.context = context;
    }

    /**
     * Tags are stored only in local preferences here; the Umeng SDK sends them to its push server.
     */
    public Result add(String... tags) throws Exception {
        SharedPreferences p = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
        Set<String> all = new HashSet<String>(p.getStringSet("tags", new HashSet<String>()));
        all.addAll(Arrays.asList(tags));
        p.edit().putStringSet("tags", all).commit();
        Result r = new Result();
        r.remain = Math.max(0, 64 - all.size());
        return r;
    }
}
