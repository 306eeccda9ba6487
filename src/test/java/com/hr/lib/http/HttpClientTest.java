/*
 * Drives HttpClient.post against a real HttpServer on a free local port, under Robolectric with
 * BaseApplication. The server records every request's headers and body and answers with whatever
 * JSON the test last put in reply. It always answers with HTTP 200, so only the envelope decides
 * the outcome. Recorder logs start, success, error and finish as strings. The post helper idles
 * the main looper until finish appears, so the tests can compare the full call sequence.
 */
package com.hr.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.hr.lib.BaseApplication;
import com.hr.lib.R;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HttpClient.post through OkGo and OkHttp to a server on this machine, and OkCallback's routing
 * of the envelope {code, biz_code, msg, data}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpClientTest {

    /**
     * Target for data parsing. count is an int, so a non-numeric value forces a parse error.
     */
    public static class Goods {
        public String name;
        public int count;
    }

    /** Records the callback's calls in order. */
    static class Recorder<T> extends HttpCallback<T> {
        /**
         * The order of entries is what the tests assert on. Errors are logged as "error httpCode
         * bizCode message".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Last parsed data, left null when no success arrives.
         */
        T data;

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            calls.add("success");
        }

        @Override
        public void onError(int httpCode, int bizCode, String errorMsg) {
            calls.add("error " + httpCode + " " + bizCode + " " + errorMsg);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    private HttpServer server;
    private String url;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile String reply;
    /**
     * Thread-safe lists, because the handler thread appends while the test thread reads.
     */
    private final List<Headers> receivedHeaders = new CopyOnWriteArrayList<>();
    private final List<String> receivedBodies = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/goods", exchange -> {
            receivedHeaders.add(exchange.getRequestHeaders());
            receivedBodies.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            // A length of -1 tells HttpServer there is no body, which an empty reply needs. Any
            // other value is the exact byte count.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/goods";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsHeadersAndJsonBodyAndParsesData() throws Exception {
        // Code 100 with a data object is the success case. The data's name and count must reach
        // Goods.
        reply = "{\"code\":100,\"biz_code\":0,\"msg\":\"\",\"data\":{\"name\":\"苹果\",\"count\":3}}";
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>();
        headers.put("app_key", "key1");
        headers.put("time_stamp", timeStamp);
        headers.put("app_sign", "sign1");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("goods_id", "g1");
        params.put("quantity", 2);

        // The empty braces make an anonymous subclass, which records Goods as its generic
        // superclass argument, where reflection can read it.
        Recorder<Goods> callback = new Recorder<Goods>() {
        };
        post(headers, params, callback);

        assertEquals(1, receivedHeaders.size());
        Headers got = receivedHeaders.get(0);
        assertEquals("key1", got.getFirst("app_key"));
        assertEquals(timeStamp, got.getFirst("time_stamp"));
        assertEquals("sign1", got.getFirst("app_sign"));
        assertTrue(got.getFirst("Content-Type").startsWith("application/json"));
        Map<?, ?> body = JSON.parseObject(receivedBodies.get(0));
        assertEquals("g1", body.get("goods_id"));
        // fastjson reads a small JSON number back as an Integer, so it equals the boxed 2.
        assertEquals(2, body.get("quantity"));

        assertEquals(listOf("start", "success", "finish"), callback.calls);
        assertEquals("苹果", callback.data.name);
        assertEquals(3, callback.data.count);
    }

    @Test
    public void eachErrorCodeUsesServerMessageOrItsOwnText() {
        // codes and texts pair by index; for example, 403 pairs with error403. Each code is
        // checked once with a server message and once with an empty one.
        int[] codes = {101, 102, 103, 401, 403, 408, 500};
        int[] texts = {R.string.error101, R.string.error102, R.string.error103, R.string.error401,
                R.string.error403, R.string.error408, R.string.error500};
        for (int i = 0; i < codes.length; i++) {
            // A non-empty msg wins over the built-in text, and biz_code 7 passes through
            // unchanged.
            assertEquals("error " + codes[i] + " 7 库存不足", errorFor(codes[i], "\"库存不足\""));
            String own = BaseApplication.instance.getString(texts[i]);
            assertEquals("error " + codes[i] + " 7 " + own, errorFor(codes[i], "\"\""));
        }
        // 其他code：有消息用消息，没有用"未知错误"
        String unknown = BaseApplication.instance.getString(R.string.error_unknow);
        assertEquals("error 999 7 库存不足", errorFor(999, "\"库存不足\""));
        assertEquals("error 999 7 " + unknown, errorFor(999, "\"\""));
    }

    @Test
    public void nullBodyAndParseFailure() {
        String unknown = BaseApplication.instance.getString(R.string.error_unknow);
        // The JSON literal null parses to no envelope at all. It is reported as code 0 and biz
        // code 0 with the unknown-error text.
        reply = "null";
        Recorder<Goods> nullBody = new Recorder<Goods>() {
        };
        post(null, null, nullBody);
        assertEquals(listOf("start", "error 0 0 " + unknown, "finish"), nullBody.calls);
        // Null params produced an empty request body.
        assertEquals("", receivedBodies.get(0));

        // "三个" cannot become an int, so parsing fails with code -1, while biz_code 5 from the
        // envelope is still reported.
        reply = "{\"code\":100,\"biz_code\":5,\"data\":{\"name\":\"苹果\",\"count\":\"三个\"}}";
        Recorder<Goods> badData = new Recorder<Goods>() {
        };
        post(null, null, badData);
        String parse = BaseApplication.instance.getString(R.string.error_parse);
        assertEquals(listOf("start", "error -1 5 " + parse, "finish"), badData.calls);
    }

    @Test
    public void noNetworkSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, HttpClient gives up before sending anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder<Goods> callback = new Recorder<Goods>() {
        };
        // The assertions below run without idling the looper, so all three callbacks must happen
        // inside this call.
        HttpClient.post(url, null, new HashMap<String, Object>(), null, callback);

        assertEquals(0, receivedHeaders.size());
        String unknown = BaseApplication.instance.getString(R.string.error_unknow);
        assertEquals(listOf("start", "error -1 0 " + unknown, "finish"), callback.calls);
    }

    /**
     * Wraps code and the raw msg JSON in an envelope with biz_code 7 and null data. It requires
     * exactly start, error and finish, and returns the error entry.
     */
    private String errorFor(int code, String msgJson) {
        reply = "{\"code\":" + code + ",\"biz_code\":7,\"msg\":" + msgJson + ",\"data\":null}";
        Recorder<Goods> callback = new Recorder<Goods>() {
        };
        post(null, null, callback);
        assertEquals(3, callback.calls.size());
        return callback.calls.get(1);
    }

    /** Posts and runs the main looper until the callback has finished. */
    private <T> void post(Map<String, String> headers, Map<String, Object> params, Recorder<T> callback) {
        HttpClient.post(url, headers, params, null, callback);
        // Ten-second cap. The callback is delivered through the main looper, which is idled in
        // short steps while the server thread answers.
        long end = System.currentTimeMillis() + 10_000;
        while (!callback.calls.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails here, rather than passing silently, if finish never came.
        assertTrue("callback finished", callback.calls.contains("finish"));
    }

    private static List<String> listOf(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
