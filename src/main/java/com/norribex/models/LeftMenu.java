package com.norribex.models;

/**
 * One entry of the left menu: its label and icon.
 */
public class LeftMenu {

    private String itemName;
    private int image;

    public LeftMenu(String itemName, int image) {
        this.itemName = itemName;
        this.image = image;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImage() {
        return image;
    }
}
