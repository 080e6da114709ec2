/*
 * Holds SKU details and purchases, each keyed by SKU and filled through the package-private add
 * methods. Adding a second entry for the same SKU replaces the first.
 */
package in.denim.wallsforreddit.utils.inapputils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Scans every stored purchase and keeps the SKUs whose item type equals itemType exactly. The
     * list is empty when none match.
     */
    List<String> getOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
