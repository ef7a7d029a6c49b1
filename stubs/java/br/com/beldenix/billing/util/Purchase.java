// Stand-in for Google Play's in-app billing purchase (see IabHelper).
package br.com.beldenix.billing.util;

public class Purchase {
    private String mOrderId;
    private String mSku;
    private long mPurchaseTime;

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
