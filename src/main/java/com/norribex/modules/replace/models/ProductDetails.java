/*
 * Serializable holder for one product record. Every field is kept as a raw string, including
 * prices, counts and flag-like values, apart from tier prices, which are a string array. Each
 * field has a plain getter and a void setter with no checks or conversion, so nulls and any text
 * pass through unchanged and callers must parse numbers themselves. Every field starts as null
 * until its setter runs. toString renders all stored fields in one line, along with several fixed
 * labels that carry no value.
 */
package com.norribex.modules.replace.models;

import java.io.Serializable;

public class ProductDetails implements Serializable {

    private String weight;

    /**
     * This is the only field that is not a single string. It stays null until setTier_price is
     * called.
     */
    private String[] tier_price;

    private String entity_id;

    /**
     * Kept as text with no boolean conversion, so any check must match the exact string the setter
     * received, and must also handle null.
     */
    private String is_saleable;

    private String ingredients;

    /**
     * The with-tax and without-tax final prices are stored separately, and nothing here derives
     * one from the other, so each must be set on its own.
     */
    private String final_price_without_tax;

    private String short_description;

    private String image_url;

    private String description;

    /**
     * This count is stored as text. Turning it into a number is left to the caller, who must
     * handle null and non-numeric strings.
     */
    private String total_reviews_count;

    private String name;

    private String is_offer;

    private String final_price_with_tax;

    private String has_custom_options;

    private String buy_now_url;

    /**
     * The quantity is also text, so arithmetic on it needs parsing first.
     */
    private String qty;

    /**
     * Regular prices mirror the final-price pair: with and without tax are held independently, as
     * strings.
     */
    private String regular_price_without_tax;

    private String expressdelivery;

    private String sku;

    private String url;

    private String type_id;

    private String offer_type;

    private String is_in_stock;

    private String regular_price_with_tax;

    public String getWeight ()
    {
        return weight;
    }

    /**
     * Unlike the setters in ContactModel, these setters return void, so calls on this class cannot
     * be chained.
     */
    public void setWeight (String weight)
    {
        this.weight = weight;
    }

    /**
     * Returns the stored array itself rather than a copy, so changing its elements changes this
     * object's state.
     */
    public String[] getTier_price ()
    {
        return tier_price;
    }

    /**
     * Stores the caller's array reference, so later edits to that array show up through
     * getTier_price and in toString.
     */
    public void setTier_price (String[] tier_price)
    {
        this.tier_price = tier_price;
    }

    public String getEntity_id ()
    {
        return entity_id;
    }

    public void setEntity_id (String entity_id)
    {
        this.entity_id = entity_id;
    }

    public String getIs_saleable ()
    {
        return is_saleable;
    }

    public void setIs_saleable (String is_saleable)
    {
        this.is_saleable = is_saleable;
    }

    public String getIngredients ()
    {
        return ingredients;
    }

    public void setIngredients (String ingredients)
    {
        this.ingredients = ingredients;
    }

    public String getFinal_price_without_tax ()
    {
        return final_price_without_tax;
    }

    public void setFinal_price_without_tax (String final_price_without_tax)
    {
        this.final_price_without_tax = final_price_without_tax;
    }

    public String getShort_description ()
    {
        return short_description;
    }

    public void setShort_description (String short_description)
    {
        this.short_description = short_description;
    }

    public String getImage_url ()
    {
        return image_url;
    }

    public void setImage_url (String image_url)
    {
        this.image_url = image_url;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getTotal_reviews_count ()
    {
        return total_reviews_count;
    }

    public void setTotal_reviews_count (String total_reviews_count)
    {
        this.total_reviews_count = total_reviews_count;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getIs_offer ()
    {
        return is_offer;
    }

    public void setIs_offer (String is_offer)
    {
        this.is_offer = is_offer;
    }

    public String getFinal_price_with_tax ()
    {
        return final_price_with_tax;
    }

    public void setFinal_price_with_tax (String final_price_with_tax)
    {
        this.final_price_with_tax = final_price_with_tax;
    }

    public String getHas_custom_options ()
    {
        return has_custom_options;
    }

    public void setHas_custom_options (String has_custom_options)
    {
        this.has_custom_options = has_custom_options;
    }

    public String getBuy_now_url ()
    {
        return buy_now_url;
    }

    public void setBuy_now_url (String buy_now_url)
    {
        this.buy_now_url = buy_now_url;
    }

    public String getQty ()
    {
        return qty;
    }

    public void setQty (String qty)
    {
        this.qty = qty;
    }

    public String getRegular_price_without_tax ()
    {
        return regular_price_without_tax;
    }

    public void setRegular_price_without_tax (String regular_price_without_tax)
    {
        this.regular_price_without_tax = regular_price_without_tax;
    }

    public String getExpressdelivery ()
    {
        return expressdelivery;
    }

    public void setExpressdelivery (String expressdelivery)
    {
        this.expressdelivery = expressdelivery;
    }

    public String getSku ()
    {
        return sku;
    }

    public void setSku (String sku)
    {
        this.sku = sku;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    public String getType_id ()
    {
        return type_id;
    }

    public void setType_id (String type_id)
    {
        this.type_id = type_id;
    }

    public String getOffer_type ()
    {
        return offer_type;
    }

    public void setOffer_type (String offer_type)
    {
        this.offer_type = offer_type;
    }

    public String getIs_in_stock ()
    {
        return is_in_stock;
    }

    public void setIs_in_stock (String is_in_stock)
    {
        this.is_in_stock = is_in_stock;
    }

    public String getRegular_price_with_tax ()
    {
        return regular_price_with_tax;
    }

    public void setRegular_price_with_tax (String regular_price_with_tax)
    {
        this.regular_price_with_tax = regular_price_with_tax;
    }

    /**
     * String concatenation prints null fields as the word null.
     */
    @Override
    public String toString()
    {
        // tier_price is concatenated directly, so it appears in Java's default array form (type
        // and identity hash), not as its elements. The labels nutrationalinformation,
        // other_attribute, meta_keyword, meta_description, manufacturer and meta_title have no
        // matching field and always print with nothing after them.
        return "ClassPojo [weight = "+weight+", tier_price = "+tier_price+", entity_id = "+entity_id+", nutrationalinformation = , is_saleable = "+is_saleable+", ingredients = "+ingredients+", final_price_without_tax = "+final_price_without_tax+", short_description = "+short_description+", image_url = "+image_url+", description = "+description+", total_reviews_count = "+total_reviews_count+", name = "+name+", is_offer = "+is_offer+", final_price_with_tax = "+final_price_with_tax+", has_custom_options = "+has_custom_options+", buy_now_url = "+buy_now_url+", other_attribute = , qty = "+qty+", regular_price_without_tax = "+regular_price_without_tax+", expressdelivery = "+expressdelivery+", sku = "+sku+", meta_keyword = , url = "+url+", type_id = "+type_id+", offer_type = "+offer_type+", meta_description = , manufacturer = , meta_title = , is_in_stock = "+is_in_stock+", regular_price_with_tax = "+regular_price_with_tax+"]";
    }

}
