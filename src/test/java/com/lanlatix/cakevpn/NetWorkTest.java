/*
 * Calls the NetWork singleton against the backend server that AppTestSupport exposes and checks
 * which MyNetCall callback each kind of reply reaches. The Calls recorder turns each callback into
 * one line of text. call() starts a request, waits up to waitFor's limit of 10 for the first line
 * and returns it, so any later callbacks are ignored.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlatix.cakevpn.network.NetWork;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.Test;

public class NetWorkTest extends AppTestSupport {

    /** Each callback as one line: which, the request type, and what it was given. */
    private static class Calls implements NetWork.MyNetCall {
        /**
         * Uses a thread-safe list because the test thread polls it while callbacks add to it.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void failed(IOException e, int type) {
            seen.add("failed " + type + " " + (e == null ? null : e.getClass().getSimpleName()));
        }

        @Override
        public void success(String data, int code, String msg, int type) {
            seen.add("success " + type + " " + code + " " + data);
        }

        @Override
        public void codeFailed(int code, String msg, int type) {
            seen.add("codeFailed " + type + " " + code + " " + msg);
        }
    }

    private static String call(Consumer<Calls> request) {
        Calls calls = new Calls();
        request.accept(calls);
        assertTrue(waitFor(() -> !calls.seen.isEmpty(), 10));
        return calls.seen.get(0);
    }

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void signedRequestsGetTheDecryptedData() {
        // BackendServer sends both payloads AES-encrypted, so data starting with { shows that
        // NetWork hands success the decrypted JSON text.
        String servers = call(c -> NetWork.getInstance().getAsync("server/getServers", new HashMap<>(), c, Object.class, 1));
        assertTrue(servers, servers.startsWith("success 1 100 {") && servers.contains("\"serverIp\":\"127.0.0.2\""));
        String app = call(c -> NetWork.getInstance().getAsync("server/checkUpdate", params("platform", 1), c, Object.class, 0));
        assertTrue(app, app.startsWith("success 0 100 {") && app.contains("\"appVersion\":\"1.0.0\""));
    }

    @Test
    public void eachReplyReachesItsCallback() {
        NetWork net = NetWork.getInstance();
        // pingServer replies with code 100 and no payload, so data is null. The backend also
        // records the form fields, where serverId arrives as the string 7.
        assertEquals("success 6 100 null", call(c -> net.postDataAsynFromNet("server/pingServer", params("serverId", 7), c, Object.class, 6)));
        assertEquals("7", backend.heartbeats.get(0).get("serverId"));
        assertEquals("success 5 100 null", call(c -> net.postBody("server/pingServer", params("serverId", 8), c, 5)));
        // Platform 9 has no app, so BackendServer puts code 404 inside an HTTP 200 envelope, and
        // that reaches codeFailed together with its msg.
        assertEquals("codeFailed 0 404 no app for platform 9", call(c -> net.getAsync("server/checkUpdate", params("platform", 9), c, Object.class, 0)));
        // An unknown path gets a real HTTP 404 with plain text, which ends in failed with no
        // exception.
        assertEquals("failed 2 null", call(c -> net.getAsync("server/none", new HashMap<>(), c, Object.class, 2)));
        // img/flag.png skips the signature check and returns PNG bytes, and getAsync on it fails
        // with an IOException.
        assertEquals("failed 4 IOException", call(c -> net.getAsync("img/flag.png", new HashMap<>(), c, Object.class, 4)));
        // pingAsync takes the image's 200 as success with null data and the 404 as failed without
        // an exception. Port 1, where nothing is expected to listen, gives a ConnectException.
        assertEquals("success 3 100 null", call(c -> net.pingAsync(backend.url() + "img/flag.png", c, 3)));
        assertEquals("failed 3 null", call(c -> net.pingAsync(backend.url() + "none", c, 3)));
        assertEquals("failed 3 ConnectException", call(c -> net.pingAsync("http://127.0.0.1:1/", c, 3)));
    }
}
