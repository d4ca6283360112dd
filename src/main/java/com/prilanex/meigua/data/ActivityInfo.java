/*
 * Serializable bean that carries an activity's id and location as strings. Its fixed
 * serialVersionUID keeps serialized instances readable after the class changes.
 */
package com.prilanex.meigua.data;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

    private static final long serialVersionUID = -5525106936933424505L;

    private String id;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

}
