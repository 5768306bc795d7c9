/*
 * Acts as the application object, created once per process. Screens reach it by casting
 * getApplication() or getApplicationContext() to NorriBex, as SplashActivity1 and UpdateRetailer
 * do. The cart, the category list and the session are plain public fields kept only in memory, so
 * all of them start over when the process restarts. onCreate loosens the thread policy before any
 * screen runs.
 */
package com.norribex.main;

import android.app.Application;
import android.os.StrictMode;

import com.norribex.models.CartItem;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The application: the cart, the top categories loaded at start and the signed-in user's session.
 */
public class NorriBex extends Application {

    /**
     * The cart list is mutable and shared by every screen that holds this instance.
     */
    public ArrayList<CartItem> arrCart = new ArrayList<>();
    /**
     * Starts as an empty array rather than null. SplashActivity1 replaces it only when the
     * category request succeeds, so readers see an empty list after a failure.
     */
    public JSONArray SESSION_CATEGORIES = new JSONArray();
    /**
     * A single Session per process, so signing in again overwrites the previous user's values.
     */
    public Session session = new Session();

    @Override
    public void onCreate() {
        super.onCreate();
        // Screens call the server from the UI thread, as Retailer_Registration does.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /** The signed-in user, kept in memory; "" until set. */
    public static class Session {
        /**
         * false until setLoggedin(true) is called.
         */
        private boolean loggedin;
        /**
         * Every string starts as "" rather than null, so callers can concatenate them without
         * checks. For example, UpdateRetailer appends getBdano() to a URL, which before sign-in
         * adds nothing.
         */
        private String login_type = "", userName = "", lastname = "", email = "", emailid = "", mobilenumber = "",
                userid = "", bdano = "", shopname = "", shopAddress = "", shopCategory = "", postcode = "", aadhar = "",
                profilepic = "", shoppic1 = "", shoppic2 = "", shoppic3 = "", oauth_token = "", oauth_token_secret = "";
        /**
         * Starts as an empty array and is replaced whole by setProfilePicarray.
         */
        private JSONArray profilePicarray = new JSONArray();

        public boolean isLoggedin() { return loggedin; }
        public void setLoggedin(boolean loggedin) { this.loggedin = loggedin; }
        public String getLogin_type() { return login_type; }
        public void setLogin_type(String login_type) { this.login_type = login_type; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getLastname() { return lastname; }
        public void setLastname(String lastname) { this.lastname = lastname; }
        /**
         * setEmail writes the email field, which is separate from emailid, so getEmailid does not
         * return this value.
         */
        public void setEmail(String email) { this.email = email; }
        public String getEmailid() { return emailid; }
        public void setEmailid(String emailid) { this.emailid = emailid; }
        public String getMobilenumber() { return mobilenumber; }
        public void setMobilenumber(String mobilenumber) { this.mobilenumber = mobilenumber; }
        public String getUserid() { return userid; }
        public void setUserid(String userid) { this.userid = userid; }
        public String getBdano() { return bdano; }
        public void setBdano(String bdano) { this.bdano = bdano; }
        public String getShopname() { return shopname; }
        public void setShopname(String shopname) { this.shopname = shopname; }
        public String getShopAddress() { return shopAddress; }
        public void setShopAddress(String shopAddress) { this.shopAddress = shopAddress; }
        public String getShopCategory() { return shopCategory; }
        public void setShopCategory(String shopCategory) { this.shopCategory = shopCategory; }
        public String getPostcode() { return postcode; }
        public void setPostcode(String postcode) { this.postcode = postcode; }
        public String getAadhar() { return aadhar; }
        public void setAadhar(String aadhar) { this.aadhar = aadhar; }
        public String getprofilepic() { return profilepic; }
        public void setprofilepic(String profilepic) { this.profilepic = profilepic; }
        public String getshoppic1() { return shoppic1; }
        public void setshoppic1(String shoppic1) { this.shoppic1 = shoppic1; }
        public String getshoppic2() { return shoppic2; }
        public void setshoppic2(String shoppic2) { this.shoppic2 = shoppic2; }
        public String getshoppic3() { return shoppic3; }
        public void setshoppic3(String shoppic3) { this.shoppic3 = shoppic3; }
        /**
         * The setters store exactly what they are given. Passing null here would make later
         * getters return null instead of the "" default.
         */
        public String getOauth_token() { return oauth_token; }
        public void setOauth_token(String oauth_token) { this.oauth_token = oauth_token; }
        public String getOauth_token_secret() { return oauth_token_secret; }
        public void setOauth_token_secret(String oauth_token_secret) { this.oauth_token_secret = oauth_token_secret; }
        public void setProfilePicarray(JSONArray profilePicarray) { this.profilePicarray = profilePicarray; }
    }
}
