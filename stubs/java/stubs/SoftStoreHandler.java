/*
 * Stand-in server for the software store (part of the stand-in in stubs/, not the app): a small
 * catalogue of apps from which it computes the must-have list (usefulsoft), the category lists
 * (CateSoftList, CatagoryList), searches, details (SoftDetail, SoftDesc), the update list for the
 * packages and versions a form POST names (UpdateList) and the SoftUrl redirect; it serves each
 * app's APK (an APK-shaped zip it builds), icon and preview.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SoftStoreHandler implements HttpHandler {

    /** Base of the APK, icon and preview links the replies give. */
    public static final String FILES = "http://softstore.example";

    public static final class SoftApp {
        public String id;
        public String packageName;
        public String title;
        public String versionName = "1.0";
        public int versionCode = 1;
        public int categoryId;
        /** Listed among the must-have apps. */
        public boolean useful;
        public int rate = 3;
        public int downloads;
        public String publishDate = "2011-01-01";
        public String fee = "";
        public String language = "English";
        public String description = "";
        /** Milliseconds between the 1 KB pieces of its APK (0: sent at once), a slow server's pace. */
        public int pace;

        public byte[] apk() {
            return ShopCatalogue.apk(packageName, versionName);
        }
    }

    public static final List<SoftApp> apps = Collections.synchronizedList(new ArrayList<SoftApp>());
    public static final Map<Integer, String> categories = Collections.synchronizedMap(new LinkedHashMap<Integer, String>());

    public static synchronized void clear() {
        apps.clear();
        categories.clear();
    }

    public static SoftApp addApp(String id, String packageName, String title, int categoryId) {
        SoftApp app = new SoftApp();
        app.id = id;
        app.packageName = packageName;
        app.title = title;
        app.categoryId = categoryId;
        app.description = title + " for your phone.";
        apps.add(app);
        return app;
    }

    /** A few categories and apps for runs of the app; tests make their own. */
    public static synchronized void seed() {
        clear();
        categories.put(1, "Tools");
        categories.put(2, "Games");
        categories.put(3, "Widgets");
        SoftApp app = addApp("101", "com.example.notes", "Notes", 1);
        app.useful = true;
        app.rate = 4;
        app.downloads = 1200;
        app = addApp("102", "com.example.chess", "Chess", 2);
        app.rate = 5;
        app.downloads = 800;
        app = addApp("103", "com.example.torch", "Torch", 1);
        app.useful = true;
        app.downloads = 300;
        addApp("104", "com.nd.android.widget.pandahome.clockweather", "Clock weather", 3);
        addApp("105", "com.nd.android.widget.pandahome.smsmanage", "SMS widget", 3);
        addApp("106", "com.nd.android.widget.pandahome.weibo", "Weibo widget", 3);
    }

    public static SoftApp find(String idOrPackage) {
        synchronized (apps) {
            for (SoftApp app : apps) {
                if (app.id.equals(idOrPackage) || app.packageName.equals(idOrPackage)) {
                    return app;
                }
            }
        }
        return null;
    }

    static String apkUrl(SoftApp app) {
        return FILES + "/files/" + app.packageName + ".apk";
    }

    /** One list item, with every element the app's parsers require. */
    private static String item(SoftApp app) {
        return ShopReplies.tags("f_id", app.id, "identifier", app.packageName, "marketurl",
                "market://details?id=" + app.packageName, "title", app.title, "versionname", app.versionName,
                "version", String.valueOf(app.versionCode), "iconurl", FILES + "/icons/" + app.packageName + ".png",
                "downloadurl", apkUrl(app), "size", String.valueOf(app.apk().length), "rate", String.valueOf(app.rate),
                "publishdate", app.publishDate, "download", String.valueOf(app.downloads), "fee", app.fee,
                "previewurl", FILES + "/previews/" + app.packageName + ".png");
    }

    private static void sendPage(HttpExchange exchange, Map<String, String> query, List<SoftApp> matching)
            throws IOException {
        int ps = ShopReplies.intParam(query, "ps", 10);
        int pi = ShopReplies.intParam(query, "pi", 1);
        List<String> items = new ArrayList<String>();
        for (SoftApp app : ShopReplies.page(matching, pi, ps)) {
            items.add(item(app));
        }
        ShopReplies.sendXml(exchange, ShopReplies.pagedXml(matching.size(), ps, pi, items));
    }

    /** Apps that are must-have (useful) or of category bcid (0: all), whose title holds the keyword. */
    private static List<SoftApp> select(Boolean useful, int bcid, String keyword) {
        List<SoftApp> result = new ArrayList<SoftApp>();
        synchronized (apps) {
            for (SoftApp app : apps) {
                boolean listed = useful != null ? app.useful : bcid == 0 || app.categoryId == bcid;
                if (listed && app.title.toLowerCase().contains(keyword.toLowerCase())) {
                    result.add(app);
                }
            }
        }
        return result;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = ShopReplies.path(exchange);
        Map<String, String> query = ShopReplies.query(exchange);
        if (path.equals("/soft.ashx/usefulsoft")) {
            sendPage(exchange, query, select(Boolean.TRUE, 0, ShopReplies.text(query, "keyword")));
        } else if (path.equals("/soft.ashx/catesoftlist")) {
            sendPage(exchange, query, select(null, ShopReplies.intParam(query, "bcid", 0),
                    ShopReplies.text(query, "keyword")));
        } else if (path.equals("/soft.ashx/catagorylist")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><r><data>");
            synchronized (categories) {
                for (Map.Entry<Integer, String> category : categories.entrySet()) {
                    xml.append("<item>").append(ShopReplies.tags("cateId", String.valueOf(category.getKey()),
                            "cateName", category.getValue(), "softCount",
                            String.valueOf(select(null, category.getKey(), "").size()))).append("</item>");
                }
            }
            ShopReplies.sendXml(exchange, xml.append("</data></r>").toString());
        } else if (path.equals("/soft.ashx/softdetail") || path.equals("/soft.ashx/softdesc")) {
            SoftApp app = find(ShopReplies.text(query, "softid"));
            if (app == null) {
                ShopReplies.notFound(exchange);
                return;
            }
            String desc = app.description;
            if (path.endsWith("softdetail") && desc.length() > 120) {
                desc = desc.substring(0, 120);
            }
            ShopReplies.sendXml(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><r><data><item>"
                    + ShopReplies.tags("desc", desc, "descLength", String.valueOf(app.description.length()),
                            "language", app.language) + "</item></data></r>");
        } else if (path.equals("/soft.ashx/updatelist")) {
            Map<String, String> form = ShopReplies.form(exchange);
            String[] packages = ShopReplies.text(form, "packagelist").split("\\|");
            String[] versions = ShopReplies.text(form, "versionList").split("\\|");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><r><data>");
            for (int i = 0; i < packages.length && i < versions.length; i++) {
                SoftApp app = find(packages[i]);
                int installed;
                try {
                    installed = Integer.parseInt(versions[i].trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (app != null && app.packageName.equals(packages[i]) && app.versionCode > installed) {
                    xml.append("<item>").append(ShopReplies.tags("f_id", app.id, "identifier", app.packageName,
                            "versionname", app.versionName, "version", String.valueOf(app.versionCode),
                            "marketurl", "market://details?id=" + app.packageName, "downloadurl", apkUrl(app),
                            "size", String.valueOf(app.apk().length), "publishdate", app.publishDate))
                            .append("</item>");
                }
            }
            ShopReplies.sendXml(exchange, xml.append("</data></r>").toString());
        } else if (path.equals("/soft.ashx/softurl")) {
            SoftApp app = find(ShopReplies.text(query, "packagename"));
            if (app == null) {
                ShopReplies.notFound(exchange);
            } else {
                ShopReplies.redirect(exchange, apkUrl(app));
            }
        } else if (path.startsWith("/files/") && path.endsWith(".apk")) {
            SoftApp app = find(exchange.getRequestURI().getPath().substring(7).replaceFirst("\\.apk$", ""));
            if (app == null) {
                ShopReplies.notFound(exchange);
            } else {
                ShopReplies.sendFile(exchange, app.apk(), "application/vnd.android.package-archive", app.pace);
            }
        } else if ((path.startsWith("/icons/") || path.startsWith("/previews/")) && path.endsWith(".png")) {
            String name = exchange.getRequestURI().getPath();
            name = name.substring(name.indexOf('/', 1) + 1).replaceFirst("\\.png$", "");
            int size = path.startsWith("/icons/") ? 16 : 48;
            ShopReplies.sendFile(exchange, ShopCatalogue.png(name + path.charAt(1), size, size), "image/png");
        } else {
            ShopReplies.notFound(exchange);
        }
    }
}
