package in.denim.wallsforreddit.utils.inapputils;

/**
 * An owned item: its SKU and its item type ("inapp" or "subs").
 */
public class Purchase {
    private final String itemType;
    private final String sku;

    /**
     * Package-private: only classes in inapputils create purchases. Both fields are set once.
     */
    Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
