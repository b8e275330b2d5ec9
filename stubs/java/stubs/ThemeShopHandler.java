/*
 * Stand-in server for the theme shop hosts (part of the stand-in in stubs/, not the app): the
 * theme.ashx lists as paged XML (latest, hottest, recommended, top favourites, week/month/all
 * rankings, keyword and category search, zone lists, same-category themes) and the JSON replies
 * (theme detail, zones, counts, search categories, hot keywords), all worked out from ShopCatalogue.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ThemeShopHandler implements HttpHandler {

    public void handle(HttpExchange exchange) throws IOException {
        String path = ShopReplies.path(exchange);
        Map<String, String> query = ShopReplies.query(exchange);
        List<ShopCatalogue.Theme> themes = ShopCatalogue.themes;
        String st = ShopReplies.text(query, "st");
        if (path.equals("/theme.ashx")) {
            List<ShopCatalogue.Theme> list;
            if (query.containsKey("kw")) {
                list = ShopCatalogue.search(themes, query.get("kw"));
            } else if (query.containsKey("cid")) {
                list = inCategory(query.get("cid"), null);
            } else if (st.equals("10") || st.equals("8")) {
                list = ShopCatalogue.byDownloads(themes);
            } else if (st.equals("16")) {
                list = ShopCatalogue.recommended(themes);
            } else if (st.equals("9")) {
                list = ShopCatalogue.byWeek(themes);
            } else {
                list = ShopCatalogue.latest(themes);
            }
            sendList(exchange, query, list);
        } else if (path.equals("/theme.ashx/popularfav")) {
            sendList(exchange, query, ShopCatalogue.byFavorites(themes));
        } else if (path.equals("/theme.ashx/monthrank")) {
            sendList(exchange, query, ShopCatalogue.inMonth(themes, ShopReplies.text(query, "month")));
        } else if (path.equals("/theme.ashx/areathemelist")) {
            List<ShopCatalogue.Theme> sorted = st.equals("9") ? ShopCatalogue.byDownloads(themes)
                    : st.equals("12") ? ShopCatalogue.byFavorites(themes) : ShopCatalogue.latest(themes);
            List<ShopCatalogue.Theme> list = new ArrayList<ShopCatalogue.Theme>();
            for (ShopCatalogue.Theme theme : sorted) {
                if (theme.zoneId.equals(ShopReplies.text(query, "tagid"))) {
                    list.add(theme);
                }
            }
            sendList(exchange, query, list);
        } else if (path.equals("/theme.ashx/same")) {
            sendList(exchange, query, inCategory(ShopReplies.text(query, "cid"), ShopReplies.text(query, "id")));
        } else if (path.equals("/theme.ashx/themedetail")) {
            sendDetail(exchange, ShopCatalogue.find(themes, ShopReplies.text(query, "themeid")));
        } else if (path.equals("/theme.ashx/arealist")) {
            List<String> zones = new ArrayList<String>();
            for (ShopCatalogue.Zone zone : ShopCatalogue.snapshot(ShopCatalogue.zones)) {
                if (zone.recommended == "1".equals(query.get("isRecommend"))) {
                    zones.add(ShopReplies.jsonObject("tagid", zone.id, "tagname", zone.name,
                            "logo", ShopFilesHandler.zoneLogo(zone.id), "themecount", String.valueOf(inZone(zone.id))));
                }
            }
            sendData(exchange, ShopReplies.jsonArray(zones));
        } else if (path.equals("/theme.ashx/rescount")) {
            int pictures = ShopCatalogue.wallpapers.size();
            int softs = ShopCatalogue.liveWallpapers.size();
            sendData(exchange, "{\"item\":" + ShopReplies.jsonObject("themecount", String.valueOf(themes.size()),
                    "piccount", String.valueOf(pictures), "softcount", String.valueOf(softs)) + "}");
        } else if (path.equals("/service/getresourcedata.aspx")) {
            List<String> categories = new ArrayList<String>();
            synchronized (ShopCatalogue.categories) {
                for (Map.Entry<String, String> category : ShopCatalogue.categories.entrySet()) {
                    categories.add(ShopReplies.jsonObject("id", category.getKey(), "name", category.getValue(),
                            "objnum", String.valueOf(inCategory(category.getKey(), null).size())));
                }
            }
            sendData(exchange, ShopReplies.jsonArray(categories));
        } else if (path.equals("/theme.ashx/hotsearchkey")) {
            // The words of the most downloaded themes' names, each once.
            Map<String, String> words = new LinkedHashMap<String, String>();
            for (ShopCatalogue.Theme theme : ShopCatalogue.byDownloads(themes)) {
                for (String word : theme.name.split("\\s+")) {
                    words.put(word.toLowerCase(), ShopReplies.jsonObject("key", word));
                }
            }
            sendData(exchange, ShopReplies.jsonArray(new ArrayList<String>(words.values())));
        } else {
            ShopReplies.notFound(exchange);
        }
    }

    /** The themes of category cid, newest first, without the theme exceptId. */
    private static List<ShopCatalogue.Theme> inCategory(String cid, String exceptId) {
        List<ShopCatalogue.Theme> list = new ArrayList<ShopCatalogue.Theme>();
        for (ShopCatalogue.Theme theme : ShopCatalogue.latest(ShopCatalogue.themes)) {
            if (theme.categoryId.equals(cid) && !theme.id.equals(exceptId)) {
                list.add(theme);
            }
        }
        return list;
    }

    private static int inZone(String zoneId) {
        int count = 0;
        for (ShopCatalogue.Theme theme : ShopCatalogue.snapshot(ShopCatalogue.themes)) {
            if (theme.zoneId.equals(zoneId)) {
                count++;
            }
        }
        return count;
    }

    private static void sendList(HttpExchange exchange, Map<String, String> query, List<ShopCatalogue.Theme> list)
            throws IOException {
        int ps = ShopReplies.intParam(query, "ps", 20);
        int pi = ShopReplies.intParam(query, "pi", 1);
        List<String> items = new ArrayList<String>();
        for (ShopCatalogue.Theme theme : ShopReplies.page(list, pi, ps)) {
            items.add(ShopReplies.tags("id", theme.id, "name", theme.name, "largePostersUrl",
                    ShopFilesHandler.themePoster(theme.id), "previewUrl", ShopFilesHandler.themePreview(theme.id),
                    "price", theme.price));
        }
        ShopReplies.sendXml(exchange, ShopReplies.pagedXml(list.size(), ps, pi, items));
    }

    private static void sendDetail(HttpExchange exchange, ShopCatalogue.Theme theme) throws IOException {
        if (theme == null) {
            sendData(exchange, "null");
            return;
        }
        String commentKey = CommentsHandler.commentKey(theme.id);
        String item = ShopReplies.jsonObject("id", theme.id, "descript", theme.description, "name", theme.name,
                "size", String.valueOf(ShopCatalogue.themePackage(theme).length / 1000), "downnum",
                String.valueOf(theme.downloads), "author", theme.author, "downloadurl",
                ShopFilesHandler.themeDownload(theme.id), "postersurl", ShopFilesHandler.themePoster(theme.id),
                "largepostersurl", ShopFilesHandler.themeLargePoster(theme.id), "price", theme.price, "cid",
                theme.categoryId, "previewurl", ShopFilesHandler.themePreview(theme.id), "diggnum",
                String.valueOf(theme.favorites), "starnum", CommentsHandler.averageStars(commentKey), "commenturl",
                commentKey);
        sendData(exchange, "{\"item\":" + item + "}");
    }

    /** {"result":{"data":data}} */
    static void sendData(HttpExchange exchange, String data) throws IOException {
        ShopReplies.sendJson(exchange, "{\"result\":{\"data\":" + data + "}}");
    }
}
