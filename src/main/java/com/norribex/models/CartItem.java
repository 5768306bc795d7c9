/*
 * Holds one cart line as public fields: product id, quantity, margin, the double-valued prices,
 * total, MRP total and weight, and the product's JSON.
 */
package com.norribex.models;

import org.json.JSONObject;

public class CartItem {
    public int productId,qty,margin;
    public double total,price,ezeePrice,totalMRP,txtweight;
    public JSONObject productJSON;

    public CartItem(){

    }

    /**
     * The int arguments widen into the double fields, and totalMRP always starts at 0.
     */
    public CartItem(int productId, int qty, int price,int ezeePrice, int margin, int total,
                    int txtweight, JSONObject productJSON) {
        this.productId = productId;
        this.qty = qty;
        this.price = price;
        this.ezeePrice = ezeePrice;
        this.margin=margin;
        this.total = total;
        this.productJSON = productJSON;
        this.totalMRP=0;
        this.txtweight=txtweight;
    }
}
