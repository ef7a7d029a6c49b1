// Stand-in for Google Play's in-app billing purchase (see IabHelper): the stand-in never makes one,
// so it carries no order.
package br.com.beldenix.billing.util;

public class Purchase {

    public String getOrderId() {
        return null;
    }

    public String getSku() {
        return null;
    }

    public long getPurchaseTime() {
        return 0;
    }
}
