/*
 * Hosts the main menu screen and, when a session exists, in-app subscription billing.
 * MenuController handles navigation, the toolbar, back presses and saved state. BillingController
 * is built only once the menu controller yields a session, and it is set up asynchronously;
 * billingStarted records a successful setup and gates purchases. A successful result from either
 * training-generation request sets reloadHome, which onResume consumes once to refresh the home
 * content.
 */
package br.com.beldenix.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.billing.BillingController;
import br.com.beldenix.billing.util.IabHelper;
import br.com.beldenix.billing.util.IabResult;
import br.com.beldenix.controller.MenuController;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private MenuController mMenuController;
    private BillingController mBillingController;
    /**
     * Stays false until the setup callback reports success. With no session the billing controller
     * is never created, so this stays false and purchaseSubscription never reaches the null
     * controller.
     */
    private boolean billingStarted = false;
    public static final int FREE_PROCESS_REQUEST = 111;
    public static final int PAID_PROCESS_REQUEST = 222;
    private boolean reloadHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMenuController = new MenuController(this);
        mMenuController.init(savedInstanceState);
        if (mMenuController.getSession() != null){
            mBillingController = new BillingController(this, mMenuController.getSession());

            mBillingController.init(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    //Once you're done, check the result
                    if(result != null && result.isSuccess()){
                        billingStarted = true;
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadHome){
            mMenuController.reloadHome();
        }
        // Cleared on every resume, so one successful result triggers exactly one reload rather
        // than one on each later resume.
        reloadHome = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FREE_PROCESS_REQUEST || requestCode == PAID_PROCESS_REQUEST){
            if (resultCode == RESULT_OK){
                // This only flags the reload. The refresh itself waits for onResume, which the
                // framework calls after this callback when the activity returns to the foreground.
                reloadHome = true;
                Toast.makeText(this, "Treino gerado com sucesso", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "O Treino não foi gerado", Toast.LENGTH_SHORT).show();
            }
        }
        // Every result, including the two training requests above, is also passed to billing so it
        // can complete a purchase flow it launched.
        if (mBillingController != null) {
            mBillingController.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void purchaseSubscription(IabHelper.OnIabPurchaseFinishedListener listener){
        if (billingStarted){
            mBillingController.launchSubscriptionPurchaseFlow(listener);
        } else {
            Toast.makeText(this, "Acorreu um Erro ao gerar o treino", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The menu controller writes its state into outState, and the bundle it returns is handed
        // on to the framework.
        super.onSaveInstanceState(mMenuController.onSaveInstanceState(outState));
    }

    @Override
    public void onBackPressed() {
        // true lets the default back behaviour run; false means the menu controller has consumed
        // the press.
        boolean result = mMenuController.onBackPressed();
        if (result){
            super.onBackPressed();
        }
    }

    public void setupCustomToolbar(Toolbar toolbar){
        mMenuController.setupCustomToolbar(toolbar);
    }
}
