/*
 * Wraps an IabResult in a checked exception so billing failures can be thrown and caught. Every
 * constructor ends in the (IabResult, Exception) one, which takes its message from the result and
 * keeps the result for getResult.
 */
package in.denim.wallsforreddit.utils.inapputils;

public class IabException extends Exception {
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return result;
    }
}
