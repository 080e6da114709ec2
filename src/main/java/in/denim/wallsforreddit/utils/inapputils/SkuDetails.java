package in.denim.wallsforreddit.utils.inapputils;

/**
 * Product details of one SKU.
 */
public class SkuDetails {
    private final String sku;

    /**
     * Package-private: instances are made only within inapputils.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
