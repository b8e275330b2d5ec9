/*
 * Stand-in server for comments.example (part of the stand-in in stubs/, not the app): lists the
 * comments kept for a comment key, newest first, and records a posted comment before listing.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class CommentsHandler implements HttpHandler {

    /** The comment key of a theme, which its detail gives as commenturl. */
    public static String commentKey(String themeId) {
        return "http://comments.example/theme/" + themeId;
    }

    /** The comments of key, the newest last. */
    public static List<ShopCatalogue.Comment> commentsOf(String key) {
        synchronized (ShopCatalogue.comments) {
            List<ShopCatalogue.Comment> list = ShopCatalogue.comments.get(key);
            if (list == null) {
                list = new ArrayList<ShopCatalogue.Comment>();
                ShopCatalogue.comments.put(key, list);
            }
            return list;
        }
    }

    /** The mean of the comments' stars, one decimal, "0" without comments. */
    static String averageStars(String key) {
        List<ShopCatalogue.Comment> list = ShopCatalogue.snapshot(commentsOf(key));
        float sum = 0;
        for (ShopCatalogue.Comment comment : list) {
            try {
                sum += Float.parseFloat(comment.star);
            } catch (Exception e) {
                // a comment without a valid rating counts as 0
            }
        }
        return list.isEmpty() ? "0" : String.valueOf(Math.round(sum * 10 / list.size()) / 10f);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = ShopReplies.path(exchange);
        Map<String, String> query = ShopReplies.query(exchange);
        String key = ShopReplies.text(query, "comment");
        if (path.equals("/port/common_comment_action.php") && "comment".equals(query.get("op"))) {
            List<ShopCatalogue.Comment> list = commentsOf(key);
            ShopCatalogue.Comment comment = new ShopCatalogue.Comment();
            synchronized (list) {
                comment.id = String.valueOf(list.size() + 1);
                comment.content = ShopReplies.text(query, "content");
                comment.nickname = ShopReplies.text(query, "username");
                comment.star = ShopReplies.text(query, "digg");
                comment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                list.add(comment);
            }
        } else if (!path.equals("/port/common_getinfo.php")) {
            ShopReplies.notFound(exchange);
            return;
        }
        List<ShopCatalogue.Comment> newestFirst = ShopCatalogue.snapshot(commentsOf(key));
        java.util.Collections.reverse(newestFirst);
        int ps = ShopReplies.intParam(query, "ps", 5);
        int pi = ShopReplies.intParam(query, "pi", 1);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><r><data><pageinfo>")
                .append(ShopReplies.tags("recordnum", String.valueOf(newestFirst.size()), "pagesize",
                        String.valueOf(ps), "pageindex", String.valueOf(pi)))
                .append("</pageinfo>");
        for (ShopCatalogue.Comment comment : ShopReplies.page(newestFirst, pi, ps)) {
            xml.append("<comment>").append(ShopReplies.tags("id", comment.id, "content", comment.content, "addtime",
                    comment.time, "nickname", comment.nickname, "starnum", comment.star)).append("</comment>");
        }
        ShopReplies.sendXml(exchange, xml.append("</data></r>").toString());
    }
}
