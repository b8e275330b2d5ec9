/*
 * Stand-in server over HTTPS (part of the stand-in in stubs/, not the app): for server names the app
 * reaches with https:// (recommend.example, update.example). It makes a self-signed certificate for
 * those names with the JDK's keytool, serves the same handlers as StandInServer on 127.0.0.1 port
 * 443, and makes this JVM trust that certificate (javax.net.ssl.trustStore), so the app's HTTPS
 * clients accept it.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInTls {

    private static final String PASSWORD = "standin";

    private static HttpsServer server;

    private StandInTls() {
    }

    /** Starts the HTTPS listener once for the given server names; later calls do nothing. */
    public static synchronized void start(String... names) throws IOException {
        if (server != null) {
            return;
        }
        try {
            File store = File.createTempFile("standin", ".p12");
            store.delete();
            // Some clients check the name against the address they connected to, so the
            // certificate names the address as well as the server names.
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (int i = 0; i < names.length; i++) {
                san.append(",dns:").append(names[i]);
            }
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname",
                    "CN=127.0.0.1", "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(store);
            keys.load(in, PASSWORD.toCharArray());
            in.close();
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", StandInServer.DISPATCH);
            server.start();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
