/*
 * Stand-in server for the user-stat host stat.example (part of the stand-in in stubs/, not the
 * app): records each ping and answers code 0 when its sign is md5(imei + "YOUR_SIGN_SALT"), else 1.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

public final class StatHandler implements HttpHandler {

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (!ShopReplies.path(exchange).equals("/userstat.ashx")) {
            ShopReplies.notFound(exchange);
            return;
        }
        Map<String, String> query = ShopReplies.query(exchange);
        ShopCatalogue.statPings.add(query);
        String imei = ShopReplies.text(query, "imei");
        boolean signed = imei.length() > 0 && md5(imei + "YOUR_SIGN_SALT").equals(query.get("sign"));
        ShopReplies.sendJson(exchange, "{\"resultstate\":{\"code\":\"" + (signed ? "0" : "1") + "\"}}");
    }
}
