/*
 * Stand-in for the app's account service (sign-in is not rebuilt): keeps the user that the sign-in
 * stand-in (LoginActivity) signed in, in the app's SharedPreferences; a guest (id 0) when signed out.
 */
package com.veldania.souyue.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;

public class UserManager {

    private static final UserManager instance = new UserManager();
    private static final User GUEST = new User(0, "", "", "", "", "", "", "");
    private final Gson gson = new Gson();

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("user", 0);
    }

    /** The signed-in user, or the guest. */
    public User getUser() {
        String json = prefs().getString("user", null);
        return json == null ? GUEST : gson.fromJson(json, User.class);
    }

    public String getUserId() {
        return String.valueOf(getUser().userId());
    }

    public void setUser(User user) {
        prefs().edit().putString("user", gson.toJson(user)).apply();
    }
}
