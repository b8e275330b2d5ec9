/*
 * Stand-in server for the widget-skin list (shop.example/beta.example /data/weathershow.xml) and the
 * shop adverts (market hosts /data/advertisement.xml), part of the stand-in in stubs/, not the app.
 * Both answer JSON under result.data, made from ShopCatalogue.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WidgetShopHandler implements HttpHandler {

    public void handle(HttpExchange exchange) throws IOException {
        String path = ShopReplies.path(exchange);
        List<String> data = new ArrayList<String>();
        if (path.equals("/data/weathershow.xml")) {
            List<ShopCatalogue.Skin> skins = ShopCatalogue.latest(ShopCatalogue.skins);
            for (ShopCatalogue.Skin skin : skins) {
                data.add(ShopReplies.jsonObject("id", skin.id, "name", skin.name, "author", skin.author, "descript",
                        skin.description, "price", skin.price, "downnum", String.valueOf(skin.downloads), "size",
                        String.valueOf(ShopCatalogue.skinPackage(skin).length / 1024), "logourl", ShopFilesHandler.skinLogo(skin.id),
                        "previewurl", ShopFilesHandler.skinPreview(skin.id), "downloadurl",
                        ShopFilesHandler.skinDownload(skin.id)));
            }
            ShopReplies.sendJson(exchange, "{\"result\":{\"pageinfo\":" + ShopReplies.jsonObject("recordnum",
                    String.valueOf(skins.size())) + ",\"data\":" + ShopReplies.jsonArray(data) + "}}");
        } else if (path.equals("/data/advertisement.xml")) {
            for (ShopCatalogue.Advert advert : ShopCatalogue.snapshot(ShopCatalogue.adverts)) {
                data.add(ShopReplies.jsonObject("adid", advert.id, "addesc", advert.description, "adimagesrc",
                        ShopFilesHandler.advertImage(advert.id), "adurl", advert.url));
            }
            ThemeShopHandler.sendData(exchange, ShopReplies.jsonArray(data));
        } else {
            ShopReplies.notFound(exchange);
        }
    }
}
