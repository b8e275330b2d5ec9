/*
 * Stand-in server for the wallpaper shop hosts (part of the stand-in in stubs/, not the app): static
 * wallpapers (Pic.ashx) and live wallpapers (soft.ashx) as paged XML, sorted, ranked, by month or
 * searched as the request asks, from ShopCatalogue.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WallpaperShopHandler implements HttpHandler {

    public void handle(HttpExchange exchange) throws IOException {
        String path = ShopReplies.path(exchange);
        Map<String, String> query = ShopReplies.query(exchange);
        String st = ShopReplies.text(query, "st");
        if (path.startsWith("/pic.ashx")) {
            List<ShopCatalogue.Wallpaper> all = ShopCatalogue.wallpapers;
            List<ShopCatalogue.Wallpaper> list;
            if (path.equals("/pic.ashx/searchpic")) {
                list = ShopCatalogue.search(all, ShopReplies.text(query, "keyword"));
            } else if (path.equals("/pic.ashx/popularfav")) {
                list = ShopCatalogue.byFavorites(all);
            } else if (path.equals("/pic.ashx/picrank")) {
                list = ShopCatalogue.inMonth(all, ShopReplies.text(query, "month"));
            } else if (st.equals("19")) {
                list = ShopCatalogue.recommended(all);
            } else if (st.equals("14")) {
                list = ShopCatalogue.byWeek(all);
            } else if (st.equals("12")) {
                list = ShopCatalogue.byDownloads(all);
            } else {
                list = ShopCatalogue.latest(all);
            }
            int ps = ShopReplies.intParam(query, query.containsKey("pz") ? "pz" : "ps", 20);
            int pi = ShopReplies.intParam(query, "pi", 1);
            List<String> items = new ArrayList<String>();
            for (ShopCatalogue.Wallpaper wallpaper : ShopReplies.page(list, pi, ps)) {
                items.add(ShopReplies.tags("id", wallpaper.id, "name", wallpaper.name, "largePostersUrl",
                        ShopFilesHandler.wallpaperThumb(wallpaper.id), "downloadUrl",
                        ShopFilesHandler.wallpaperImage(wallpaper.id), "author", wallpaper.author, "downloads",
                        String.valueOf(wallpaper.downloads), "size",
                        String.valueOf(ShopCatalogue.png(wallpaper.id + "_full", 96, 80).length)));
            }
            ShopReplies.sendXml(exchange, ShopReplies.pagedXml(list.size(), ps, pi, items));
        } else if (path.startsWith("/soft.ashx")) {
            List<ShopCatalogue.LiveWallpaper> all = ShopCatalogue.liveWallpapers;
            List<ShopCatalogue.LiveWallpaper> list;
            if (query.containsKey("keyword")) {
                list = ShopCatalogue.search(all, query.get("keyword"));
            } else if (path.equals("/soft.ashx/popularsoft")) {
                list = ShopCatalogue.byFavorites(all);
            } else if (path.equals("/soft.ashx/softrank")) {
                list = ShopCatalogue.inMonth(all, ShopReplies.text(query, "month"));
            } else if (!path.equals("/soft.ashx/dynamicpic")) {
                ShopReplies.notFound(exchange);
                return;
            } else if (st.equals("3")) {
                list = ShopCatalogue.recommended(all);
            } else if (st.equals("5") || st.equals("12")) {
                list = ShopCatalogue.byWeek(all);
            } else if (st.equals("11")) {
                list = ShopCatalogue.byDownloads(all);
            } else {
                list = ShopCatalogue.latest(all);
            }
            int ps = ShopReplies.intParam(query, "ps", 20);
            int pi = ShopReplies.intParam(query, "pi", 1);
            List<String> items = new ArrayList<String>();
            for (ShopCatalogue.LiveWallpaper live : ShopReplies.page(list, pi, ps)) {
                items.add(ShopReplies.tags("f_id", live.id, "marketurl", "market://details?id=" + live.packageName,
                        "title", live.name, "iconurl", ShopFilesHandler.liveIcon(live.id), "previewurl",
                        ShopFilesHandler.livePreview(live.id), "downloadurl", ShopFilesHandler.liveDownload(live.id),
                        "size", String.valueOf(ShopCatalogue.apk(live.packageName, "1.0").length),
                        "download", String.valueOf(live.downloads), "fee", live.price, "rate",
                        String.valueOf(live.favorites), "name_slug", live.packageName, "versionname", live.versionName));
            }
            ShopReplies.sendXml(exchange, ShopReplies.pagedXml(list.size(), ps, pi, items));
        } else {
            ShopReplies.notFound(exchange);
        }
    }
}
