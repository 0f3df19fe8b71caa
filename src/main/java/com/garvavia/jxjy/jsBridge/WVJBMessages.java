package com.garvavia.jxjy.jsBridge;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * What the two bridge clients (system WebView and X5) share: the page script they inject, the page's
 * messages {"handlerName", "data", "callbackId"} and the script that answers one.
 */
final class WVJBMessages {

    /**
     * The injected script looks this name up as window.WVJBInterface, so both must stay the same.
     */
    static final String INTERFACE_NAME = "WVJBInterface";
    static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";
    private static final String TAG = "WVJBMessages";

    private WVJBMessages() {
    }

    /**
     * The asset is read anew on every call and returned as one UTF-8 string.
     */
    static String readScript(Context context) throws IOException {
        InputStream in = context.getAssets().open(SCRIPT_ASSET);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The page's message, or null when it is no JSON object. */
    static JSONObject parse(String messageJson) {
        try {
            // Anything other than a JSON object, such as an array, gives null.
            return new JSONObject(messageJson);
        } catch (JSONException e) {
            Log.e(TAG, "bad message: " + messageJson, e);
            return null;
        }
    }

    /** The script that hands a handler's answer to the page's callback, or null when it can't be written. */
    static String responseScript(Object callbackId, Object data) {
        JSONObject response = new JSONObject();
        try {
            // put with a null value leaves the key out, so a null answer arrives at the page
            // without responseData.
            response.put("responseId", callbackId);
            response.put("responseData", data);
        } catch (JSONException e) {
            Log.e(TAG, "bad response", e);
            return null;
        }
        // JSON text is a valid JavaScript literal, so it goes into the call as it is.
        return "WebViewJavascriptBridge._handleMessageFromJava(" + response.toString() + ");";
    }
}
