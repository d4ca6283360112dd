// Stand-in for the Umeng social SDK 4.x: the entity handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
