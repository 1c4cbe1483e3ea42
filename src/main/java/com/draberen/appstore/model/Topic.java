/*
 * Holds one banner's fields as plain strings with getters and setters; being Serializable, a Topic
 * can be carried whole in a Bundle or Intent extra.
 */
package com.draberen.appstore.model;

import java.io.Serializable;

/**
 * A recommended topic banner. Type "1" opens the app named by packageName, type "2" opens the
 * topic's app list.
 */
public class Topic implements Serializable {
    private String id;
    private String title;
    /**
     * A string, so "1" and "2" must be compared with equals, not ==.
     */
    private String type;
    private String imageResUrl;
    private String packageName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageResUrl() {
        return imageResUrl;
    }

    public void setImageResUrl(String imageResUrl) {
        this.imageResUrl = imageResUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
