/*
 * Stand-in for the key and purchase-verification server, which this machine can't reach: a small
 * HTTP server on loopback. GET /walls_key.php answers, on one line, the base64 of a public key that
 * it made itself at start; GET /index.php, the purchase check, always refuses (answers "false"), as
 * a licence server's stand-in must.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class KeyServer {

    /** Starts a server on a free loopback port and returns its base address. */
    public static String start() throws IOException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/walls_key.php") && !path.equals("/index.php")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Neither the query nor the body is read, so every purchase check gets the same
            // refusal whatever it carries.
            byte[] body = (path.equals("/walls_key.php") ? publicKey + "\n" : "false").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
