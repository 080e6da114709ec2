/*
 * Plain JUnit tests, without Robolectric, of the in-app billing types. They check how IabResult
 * builds its message from a response code's description, that IabException carries its IabResult,
 * and how Inventory groups purchases by item type and looks up SKUs.
 */
package in.denim.wallsforreddit.utils.inapputils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BillingResultsTest {

    @Test
    public void resultMessagesComeFromTheResponseDescriptionsAndOnlyZeroSucceeds() {
        // A blank message gives just the code's description, "0:OK". A real message gets the
        // description appended, e.g. code 1 gives "Purchase failed (response: 1:User Canceled)".
        IabResult ok = new IabResult(0, " ");
        assertEquals("0:OK", ok.getMessage());
        assertTrue(ok.isSuccess());
        IabResult canceled = new IabResult(1, "Purchase failed");
        assertEquals("Purchase failed (response: 1:User Canceled)", canceled.getMessage());
        assertFalse(canceled.isSuccess());
        // Codes without a description, such as 42 or -1, read "Unknown"; toString adds the prefix
        // "IabResult: ".
        assertEquals("IabResult: 42:Unknown", new IabResult(42, null).toString());
        assertEquals("-1:Unknown", IabHelper.getResponseDesc(-1));
    }

    @Test
    public void anExceptionCarriesItsResult() {
        IabException e = new IabException(7, "Buy");
        assertEquals("Buy (response: 7:Item Already Owned)", e.getMessage());
        assertEquals(e.getMessage(), e.getResult().getMessage());
        IabResult result = new IabResult(6, null);
        // Built from an existing result, the exception keeps that same instance.
        assertSame(result, new IabException(result, new RuntimeException()).getResult());
    }

    @Test
    public void inventoryListsOwnedSkusByItemType() {
        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase("inapp", "pro"));
        inventory.addPurchase(new Purchase("inapp", "coffee"));
        inventory.addPurchase(new Purchase("subs", "monthly"));
        inventory.addSkuDetails(new SkuDetails("pro"));
        // Both lists are compared as sets because the order of owned "inapp" SKUs is not asserted;
        // a SKU never added returns null.
        assertEquals(new HashSet<>(Arrays.asList("pro", "coffee")), new HashSet<>(inventory.getOwnedSkus("inapp")));
        assertEquals(Collections.singletonList("monthly"), inventory.getOwnedSkus("subs"));
        assertEquals("pro", inventory.getPurchase("pro").getSku());
        assertNull(inventory.getPurchase("none"));
    }
}
