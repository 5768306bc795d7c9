/*
 * Static fields hold the backend endpoints, each built once at class load by appending a path to
 * IPCONFIG_SERVER. Some are complete URLs. Others end in a slash, a query key or a #marker, and
 * callers finish them by appending a value or replacing the marker. SORT and LIMIT are query
 * fragments to append, not URLs.
 */
package com.norribex.util;

/**
 * The backend's URLs. IPCONFIG_SERVER comes from the setting "norribex.server" (a system property),
 * which points at the shop server of this machine; every other URL is a path under it.
 */
public class Config {

    /**
     * This is read once when the class is initialised. The fields below copy its value in their
     * own initialisers, so assigning a new server here later leaves them pointing at the old one.
     * The default ends in a slash, so each path below is appended directly.
     */
    public static String IPCONFIG_SERVER = System.getProperty("norribex.server", "http://127.0.0.1:18047/");

    public static String versionAPI = IPCONFIG_SERVER + "app/version";
    public static String getCategories = IPCONFIG_SERVER + "categories";
    /**
     * Ends in a slash: callers append the category id.
     */
    public static String getCategoryById = IPCONFIG_SERVER + "categories/";
    /**
     * Ends in the query key, so the category id is appended right after the equals sign.
     */
    public static String getProductsByCategory = IPCONFIG_SERVER + "products?category_id=";
    /**
     * Not a URL. It starts with & so that it follows a query that is already open, and #name and
     * #sort are markers for callers to replace.
     */
    public static String SORT = "&order=#name&dir=#sort";
    /**
     * Starts with ? so it opens the query, and the customer id is appended after the final equals
     * sign.
     */
    public static String LIMIT = "?limit=50&customer_id=";
    public static String getOfferProduct = IPCONFIG_SERVER + "products/offers";
    public static String express_delivery = IPCONFIG_SERVER + "products/express";
    public static String getProductDetails = IPCONFIG_SERVER + "products/";
    /**
     * #productID is a marker to be replaced with the product's id, not appended to.
     */
    public static String getProductImageGallery = IPCONFIG_SERVER + "products/#productID/images";
    /**
     * The search text is appended after q=.
     */
    public static String getSearchApi = IPCONFIG_SERVER + "products/search?q=";
    public static String homePageImageUrl = IPCONFIG_SERVER + "banners";
    public static String getMagazine = IPCONFIG_SERVER + "magazine";

    public static String getAboutUs = IPCONFIG_SERVER + "pages/about";
    public static String getContacttUs = IPCONFIG_SERVER + "pages/contact";
    public static String getLegalPolicy = IPCONFIG_SERVER + "pages/legal";
    public static String getRetailerLegalPolicy = IPCONFIG_SERVER + "pages/legal-retailer";

    public static String loginURl = IPCONFIG_SERVER + "retailer/login";
    /**
     * Ends in a slash: a value identifying the retailer is appended.
     */
    public static String getRetailerDetails = IPCONFIG_SERVER + "retailer/details/";
    public static String registerUrlRetailer = IPCONFIG_SERVER + "retailer/register";
    public static String forgotPass_Retailer = IPCONFIG_SERVER + "retailer/forgot-password";
    /**
     * Ends in a slash: the pincode being checked is appended.
     */
    public static String pincodeChecker = IPCONFIG_SERVER + "pincode/";
    public static String bdanumberChecker = IPCONFIG_SERVER + "bda/check";

    public static String getCartItems = IPCONFIG_SERVER + "cart";
    public static String addToCartItems = IPCONFIG_SERVER + "cart/add";
    /**
     * Ends in a slash, and callers append a value; updateAddresses below works the same way.
     */
    public static String billingAddress = IPCONFIG_SERVER + "customers/";
    public static String updateAddresses = IPCONFIG_SERVER + "addresses/";
    public static String orderApI = IPCONFIG_SERVER + "orders";
    public static String myOrdersApI = IPCONFIG_SERVER + "orders/mine";
    public static String returnOrder = IPCONFIG_SERVER + "returns";

    public static String bda_login = IPCONFIG_SERVER + "bda/login";
    public static String forgotPass = IPCONFIG_SERVER + "bda/forgot-password";
    public static String registerUrl = IPCONFIG_SERVER + "bda/register";
    public static String updateBda = IPCONFIG_SERVER + "bda/update";
    /**
     * Ends in a slash, and so do getOBOAddresses and bdacollection below; each has a value
     * appended by its caller.
     */
    public static String getBdaRetailers = IPCONFIG_SERVER + "bda/retailers/";
    public static String getOBOAddresses = IPCONFIG_SERVER + "bda/retailer-addresses/";
    public static String bdacollectionReatailerAddress = IPCONFIG_SERVER + "bda/retailer-address";
    public static String oboOrderApi = IPCONFIG_SERVER + "bda/orders";
    public static String bdacollection = IPCONFIG_SERVER + "bda/collection/";
    public static String bdacollectionUpdate = IPCONFIG_SERVER + "bda/collection-update";
    public static String mobilenumbervarification = IPCONFIG_SERVER + "bda/mobile-verification";
    public static String bdaReport = IPCONFIG_SERVER + "bda/report";
}
