package com.garvavia.jxjy.convert;

import com.garvavia.jxjy.code.AESHelper;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Builds the encrypted parameters sent to the server.
 */
public class ConvertToBean {

    /**
     * The ssoToken of the login, logout, find-password and reset-password requests: the JSON
     * {"equipment","username","password","platform"}, encrypted with AESHelper.
     */
    public static String getLoginParims(String equipment, String username, String password, String platform) {
        // JsonObject keeps insertion order, so the same four values always give the same JSON text
        // and the same ciphertext.
        JsonObject object = new JsonObject();
        object.addProperty("equipment", equipment);
        object.addProperty("username", username);
        object.addProperty("password", password);
        object.addProperty("platform", platform);
        // A null value is still written (as null), so the four keys are always present.
        return new AESHelper().encrypt(new GsonBuilder().serializeNulls().create().toJson(object));
    }
}
