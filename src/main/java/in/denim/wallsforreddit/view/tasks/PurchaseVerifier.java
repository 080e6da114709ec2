/*
 * Asks a remote endpoint, on a background thread, whether signed purchase data and its signature
 * are valid, then tells a VerificationListener on the main thread. verifyPurchase builds a GET URL
 * with data and signature query parameters, reads the whole response and treats only the exact
 * text "true" as valid. Any I/O failure counts as invalid. onPostExecute hands the Boolean to
 * deliverResult, which calls exactly one listener method.
 */
package in.denim.wallsforreddit.view.tasks;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PurchaseVerifier extends AsyncTask<Void, Void, Boolean> {

    public interface VerificationListener {
        void onPurchaseValid();

        void onPurchaseInvalid();
    }

    private VerificationListener listener;
    private String signedData;
    private String signature;

    @Override
    protected Boolean doInBackground(Void... params) {
        return verifyPurchase(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }


    /**
     * Stores the two values sent as query parameters and the listener that receives the outcome.
     */
    public PurchaseVerifier(String signedData, String signature, VerificationListener listener) {
        this.signedData = signedData;
        this.signature = signature;
        this.listener = listener;
    }

    protected Boolean verifyPurchase(Void... params) {
        StringBuilder urlBuilder = new StringBuilder();
        // '+' in the signature is escaped so it is not read as a space
        urlBuilder.append(System.getProperty("keyserver.url", "https://keyserver.example") + "/index.php")
                .append("?")
                .append("data")
                .append("=")
                .append(signedData)
                .append("&")
                .append("signature")
                .append("=")
                .append(signature.replace("+", "%2B"));
        timber.log.Timber.d("Purchase verify url: %s", urlBuilder);
        boolean valid = false;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlBuilder.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine drops line breaks and the lines are joined with nothing between them, so a
            // reply of "true\n" still compares equal to "true".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            // The match is exact and case-sensitive: "True" or " true" counts as invalid.
            valid = builder.toString().equals("true");
        } catch (IOException e) {
            // A failed request leaves valid false, so network trouble is reported as an invalid
            // purchase.
            timber.log.Timber.e(e,"Failed to verify purchase");
        } finally {
            if (reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return valid;
    }

    protected void deliverResult(Boolean valid) {
        // verifyPurchase returns a boxed primitive and never null, so unboxing here cannot fail on
        // that path.
        if (valid) {
            listener.onPurchaseValid();
        } else {
            listener.onPurchaseInvalid();
        }
    }

}
