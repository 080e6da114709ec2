/*
 * Fetches a key string over HTTP on a background thread and reports it to a KeyListener on the
 * main thread. doInBackground delegates to fetchPublicKey, which returns an empty string on any
 * failure. onPostExecute passes the result to deliverKey, which calls onKeyUnavailable for an
 * empty key and onKeyReceived otherwise.
 */
package in.denim.wallsforreddit.view.tasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PublicKeyFetcher extends AsyncTask<Void, Void, String> {
    private KeyListener listener;

    public interface KeyListener {
        void onKeyReceived(String key);
        void onKeyUnavailable();
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchPublicKey(params);
    }

    @Override
    protected void onPostExecute(String key) {
        deliverKey(key);
    }

    public PublicKeyFetcher(KeyListener listener) {
        this.listener = listener;
    }

    protected String fetchPublicKey(Void... params) {
        BufferedReader reader = null;
        String key = "";
        try {
            // The base address comes from the keyserver.url system property, with a built-in
            // fallback.
            URL url = new URL(System.getProperty("keyserver.url", "https://keyserver.example") + "/walls_key.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first line of the response is read, and it is trimmed, so a reply of "  abc
            // " gives "abc".
            String line = reader.readLine();
            // an empty response leaves the key empty
            if (line != null) {
                key = line.trim();
            }
        } catch (IOException e) {
            // A network error is logged and leaves the key empty, which deliverKey turns into
            // onKeyUnavailable.
            timber.log.Timber.e(e,"Failed to get public key");
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return key;
    }

    protected void deliverKey(String key) {
        // A whitespace-only reply was trimmed to empty, so it also counts as unavailable.
        if (key.isEmpty()) {
            listener.onKeyUnavailable();
        } else {
            listener.onKeyReceived(key);
        }
    }

}
