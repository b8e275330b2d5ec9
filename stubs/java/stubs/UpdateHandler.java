/*
 * Stand-in server for the update hosts (part of the stand-in in stubs/, not the app): the app's own
 * version check (update.example/index.ashx), widget upgrades (POST installedSofts, JSON) and theme
 * upgrades (update-cn/update-intl POST ThemeUpdate, XML), each comparing the versions the request
 * sends with ShopCatalogue's. Other paths (the theme count) go to the theme shop handler.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UpdateHandler implements HttpHandler {

    private final HttpHandler themeShop = new ThemeShopHandler();

    /** True when version a is above b, comparing dot-separated numbers ("v" prefix allowed). */
    static boolean newer(String a, String b) {
        String[] x = a.replaceFirst("^[vV]", "").split("\\.");
        String[] y = b.replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = ShopReplies.path(exchange);
        if (path.equals("/index.ashx")) {
            Map<String, String> query = ShopReplies.query(exchange);
            String version = ShopCatalogue.appVersion;
            boolean offered = newer(version, ShopReplies.text(query, "version"));
            ShopReplies.sendXml(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><r>" + ShopReplies.tags("code",
                    offered ? "0" : "1", "version", offered ? version : "", "file",
                    offered ? ShopFilesHandler.updatePackage(version) : "", "content",
                    offered ? ShopCatalogue.appVersionContent : "") + "</r>");
        } else if (path.equals("/widget.ashx/widgetupdate")) {
            List<String> result = new ArrayList<String>();
            for (String installed : ShopReplies.text(ShopReplies.form(exchange), "installedSofts").split(";")) {
                String[] parts = installed.split(",");
                Integer offered = parts.length == 2 ? ShopCatalogue.widgetVersions.get(parts[0]) : null;
                if (offered != null && offered > parse(parts[1])) {
                    result.add(ShopReplies.jsonObject("identifier", parts[0], "downloadUrl",
                            ShopFilesHandler.appPackage(parts[0]), "versionCode", String.valueOf(offered)));
                }
            }
            ShopReplies.sendJson(exchange, "{\"Code\":0,\"Result\":" + ShopReplies.jsonArray(result) + "}");
        } else if (path.equals("/theme.ashx/themeupdate")) {
            Map<String, String> form = ShopReplies.form(exchange);
            String[] packages = ShopReplies.text(form, "packagelist").split("\\|");
            String[] versions = ShopReplies.text(form, "versionlist").split("\\|");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><r><data>");
            for (int i = 0; i < packages.length && i < versions.length; i++) {
                for (ShopCatalogue.Theme theme : ShopCatalogue.snapshot(ShopCatalogue.themes)) {
                    if (theme.packageId.equals(packages[i]) && newer(theme.version, versions[i])) {
                        xml.append("<item>").append(ShopReplies.tags("f_id", theme.id, "versioncode", theme.version,
                                "identifier", theme.packageId, "name", theme.name, "largePostersUrl",
                                ShopFilesHandler.themePoster(theme.id), "downloadurl",
                                ShopFilesHandler.themeDownload(theme.id))).append("</item>");
                    }
                }
            }
            ShopReplies.sendXml(exchange, xml.append("</data></r>").toString());
        } else {
            themeShop.handle(exchange);
        }
    }
}
