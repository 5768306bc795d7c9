/*
 * Holds one retailer as five strings: id, shop name, first name, mobile and last name. The
 * constructor sets them once, and they are read only through getters, since there are no setters.
 */
package com.norribex.pojo;

/**
 * One of a BDA's retailers, as the retailer pickers list them.
 */
public class BdaRetailersPojo {

    private String entityId, shopname, firstname, mobile, lastname;

    /**
     * Arguments must come in exactly this order; mobile sits between firstname and lastname, and
     * since all five are Strings, a swap still compiles.
     */
    public BdaRetailersPojo(String entityId, String shopname, String firstname, String mobile, String lastname) {
        this.entityId = entityId;
        this.shopname = shopname;
        this.firstname = firstname;
        this.mobile = mobile;
        this.lastname = lastname;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getShopname() {
        return shopname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLastname() {
        return lastname;
    }
}
