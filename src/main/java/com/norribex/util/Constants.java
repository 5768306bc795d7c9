package com.norribex.util;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants: reply keys, the receipt template, the printer's name and the OAuth consumer
 * that the shop server (stubs/server) is set up with.
 */
public class Constants {

    public static final String VERSION_CODE_KEY = "version_code";
    public static final String VERSION_NAME_KEY = "version_name";

    public static final String MAGENTO_API_KEY = "norribex-app";
    public static final String MAGENTO_API_SECRET = "norribex-app-secret";

    /** Name of the paired Bluetooth receipt printer. */
    public static final String BLUETOOTH_CODE = "EzeePrinter";

    /** Categories whose list shows SUBHEADING_EXPRESS under the heading. */
    public static final List<String> HEADING_EXPRESS = Arrays.asList("Express Delivery");
    public static final String SUBHEADING_EXPRESS = "Delivered within 24 hours";

    public static boolean splashWait = true;

    public static String RECEIPT = "       Ezee Wholesale\n" +
            "--------------------------------\n" +
            "Receipt Date : #date \n" +
            "Receipt No : #invoice \n" +
            "Agent Code : #agent_code \n" +
            "Shop Name  : #shop_name \n" +
            "Total Amount: #tamt \n" +
            "Paid Amount: #tpaid \n" +
            "Due Amount : #tdue \n" +
            "--------------------------------\n" +
            "          Thank you\n";
}
