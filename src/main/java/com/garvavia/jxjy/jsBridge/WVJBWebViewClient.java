package com.garvavia.jxjy.jsBridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * JS bridge for a system WebView. The page calls
 * WebViewJavascriptBridge.callHandler(name, data, responseCallback) (assets/WebViewJavascriptBridge.js,
 * injected when a page has finished), which hands the JSON message
 * {"handlerName": name, "data": data, "callbackId": id} to the object registered here as "WVJBInterface".
 * The message goes on the main thread to the handler registered under that name, or to the default
 * handler, and the handler's answer goes back to the page as
 * WebViewJavascriptBridge._handleMessageFromJava({"responseId": id, "responseData": data}).
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";

    private WebView webView;
    private WVJBHandler messageHandler;
    private Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    private boolean logging = false;
    /**
     * Bound to the main looper; page messages come in on a WebView thread and are handed over
     * here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public WVJBWebViewClient(WebView webView, WVJBHandler defaultHandler) {
        this.webView = webView;
        this.messageHandler = defaultHandler;
        // An added interface is visible from the next page load on, so it is added here, before
        // any page is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WVJBInterface(), WVJBMessages.INTERFACE_NAME);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // A second handler under the same name replaces the first. The map is a plain HashMap read
        // on the main thread, so register handlers on that thread.
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Injected after every finished page, including reloads and pages reached by links
            // inside this WebView.
            String script = WVJBMessages.readScript(view.getContext());
            log("INJECT", url);
            // evaluateJavascript must run on the main thread, where onPageFinished is called.
            view.evaluateJavascript(script, null);
        } catch (IOException e) {
            Log.e(TAG, "can not read " + WVJBMessages.SCRIPT_ASSET, e);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Pages load in the WebView itself; the bridge's messages come through WVJBInterface.
        return false;
    }

    /**
     * The object the page's script calls as window.WVJBInterface.
     */
    public class WVJBInterface {
        @JavascriptInterface
        public void send(final String messageJson) {
            // This runs on a WebView thread, not on the main thread.
            log("RCVD", messageJson);
            // Posting keeps handlers on the main thread, in the order the page sent the messages.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(messageJson);
                }
            });
        }
    }

    private void dispatchMessage(String messageJson) {
        JSONObject message = WVJBMessages.parse(messageJson);
        if (message == null) {
            return;
        }
        WVJBHandler handler = null;
        // A missing or null handlerName, or a name nobody registered, falls through to the default
        // handler.
        if (!message.isNull("handlerName")) {
            handler = messageHandlers.get(message.optString("handlerName"));
        }
        if (handler == null) {
            handler = messageHandler;
        }
        // JSON null becomes Java null, so a handler sees null for data that is missing and for
        // data that is null alike.
        Object data = message.isNull("data") ? null : message.opt("data");
        final Object callbackId = message.isNull("callbackId") ? null : message.opt("callbackId");
        WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
            @Override
            public void callback(Object data) {
                // Without a callbackId the page waits for no answer, so the answer is dropped.
                if (callbackId != null) {
                    sendResponse(callbackId, data);
                }
            }
        };
        // Without a default handler, a message for an unknown name is ignored.
        if (handler != null) {
            handler.request(data, responseCallback);
        }
    }

    private void sendResponse(Object callbackId, Object data) {
        final String script = WVJBMessages.responseScript(callbackId, data);
        if (script == null) {
            return;
        }
        log("SEND", script);
        // Handlers may answer from any thread, but evaluateJavascript must run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    private void log(String action, String message) {
        if (logging) {
            Log.d(TAG, action + ": " + message);
        }
    }
}
