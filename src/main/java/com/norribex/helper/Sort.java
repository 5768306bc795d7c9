/*
 * Holds a title and a subtitle, set in the constructor and read through two getters.
 */
package com.norribex.helper;

/**
 * One sort choice of the product lists.
 */
public class Sort {

    private String title;
    private String subTitle;

    public Sort(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getsubTitle() {
        return subTitle;
    }
}
