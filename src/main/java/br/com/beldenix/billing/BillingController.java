/*
 * Wraps IabHelper for the single subscription product: init creates the helper and records whether
 * setup succeeded, queryInventoryAsync looks up an owned subscription and reports it to the server
 * as a Transaction, and launchSubscriptionPurchaseFlow starts buying it. init must run before the
 * other two. The host activity must pass its results through onActivityResult so the helper can
 * finish a purchase. The session given to the constructor supplies the user id for the purchase
 * payload and the token for the server call.
 */
package br.com.beldenix.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import br.com.beldenix.billing.util.IabHelper;
import br.com.beldenix.billing.util.IabResult;
import br.com.beldenix.billing.util.Inventory;
import br.com.beldenix.billing.util.Purchase;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Transaction;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillingController {
    // Debug tag, for logging
    private static final String TAG = BillingController.class.getSimpleName();
    /**
     * Product id used both to find the owned purchase in the inventory and to launch the purchase
     * flow.
     */
    public static final String PURCHASE_ID = "assinatura_3990";
    /**
     * Handed to IabHelper when init creates it.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private IabHelper mHelper;
    /**
     * Set only when setup succeeds; queryInventoryAsync checks it before touching mHelper.
     */
    private boolean initialized = false;
    private Activity mActivity;
    /**
     * Both stay null when the constructor gets a null session, and a null mUserId then appears as
     * the text null in the payload.
     */
    private String mUserId;
    private String mToken;

    public BillingController(Activity iabActivity, Session session) {
        mActivity = iabActivity;
        if(session != null){
            mUserId = session.getId();
            mToken = session.getToken();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // mHelper is null until init runs, so results that arrive earlier are only logged.
        if (mHelper != null && mHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil." );
        }

    }

    public void init(final IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener) {
        mHelper = new IabHelper(mActivity, BASE_64_ENCODED_PUBLIC_KEY);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if(result.isSuccess()){
                    initialized = true;
                }
                // The caller is told of every outcome, failures included, after the flag has been
                // updated.
                if(onIabSetupFinishedListener != null){
                    onIabSetupFinishedListener.onIabSetupFinished(result);
                }
            }
        });
    }

    public void queryInventoryAsync(final IabHelper.QueryInventoryFinishedListener listener){
        if(initialized){
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // The caller's listener runs before the purchase is processed, so anything it
                    // starts is issued ahead of the transaction submission below.
                    if(listener != null){
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                    if(result == null || inventory == null || result.isFailure()){
                        Log.i(TAG, "Erro ao obter lista de itens: " + result);
                    }else{
                        Purchase purchase = inventory.getPurchase(PURCHASE_ID);
                        if(verifyDeveloperPayload(purchase)){
                            Transaction transaction = new Transaction();
                            transaction.setAmountPaid(39.9d);
                            Date date = new Date();
                            date.setTime(purchase.getPurchaseTime());
                            transaction.setPaymentDate(new SimpleDateFormat("dd/MM/yyyy").format(date));
                            // Uses the order id unless it is null or blank, otherwise
                            // sku-purchaseTime-sessionId, e.g. sku assinatura_3990, time 1000 and
                            // session id 7 give assinatura_3990-1000-7.
                            transaction.setPaymentId((purchase.getOrderId() != null && purchase.getOrderId().trim().length() > 0) ? purchase.getOrderId() : purchase.getSku() + '-' + purchase.getPurchaseTime() + '-' + SessionDao.getInstance(mActivity).getSession().getId());
                            transaction.setPaymentMean("GOOGLE_PLAY");
                            Log.i(TAG, transaction.toString());
                            // No callback is passed, so the outcome of the submission is not
                            // observed here.
                            StudentDao.getInstance(mActivity).submitTransaction(transaction, mToken, null);
                        }

                    }
                }
            });
        }else{
            // Without a successful setup the listener is still called, with a null result and a
            // null inventory.
            if(listener != null){
                listener.onQueryInventoryFinished(null, null);
            }
        }
    }

    private boolean verifyDeveloperPayload(Purchase purchase) {
        // TODO: o payload do desenvolvedor ainda não é verificado, só se a compra existe
        return purchase != null;
    }

    public void launchSubscriptionPurchaseFlow(IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener){
        // Requires init first, since mHelper is created there. The payload joins the user id and
        // today's date as userId::dd/MM/yyyy, and 12345 is the request code the activity result
        // will carry back.
        mHelper.launchSubscriptionPurchaseFlow(mActivity, PURCHASE_ID, 12345, onIabPurchaseFinishedListener, String.format("%s::%s", mUserId, new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
    }
}
