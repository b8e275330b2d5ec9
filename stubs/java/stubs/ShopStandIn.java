/*
 * Stand-in for the shop's servers (part of the stand-in in stubs/, not the app): registers the
 * theme, wallpaper, widget-skin, advert, comment, update, recommended-apps and user-stat hosts on
 * StandInServer. main() fills a small catalogue and starts the server for runs of the app.
 */
package stubs;

import java.io.IOException;

public final class ShopStandIn {

    private ShopStandIn() {
    }

    /** Registers the shop hosts and starts the server (once). */
    public static synchronized void start() throws IOException {
        ThemeShopHandler themes = new ThemeShopHandler();
        for (String host : new String[] { "themes.example", "themes-cn.example", "themes-intl.example",
                "store-one.example", "store-two.example", "themes-main.example", "themes-alt.example" }) {
            StandInServer.register(host, themes);
        }
        WallpaperShopHandler wallpapers = new WallpaperShopHandler();
        for (String host : new String[] { "primary-host.example", "secondary-host.example", "wallpaper-cn.example",
                "wallpaper-global.example", "domestic-shop.example", "global-shop.example" }) {
            StandInServer.register(host, wallpapers);
        }
        WidgetShopHandler widgets = new WidgetShopHandler();
        StandInServer.register("shop.example", new ShopFilesHandler());
        StandInServer.register("shop.example", "/data/", widgets);
        StandInServer.register("beta.example", widgets);
        StandInServer.register("market.example", "/data/", widgets);
        StandInServer.register("global.market.example", "/data/", widgets);
        StandInServer.register("comments.example", new CommentsHandler());
        UpdateHandler update = new UpdateHandler();
        for (String host : new String[] { "update.example", "update-cn.example", "update-intl.example" }) {
            StandInServer.register(host, update);
        }
        StandInServer.register("recommend.example", new RecommendHandler());
        StandInServer.register("stat.example", new StatHandler());
        StandInServer.start();
        StandInTls.start("recommend.example", "update.example");
    }

    public static void main(String[] args) throws IOException {
        ShopCatalogue.seed();
        start();
    }
}
