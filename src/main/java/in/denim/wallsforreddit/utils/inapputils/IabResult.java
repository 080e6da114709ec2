/*
 * Pairs a billing response code with a readable message built from IabHelper's description of that
 * code. Only code 0 counts as success.
 */
package in.denim.wallsforreddit.utils.inapputils;

public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or whitespace-only message is replaced by the code's description; otherwise the
        // description is appended, e.g. "Oops (response: <desc>)".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public String toString() {
        return "IabResult: " + getMessage();
    }
}
