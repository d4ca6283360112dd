/*
 * Serializable holder for one recommended user's uid, nick and head strings. It can be passed
 * wherever a Serializable is expected, such as an Intent extra, and it only stores and returns the
 * three values.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

/**
 * @description 推荐类
 *
 */
public class HomeLikeItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps existing serialized instances readable after changes to the
     * class, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -1881778259465504501L;

    /**
     * Plain holder for uid, nick and head. Since the class is Serializable, any new field must be
     * serializable too.
     */
    private String uid;

    private String nick;

    private String head;

    /**
     * @return uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid
     *            要设置的 uid
     */
    public void setUid(String uid) {
        // No checks: null and empty strings are stored as given.
        this.uid = uid;
    }

    /**
     * @return nick
     */
    public String getNick() {
        return nick;
    }

    /**
     * @param nick
     *            要设置的 nick
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * @return head
     */
    public String getHead() {
        return head;
    }

    /**
     * @param head
     *            要设置的 head
     */
    public void setHead(String head) {
        this.head = head;
    }

}
