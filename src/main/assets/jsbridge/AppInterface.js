/* 页面调用 App：AppInterface.callHandler(名称, 参数, 回调)，经 yy://call 地址送到 BridgeWebView；App 以 _handleResponse 回传。整个文件会被拼成一行执行：每句以分号结尾，不用行注释。 */
if (!window.AppInterface) {
    window.AppInterface = {
        _callbacks: {},
        _nextId: 0,
        callHandler: function (handlerName, data, callback) {
            var url = 'yy://call?handler=' + encodeURIComponent(handlerName);
            if (typeof callback === 'function') {
                var callbackId = 'cb_' + (++this._nextId) + '_' + new Date().getTime();
                this._callbacks[callbackId] = callback;
                url += '&callbackId=' + callbackId;
            }
            if (data !== undefined && data !== null) {
                url += '&data=' + encodeURIComponent(typeof data === 'string' ? data : JSON.stringify(data));
            }
            var frame = document.createElement('iframe');
            frame.style.display = 'none';
            frame.src = url;
            document.documentElement.appendChild(frame);
            setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
        },
        _handleResponse: function (callbackId, answer) {
            var callback = this._callbacks[callbackId];
            if (!callback) { return; }
            delete this._callbacks[callbackId];
            var value = answer;
            try { value = JSON.parse(answer); } catch (e) {}
            callback(value);
        }
    };
    window.WebViewJavascriptBridge = window.AppInterface;
}
