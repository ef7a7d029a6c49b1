// Stand-in for Google Play's in-app billing inventory (see IabHelper): it holds no purchase.
package br.com.beldenix.billing.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
