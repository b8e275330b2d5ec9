/*
 * Stand-in server catalogue for the shop hosts (part of the stand-in in stubs/, not the app): the
 * themes, zones, wallpapers, live wallpapers, widget skins, adverts, comments, recommended apps and
 * versions the shop handlers answer from. Tests put their own items in; seed() fills a small
 * default set for runs. Files (images, packages) are made from the items when asked for.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ShopCatalogue {

    /** Host that serves the catalogue's files and download links. */
    public static final String FILES = "http://shop.example";

    public static class Item {
        public String id;
        public String name;
        public String author = "Stand-in";
        public String price = "";
        /** Ranking month, as the month tabs send it. */
        public String month = "";
        public int downloads;
        public int weekDownloads;
        public int favorites;
        public boolean recommended;
        /** Order of addition; later items are newer. */
        int added;
    }

    public static final class Theme extends Item {
        public String categoryId = "1";
        public String zoneId = "";
        public String description = "";
        /** Package id (ID_FLAG) and version, for upgrade checks. */
        public String packageId;
        public String version = "1.0";
        /** Milliseconds between the 1 KB pieces of its package (0: sent at once), a slow server's pace. */
        public int pace;
    }

    public static final class Zone {
        public String id;
        public String name;
        public boolean recommended;
    }

    public static final class Wallpaper extends Item {
    }

    public static final class LiveWallpaper extends Item {
        public String packageName;
        public String versionName = "1.0";
    }

    public static final class Skin extends Item {
        public String description = "";
    }

    public static final class Advert {
        public String id;
        public String description;
        public String url;
    }

    public static final class Comment {
        public String id;
        public String content;
        public String nickname;
        public String star;
        public String time;
    }

    public static final class App {
        public String title;
        public String packageName;
        public int version = 1;
        public boolean banner;
    }

    public static final List<Theme> themes = Collections.synchronizedList(new ArrayList<Theme>());
    public static final List<Zone> zones = Collections.synchronizedList(new ArrayList<Zone>());
    public static final Map<String, String> categories = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static final List<Wallpaper> wallpapers = Collections.synchronizedList(new ArrayList<Wallpaper>());
    public static final List<LiveWallpaper> liveWallpapers = Collections.synchronizedList(new ArrayList<LiveWallpaper>());
    public static final List<Skin> skins = Collections.synchronizedList(new ArrayList<Skin>());
    public static final List<Advert> adverts = Collections.synchronizedList(new ArrayList<Advert>());
    /** Comments by the comment key (the theme's comment URL). */
    public static final Map<String, List<Comment>> comments = Collections.synchronizedMap(new LinkedHashMap<String, List<Comment>>());
    public static final List<App> apps = Collections.synchronizedList(new ArrayList<App>());
    /** Widget package to the newest version code the shop offers. */
    public static final Map<String, Integer> widgetVersions = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /** The newest version of the app itself, and what it brings. */
    public static volatile String appVersion = "0.0";
    public static volatile String appVersionContent = "";
    /** The query strings of the user-stat pings received. */
    public static final List<Map<String, String>> statPings = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static int counter;

    private ShopCatalogue() {
    }

    public static synchronized void clear() {
        themes.clear();
        zones.clear();
        categories.clear();
        wallpapers.clear();
        liveWallpapers.clear();
        skins.clear();
        adverts.clear();
        comments.clear();
        apps.clear();
        widgetVersions.clear();
        statPings.clear();
        appVersion = "0.0";
        appVersionContent = "";
    }

    public static synchronized <T extends Item> T add(List<T> list, T item, String id, String name) {
        item.id = id;
        item.name = name;
        item.added = ++counter;
        list.add(item);
        return item;
    }

    public static Theme addTheme(String id, String name) {
        Theme theme = add(themes, new Theme(), id, name);
        theme.packageId = "theme" + id;
        return theme;
    }

    public static Wallpaper addWallpaper(String id, String name) {
        return add(wallpapers, new Wallpaper(), id, name);
    }

    public static LiveWallpaper addLiveWallpaper(String id, String name, String packageName) {
        LiveWallpaper live = add(liveWallpapers, new LiveWallpaper(), id, name);
        live.packageName = packageName;
        return live;
    }

    public static Skin addSkin(String id, String name) {
        return add(skins, new Skin(), id, name);
    }

    public static Zone addZone(String id, String name) {
        Zone zone = new Zone();
        zone.id = id;
        zone.name = name;
        zones.add(zone);
        return zone;
    }

    public static Advert addAdvert(String id, String description, String url) {
        Advert advert = new Advert();
        advert.id = id;
        advert.description = description;
        advert.url = url;
        adverts.add(advert);
        return advert;
    }

    public static App addApp(String title, String packageName) {
        App app = new App();
        app.title = title;
        app.packageName = packageName;
        apps.add(app);
        return app;
    }

    /** A small catalogue for runs of the app against the stand-in. */
    public static synchronized void seed() {
        clear();
        categories.put("1", "Nature");
        categories.put("2", "Cartoon");
        addZone("10", "Classic");
        String[] names = { "Blue Sky", "Green Field", "Red Sunset" };
        for (int i = 0; i < names.length; i++) {
            Theme theme = addTheme(String.valueOf(101 + i), names[i]);
            theme.categoryId = String.valueOf(1 + i % 2);
            theme.zoneId = "10";
            theme.downloads = 10 * (i + 1);
            theme.weekDownloads = 3 - i;
            theme.favorites = i;
            theme.recommended = i == 0;
            theme.description = names[i] + " theme";
            addWallpaper(String.valueOf(201 + i), names[i]).downloads = i;
        }
        addLiveWallpaper("301", "Rain Drops", "com.example.live.rain");
        addSkin("401", "Clear Skin");
        addAdvert("501", "New themes", "http://shop.example/Pic/1.html");
        addApp("File Manager", "com.example.files");
    }

    public static <T extends Item> T find(List<T> list, String id) {
        synchronized (list) {
            for (T item : list) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The newest first. */
    public static <T extends Item> List<T> latest(List<T> list) {
        List<T> sorted = snapshot(list);
        Collections.sort(sorted, (a, b) -> b.added - a.added);
        return sorted;
    }

    public static <T extends Item> List<T> byDownloads(List<T> list) {
        List<T> sorted = latest(list);
        Collections.sort(sorted, (a, b) -> b.downloads - a.downloads);
        return sorted;
    }

    public static <T extends Item> List<T> byWeek(List<T> list) {
        List<T> sorted = latest(list);
        Collections.sort(sorted, (a, b) -> b.weekDownloads - a.weekDownloads);
        return sorted;
    }

    public static <T extends Item> List<T> byFavorites(List<T> list) {
        List<T> sorted = latest(list);
        Collections.sort(sorted, (a, b) -> b.favorites - a.favorites);
        return sorted;
    }

    public static <T extends Item> List<T> recommended(List<T> list) {
        List<T> result = new ArrayList<T>();
        for (T item : latest(list)) {
            if (item.recommended) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items ranked in month, most downloaded first. */
    public static <T extends Item> List<T> inMonth(List<T> list, String month) {
        List<T> result = new ArrayList<T>();
        for (T item : byDownloads(list)) {
            if (item.month.equals(month)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items whose name holds keyword (case ignored). */
    public static <T extends Item> List<T> search(List<T> list, String keyword) {
        List<T> result = new ArrayList<T>();
        for (T item : latest(list)) {
            if (item.name.toLowerCase().contains(keyword.trim().toLowerCase())) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<T>(list);
        }
    }

    // ------------------------------ files ------------------------------

    /** A width x height PNG of one colour, worked out from name so each file looks different. */
    public static byte[] png(String name, int width, int height) {
        int rgb = name.hashCode() & 0xffffff;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                packed.write(buffer, 0, deflater.deflate(buffer));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[] { 8, 2, 0, 0, 0 });
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", packed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        writeInt(png, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** A zip of the given entries (name, bytes, ...) plus padding data of padding bytes. */
    public static byte[] zip(int padding, Object... namesAndContents) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (int i = 0; i + 1 < namesAndContents.length; i += 2) {
                zip.putNextEntry(entry((String) namesAndContents[i]));
                Object content = namesAndContents[i + 1];
                zip.write(content instanceof String ? ((String) content).getBytes("UTF-8") : (byte[]) content);
                zip.closeEntry();
            }
            if (padding > 0) {
                byte[] data = new byte[padding];
                new Random(namesAndContents.length).nextBytes(data);
                zip.putNextEntry(entry("assets/data.bin"));
                zip.write(data);
                zip.closeEntry();
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An entry with a fixed time, so the same item always gives the same bytes (a resumed download fits). */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(1262304000000L);
        return entry;
    }

    /** A theme package (.apt) of theme as the theme engine installs it: panda_theme.xml, images, wallpaper. */
    public static byte[] themePackage(Theme theme) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme id=\"" + ShopReplies.xml(theme.id)
                + "\" idflag=\"" + ShopReplies.xml(theme.packageId) + "\" name=\"" + ShopReplies.xml(theme.name)
                + "\" en_name=\"" + ShopReplies.xml(theme.name) + "\" desc=\"" + ShopReplies.xml(theme.description)
                + "\" en_desc=\"" + ShopReplies.xml(theme.description) + "\" version=\"" + ShopReplies.xml(theme.version)
                + "\" versioncode=\"1\"/>\n";
        return zip(16 * 1024, "panda_theme.xml", xml, "res/drawable-hdpi/icon_browser.a", png(theme.id + "icon", 24, 24),
                "wallpaper.b", png(theme.id + "wp", 32, 48));
    }

    /** A widget skin package of skin (at least 10 KB, as the skin download requires). */
    public static byte[] skinPackage(Skin skin) {
        return zip(16 * 1024, "skin.xml", "<skin name=\"" + ShopReplies.xml(skin.name) + "\"/>",
                "preview.png", png(skin.id + "_skin", 32, 32));
    }

    /** An APK-shaped package for packageName (at least 10 KB, as the downloaders require). */
    public static byte[] apk(String packageName, String version) {
        return zip(16 * 1024, "AndroidManifest.xml", "package=" + packageName + " versionName=" + version,
                "res/drawable/icon.png", png(packageName, 16, 16));
    }
}
