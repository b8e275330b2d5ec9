/*
 * Stand-in server for the feedback host (part of the stand-in in stubs/, not the app): stores the
 * feedback GetResourceData.aspx receives when its sign matches its parameters (reply code 0, else
 * 1), and lists the feedback of the requesting device on the FeedBackList.aspx reply page.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FeedbackHandler implements HttpHandler {

    public static final class Feedback {
        public String imei;
        public String contact;
        public String content;
    }

    public static final List<Feedback> received = Collections.synchronizedList(new ArrayList<Feedback>());

    /** The sign the app computes: md5 of itemcode/imsi/imei//phoneversion/softversion, lower-case hex. */
    static String sign(Map<String, String> query) {
        String text = ShopReplies.text(query, "itemcode") + "/" + ShopReplies.text(query, "imsi") + "/"
                + ShopReplies.text(query, "imei") + "//" + ShopReplies.text(query, "phoneversion") + "/"
                + ShopReplies.text(query, "softversion");
        return StatHandler.md5(text);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = ShopReplies.path(exchange);
        Map<String, String> query = ShopReplies.query(exchange);
        boolean signed = sign(query).equals(ShopReplies.text(query, "sign"));
        if (path.equals("/getresourcedata.aspx")) {
            boolean stored = signed && ShopReplies.text(query, "bugcontent").trim().length() > 0;
            if (stored) {
                Feedback feedback = new Feedback();
                feedback.imei = ShopReplies.text(query, "imei");
                feedback.contact = ShopReplies.text(query, "usercontact");
                feedback.content = ShopReplies.text(query, "bugcontent");
                received.add(feedback);
            }
            ShopReplies.sendXml(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><r>"
                    + ShopReplies.tags("code", stored ? "0" : "1") + "</r>");
        } else if (path.equals("/feedbacklist.aspx")) {
            if (!signed) {
                StandInServer.reply(exchange, 403, "text/plain", "bad sign");
                return;
            }
            StringBuilder html = new StringBuilder("<html><body><h1>Feedback</h1><ul>");
            synchronized (received) {
                for (Feedback feedback : received) {
                    if (feedback.imei.equals(ShopReplies.text(query, "imei"))) {
                        html.append("<li>").append(ShopReplies.xml(feedback.content)).append(" (")
                                .append(ShopReplies.xml(feedback.contact)).append(")</li>");
                    }
                }
            }
            StandInServer.reply(exchange, 200, "text/html", html.append("</ul></body></html>").toString());
        } else {
            ShopReplies.notFound(exchange);
        }
    }
}
