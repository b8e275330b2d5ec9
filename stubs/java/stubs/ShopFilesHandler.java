/*
 * Stand-in server for the shop's file host shop.example (part of the stand-in in stubs/, not the
 * app): images and packages of the catalogue's items, made on request and sent with Range support,
 * and the .ashx/.aspx download links, which redirect (302) to the file.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.Map;

public final class ShopFilesHandler implements HttpHandler {

    public static String themePoster(String id) {
        return ShopCatalogue.FILES + "/files/theme/" + id + "_poster.png";
    }

    public static String themeLargePoster(String id) {
        return ShopCatalogue.FILES + "/files/theme/" + id + "_large.png";
    }

    public static String themePreview(String id) {
        return ShopCatalogue.FILES + "/files/theme/" + id + "_preview.png";
    }

    public static String themeDownload(String id) {
        return ShopCatalogue.FILES + "/down.ashx?type=theme&id=" + id;
    }

    public static String themePackage(String id) {
        return ShopCatalogue.FILES + "/files/theme/" + id + ".apt";
    }

    public static String zoneLogo(String id) {
        return ShopCatalogue.FILES + "/files/zone/" + id + ".png";
    }

    public static String wallpaperThumb(String id) {
        return ShopCatalogue.FILES + "/files/wp/" + id + "_thumb.png";
    }

    public static String wallpaperImage(String id) {
        return ShopCatalogue.FILES + "/files/wp/" + id + "_full.png";
    }

    public static String liveIcon(String id) {
        return ShopCatalogue.FILES + "/files/live/" + id + "_icon.png";
    }

    public static String livePreview(String id) {
        return ShopCatalogue.FILES + "/files/live/" + id + "_preview.png";
    }

    public static String liveDownload(String id) {
        return ShopCatalogue.FILES + "/down.ashx?type=live&id=" + id;
    }

    public static String skinLogo(String id) {
        return ShopCatalogue.FILES + "/files/skin/" + id + "_logo.png";
    }

    public static String skinPreview(String id) {
        return ShopCatalogue.FILES + "/files/skin/" + id + "_preview.png";
    }

    public static String skinDownload(String id) {
        return ShopCatalogue.FILES + "/down.aspx?type=skin&id=" + id;
    }

    public static String advertImage(String id) {
        return ShopCatalogue.FILES + "/files/ad/" + id + ".png";
    }

    public static String appIcon(String packageName) {
        return ShopCatalogue.FILES + "/files/app/" + packageName + ".png";
    }

    public static String appPackage(String packageName) {
        return ShopCatalogue.FILES + "/files/app/" + packageName + ".apk";
    }

    public static String updatePackage(String version) {
        return ShopCatalogue.FILES + "/files/update/smarthome_" + version + ".apk";
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = ShopReplies.query(exchange);
        String id = ShopReplies.text(query, "id");
        if (path.endsWith(".ashx") || path.endsWith(".aspx")) {
            String type = ShopReplies.text(query, "type");
            String location = null;
            if ("theme".equals(type) && ShopCatalogue.find(ShopCatalogue.themes, id) != null) {
                location = themePackage(id);
            } else if ("live".equals(type) && ShopCatalogue.find(ShopCatalogue.liveWallpapers, id) != null) {
                location = appPackage(ShopCatalogue.find(ShopCatalogue.liveWallpapers, id).packageName);
            } else if ("skin".equals(type) && ShopCatalogue.find(ShopCatalogue.skins, id) != null) {
                location = ShopCatalogue.FILES + "/files/skin/" + id + ".zip";
            }
            if (location == null) {
                ShopReplies.notFound(exchange);
            } else {
                ShopReplies.redirect(exchange, location);
            }
            return;
        }
        byte[] data = file(path.substring(path.lastIndexOf('/') + 1), path);
        if (data == null) {
            ShopReplies.notFound(exchange);
        } else {
            ShopCatalogue.Theme theme = path.endsWith(".apt")
                    ? ShopCatalogue.find(ShopCatalogue.themes, path.substring(path.lastIndexOf('/') + 1, path.length() - 4)) : null;
            ShopReplies.sendFile(exchange, data, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                    theme == null ? 0 : theme.pace);
        }
    }

    /** The file named name under path's folder, or null when no item has it. */
    private static byte[] file(String name, String path) {
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String itemId = stem.contains("_") ? stem.substring(0, stem.lastIndexOf('_')) : stem;
        if (path.startsWith("/files/theme/")) {
            ShopCatalogue.Theme theme = ShopCatalogue.find(ShopCatalogue.themes, itemId);
            if (theme == null) {
                return null;
            }
            return name.endsWith(".apt") ? ShopCatalogue.themePackage(theme) : ShopCatalogue.png(stem, 40, 60);
        } else if (path.startsWith("/files/zone/")) {
            return ShopCatalogue.png(stem, 24, 24);
        } else if (path.startsWith("/files/wp/")) {
            if (ShopCatalogue.find(ShopCatalogue.wallpapers, itemId) == null) {
                return null;
            }
            return stem.endsWith("_full") ? ShopCatalogue.png(stem, 96, 80) : ShopCatalogue.png(stem, 32, 24);
        } else if (path.startsWith("/files/live/")) {
            return ShopCatalogue.find(ShopCatalogue.liveWallpapers, itemId) == null ? null : ShopCatalogue.png(stem, 32, 48);
        } else if (path.startsWith("/files/skin/")) {
            ShopCatalogue.Skin skin = ShopCatalogue.find(ShopCatalogue.skins, itemId);
            if (skin == null) {
                return null;
            }
            return name.endsWith(".zip") ? ShopCatalogue.skinPackage(skin) : ShopCatalogue.png(stem, 32, 32);
        } else if (path.startsWith("/files/ad/")) {
            return ShopCatalogue.png(stem, 96, 32);
        } else if (path.startsWith("/files/app/")) {
            return name.endsWith(".apk") ? ShopCatalogue.apk(stem, "1.0") : ShopCatalogue.png(stem, 16, 16);
        } else if (path.startsWith("/files/update/")) {
            return ShopCatalogue.apk("com.nd.android.smarthome", stem.substring(stem.indexOf('_') + 1));
        }
        return null;
    }
}
