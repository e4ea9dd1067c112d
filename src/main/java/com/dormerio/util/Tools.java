package com.dormerio.util;

import com.google.gson.Gson;

public class Tools {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    // The system property api.server points the app at another server
    public static String server(String address) {
        return System.getProperty("api.server", address);
    }
}
