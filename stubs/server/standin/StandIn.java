// Stand-in server (replaces every remote host the app calls): start/stop plumbing and the test-facing API.
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server's test controls are registered as a platform MBean, and the static API below always
 * goes through it: a test class loaded by another class loader (whose start() found the ports
 * taken) still reaches the one running server.
 */
public final class StandIn {
    private static final String NAME = "standin:type=StandIn";
    private static boolean started;

    public interface Control {
        List<String> requests();

        void reset();

        void setAppVersion(String version, int isForce);

        void tamper(String urlPath);

        void ipReply(String text);
    }

    private StandIn() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Server server = new Server(new File(System.getProperty("standin.data", "stubs/data")));
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin-worker");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = null;
            String keystore = System.getProperty("standin.keystore");
            if (keystore != null) {
                try {
                    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                } catch (BindException e) {
                    http.stop(0);
                    throw e;
                }
                https.setHttpsConfigurator(new HttpsConfigurator(ssl(keystore)));
                https.createContext("/", server);
                https.setExecutor(pool);
            } else {
                System.out.println("stand-in server: no -Dstandin.keystore, HTTPS is off");
            }
            http.createContext("/", server);
            http.setExecutor(pool);
            ObjectName name = new ObjectName(NAME);
            if (ManagementFactory.getPlatformMBeanServer().isRegistered(name)) {
                ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
            }
            ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(server, Control.class), name);
            http.start();
            if (https != null) {
                https.start();
            }
            started = true;
        } catch (BindException e) {
            started = true;
            System.out.println("stand-in server: ports 80/443 already in use, using the running one (" + e.getMessage() + ")");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    private static SSLContext ssl(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One line per request: method + " " + scheme + "://" + host + path (+ function and decrypted request for /dc/active). */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        return (List<String>) call("requests", new Object[0], new String[0]);
    }

    /** Clears the request log, the device activations, the app version and IP reply overrides and tampering. */
    public static void reset() {
        call("reset", new Object[0], new String[0]);
    }

    /** Serves this version (and IsForce) from GetAppVersionInfo until reset(); null restores the data's. */
    public static void setAppVersion(String version, int isForce) {
        call("setAppVersion", new Object[] {version, isForce}, new String[] {String.class.getName(), int.class.getName()});
    }

    /** From now on the file at urlPath is served with one byte changed (its MD5 no longer matches). */
    public static void tamper(String urlPath) {
        call("tamper", new Object[] {urlPath}, new String[] {String.class.getName()});
    }

    /** Serves this text from /cityjson until reset(); null restores the JSON reply. */
    public static void setIpReply(String text) {
        call("ipReply", new Object[] {text}, new String[] {String.class.getName()});
    }

    private static Object call(String operation, Object[] args, String[] signature) {
        start();
        try {
            return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(NAME), operation, args, signature);
        } catch (MBeanException e) {
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server not reachable in this JVM", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server running on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }
}
