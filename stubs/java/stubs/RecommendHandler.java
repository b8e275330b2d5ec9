/*
 * Stand-in server for the recommended-apps feed recommend.example/data/recommendsofts.xml (part of
 * the stand-in in stubs/, not the app): ShopCatalogue's apps as JSON under result.data, banners
 * with type "1".
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class RecommendHandler implements HttpHandler {

    public void handle(HttpExchange exchange) throws IOException {
        if (!ShopReplies.path(exchange).equals("/data/recommendsofts.xml")) {
            ShopReplies.notFound(exchange);
            return;
        }
        List<String> data = new ArrayList<String>();
        for (ShopCatalogue.App app : ShopCatalogue.snapshot(ShopCatalogue.apps)) {
            data.add(ShopReplies.jsonObject("type", app.banner ? "1" : "0", "title", app.title, "iconurl",
                    ShopFilesHandler.appIcon(app.packageName), "marketurl", "market://details?id=" + app.packageName,
                    "downloadurl", ShopFilesHandler.appPackage(app.packageName), "version", String.valueOf(app.version)));
        }
        ThemeShopHandler.sendData(exchange, ShopReplies.jsonArray(data));
    }
}
