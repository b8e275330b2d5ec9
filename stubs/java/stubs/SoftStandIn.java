/*
 * Stand-in for the software store, update list, SoftUrl and feedback servers (part of the stand-in
 * in stubs/, not the app): registers their hosts on StandInServer. main() seeds a small catalogue
 * and starts the server for runs of the app.
 */
package stubs;

import java.io.IOException;

public final class SoftStandIn {

    private SoftStandIn() {
    }

    /** Registers the soft store and feedback hosts and starts the server (once). */
    public static synchronized void start() throws IOException {
        SoftStoreHandler store = new SoftStoreHandler();
        for (String host : new String[] { "softstore.example", "cn.softstore.example", "intl.softstore.example",
                "softstore-backup.example", "update-primary.example", "update-backup.example" }) {
            StandInServer.register(host, store);
        }
        StandInServer.register("market.example", "/soft.ashx/", store);
        StandInServer.register("feedback.example", new FeedbackHandler());
        StandInServer.start();
    }

    public static void main(String[] args) throws IOException {
        SoftStoreHandler.seed();
        start();
    }
}
