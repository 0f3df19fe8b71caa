// Page side of the app's JS bridge (jsBridge.WVJBWebViewClient / WVJBWebViewClient_tc), injected when a page has finished.
// callHandler(name, data, responseCallback) hands {"handlerName", "data", "callbackId"} to the app's WVJBInterface object;
// the app answers with _handleMessageFromJava({"responseId", "responseData"}).
(function() {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var responseCallbacks = {};
    var uniqueId = 1;

    function callHandler(handlerName, data, responseCallback) {
        if (arguments.length == 2 && typeof data == 'function') {
            responseCallback = data;
            data = null;
        }
        var message = {handlerName: handlerName, data: data};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        window.WVJBInterface.send(JSON.stringify(message));
    }

    function send(data, responseCallback) {
        callHandler(null, data, responseCallback);
    }

    function _handleMessageFromJava(message) {
        var responseCallback = responseCallbacks[message.responseId];
        if (!responseCallback) {
            return;
        }
        delete responseCallbacks[message.responseId];
        responseCallback(message.responseData);
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        send: send,
        _handleMessageFromJava: _handleMessageFromJava
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
