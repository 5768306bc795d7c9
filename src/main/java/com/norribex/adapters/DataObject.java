/*
 * Data holder for a card row: the constructors set the name, version and one or two image resource
 * ids. No constructor sets price, margin, totalAmount or noOfItem, so their getters return null
 * unless code in the same package assigns those fields.
 */
package com.norribex.adapters;

public class DataObject {
    String name;
    String version;
    String noOfItem;
    String totalAmount;
    String margin;
    String price;
    int image;
    int image1;

    public DataObject(String name, String version, int image,int image1) {
        this.version = version;
        this.name = name;
        this.image = image;
        this.image1 = image1;

    }
    /**
     * Leaves image1 at its default of 0, which getImage1 then returns.
     */
    public DataObject(String name, String version, int image) {
        this.version = version;
        this.name = name;
        this.image = image;
    }
    public String getName(){
        return name;
    }
    public String getVersion(){
        return version;
    }
    public int getImage(){
        return image;
    }
    public int getImage1(){
        return image1;
    }

    public String getPrice()
    {
        return price;
    }


    public String getMargin()
    {
        return margin;
    }


    public String getTotalAmount()
    {
        return totalAmount;
    }


    public String getNoOfItem()
    {
        return noOfItem;
    }
}
