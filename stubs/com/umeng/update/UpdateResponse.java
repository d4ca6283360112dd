// Stand-in for the Umeng update SDK: the update-check answer (the stand-in's is always "no update").
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
