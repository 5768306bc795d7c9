package com.norribex.pojo;

/**
 * A named row with a check box and a number (a list position, or a quantity in the product list).
 */
public class Item {

    private String name;
    private boolean checkbox;
    private int position;

    public Item(String name, boolean checkbox, int position) {
        this.name = name;
        this.checkbox = checkbox;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public boolean isCheckbox() {
        return checkbox;
    }

    public void setCheckbox(boolean checkbox) {
        this.checkbox = checkbox;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
