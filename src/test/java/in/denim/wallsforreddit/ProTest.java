/*
 * Robolectric tests for the pro features. They check the unlock code, and the art source component
 * that the app start enables after unlocking. They also run PurchaseVerifier and PublicKeyFetcher
 * against three servers: the test key server, an unreachable port, and a server that answers with
 * an empty body. The shared result slot is cleared before each task and filled by its listener,
 * and the test idles the main looper until the slot is set.
 */
package in.denim.wallsforreddit;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import in.denim.wallsforreddit.utils.ProUnlock;
import in.denim.wallsforreddit.view.tasks.PublicKeyFetcher;
import in.denim.wallsforreddit.view.tasks.PurchaseVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

import standin.KeyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProTest {

    /**
     * One-element slot written from the listener callbacks and read by the waiting lambda; it is
     * reset to null before each run.
     */
    private static final String[] result = new String[1];

    private static int artSourceState(Application app) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, WallsArtSource.class));
    }

    @Test
    public void onlyTheUnlockCodeUnlocksProAndTheAppStartFollowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Before any unlock the art source component is disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, artSourceState(app));
        ProUnlock.unlockPro(app, "apple_is_orange");
        assertFalse(ProUnlock.isProUnlocked(app));
        ProUnlock.unlockPro(app, "apple_is_not_orange");
        assertTrue(ProUnlock.isProUnlocked(app));
        // The component is checked only after onCreate reruns, which is where the app start
        // applies the unlock.
        app.onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, artSourceState(app));
    }

    private static String verify(String server) throws Exception {
        // The server address is passed through the keyserver.url property, which is set before
        // each task runs.
        System.setProperty("keyserver.url", server);
        result[0] = null;
        new PurchaseVerifier("{\"productId\":\"pro\"}", "sig+na/ture", new PurchaseVerifier.VerificationListener() {
            @Override public void onPurchaseValid() { result[0] = "valid"; }

            @Override public void onPurchaseInvalid() { result[0] = "invalid"; }
        }).execute();
        AppRunner.idleUntil(() -> result[0] != null);
        return result[0];
    }

    private static String fetchKey(String server) throws Exception {
        System.setProperty("keyserver.url", server);
        result[0] = null;
        new PublicKeyFetcher(new PublicKeyFetcher.KeyListener() {
            @Override public void onKeyReceived(String key) { result[0] = key; }

            @Override public void onKeyUnavailable() { result[0] = "unavailable"; }
        }).execute();
        AppRunner.idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void purchaseCheckIsInvalidFromTheServerAndOnANetworkError() throws Exception {
        assertEquals("invalid", verify(KeyServer.start()));
        // The test key server rejects this purchase, and a connection failure also comes back as
        // invalid rather than being reported separately.
        assertEquals("invalid", verify("http://127.0.0.1:1"));
    }

    @Test
    public void keyFetchDeliversTheServedKeyElseUnavailable() throws Exception {
        String key = fetchKey(KeyServer.start());
        // The served key is Base64 and decodes to more than 200 bytes.
        assertTrue(Base64.getDecoder().decode(key).length > 200);
        assertEquals("unavailable", fetchKey("http://127.0.0.1:1"));

        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // Status 200 with length -1 sends no body, so a successful response that carries no
            // key must still give unavailable.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            assertEquals("unavailable", fetchKey("http://127.0.0.1:" + empty.getAddress().getPort()));
        } finally {
            empty.stop(0);
        }
    }
}
