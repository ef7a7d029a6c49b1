/*
 * Drives the home screen: it loads the student's state to set the fragment's view, then routes the
 * training and subscription actions through dialogs either to the Google Play purchase or to
 * FormActivity. mState is the shared state: init's callback fills it, and generateTraining and the
 * non-billing branch of showTerms read it, so init has to have completed before training
 * generation does anything. The purchase path runs showSignAlert, startBillingProcess,
 * showTerms(true) and startPurchase. It then submits the transaction, fetches the state again and
 * opens the paid form.
 */
package br.com.beldenix.controller;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.billing.util.Helper;
import br.com.beldenix.billing.util.IabHelper;
import br.com.beldenix.billing.util.IabResult;
import br.com.beldenix.billing.util.Purchase;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.entity.StudentState;
import br.com.beldenix.model.entity.Transaction;
import br.com.beldenix.view.activity.FormActivity;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.fragment.HomeStartFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeController {
    private static final String TAG = HomeController.class.getSimpleName();
    private HomeStartFragment mFragment;
    /**
     * Null until init's request returns; a failed request leaves it null.
     */
    private StudentState mState;
    /**
     * Cast from the fragment's activity, so the fragment must be attached to a MainActivity when
     * the controller is built, or the cast throws.
     */
    private MainActivity mActivity;

    public HomeController(HomeStartFragment homeStartFragment) {
        mFragment = homeStartFragment;
        mActivity = (MainActivity) homeStartFragment.getActivity();
    }

    public void init() {
        // Needs a stored session, whose token authorises the state request.
        String token = SessionDao.getInstance(mActivity).getSession().getToken();
        StudentStateDao.getInstance(mActivity).getStudentState(token, false, new Callback<StudentState>() {
            @Override
            public void onResponse(Response<StudentState> response, Retrofit retrofit) {
                mState = response.body();

                // The active-transaction flag decides which view state the fragment shows.
                mFragment.setViewState(mState.getHasTransactionActive());
            }

            @Override
            public void onFailure(Throwable t) {
                // mState stays null here, so generateTraining returns without doing anything until
                // a later init succeeds.
                Toast.makeText(mActivity, "Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inicia o processo de compra pelo google play
     */
    private void startBillingProcess() {
        // The terms must be accepted before the purchase starts; passing true routes acceptance to
        // startPurchase.
        showTerms(true);
    }

    private void startPurchase() {
        // MainActivity runs the purchase flow, and this listener receives its outcome.
        mActivity.purchaseSubscription(new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                // A failed or cancelled purchase is dropped here without any message to the user.
                if (!result.isFailure()) {
                    Transaction transaction = new Transaction();
                    // Same amount as the R$ 39,90 quoted in the sign alert.
                    transaction.setAmountPaid(39.9d);
                    Date date = new Date();
                    date.setTime(info.getPurchaseTime());
                    transaction.setPaymentDate(new SimpleDateFormat("dd/MM/yyyy").format(date));
                    // The order id when present and not blank, otherwise
                    // sku-purchaseTime-sessionId, built the same way as in BillingController.
                    transaction.setPaymentId((info.getOrderId() != null && info.getOrderId().trim().length() > 0) ? info.getOrderId() : info.getSku() + '-' + info.getPurchaseTime() + '-' + SessionDao.getInstance(mActivity).getSession().getId());
                    transaction.setPaymentMean("GOOGLE_PLAY");

                    StudentDao.getInstance(mActivity).submitTransaction(transaction, SessionDao.getInstance(mActivity).getSession().getToken(), new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Response<JSONObject> response, Retrofit retrofit) {
                            // Once the server answers the submission, the state is fetched again,
                            // and only after that answer is the paid form opened.
                            StudentStateDao.getInstance(mActivity).getStudentState(SessionDao.getInstance(mActivity).getSession().getToken(), true, new Callback<StudentState>() {
                                @Override
                                public void onResponse(Response<StudentState> response, Retrofit retrofit) {
                                    Intent intent = new Intent(mActivity, FormActivity.class);
                                    intent.putExtra(FormActivity.FORM_TYPE_PARAM_NAME, FormActivity.PAID_FORM_TYPE);
                                    // The result returns to MainActivity under
                                    // PAID_PROCESS_REQUEST.
                                    mActivity.startActivityForResult(intent, MainActivity.PAID_PROCESS_REQUEST);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // Only logged, so the form is not opened.
                                    Log.e(TAG, "falha ao recuperar estado do estudante", t);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Only logged; the state is not fetched again and no form opens.
                            Log.e(TAG, "falha ao submeter transição", t);
                        }
                    });
                }

            }
        });
    }


    public void generateTraining() {
        if (mState == null) {
            // o estado do estudante não pôde ser carregado: o erro já foi informado
            return;
        }
        // Users with an active subscription go straight to the terms; the others first see the
        // free disclaimer, which then leads to the same terms dialog.
        if (mState.getHasTransactionActive()) {
            showTerms(false);
        } else {
            showFreeDisclamer1();
        }
    }

    private void showTerms() {
        new MaterialDialog.Builder(mActivity)
                .backgroundColorRes(R.color.white)
                .buttonRippleColorRes(R.color.primary)
                .dividerColorRes(R.color.soft_grey)
                .titleColorRes(R.color.grey)
                .title("Termos de uso")
                .customView(R.layout.restricao_medica, true)
                .positiveText("Aceito os termos")
                .negativeText("Cancelar")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        startPurchase();
                    }
                }).show();
    }

    /**
     * Shows the usage terms. On acceptance, billing true starts the purchase and false opens
     * FormActivity; Cancel has no callback, so declining ends the flow.
     */
    private void showTerms(final boolean billing) {
        new MaterialDialog.Builder(mActivity)
                .backgroundColorRes(R.color.white)
                .buttonRippleColorRes(R.color.primary)
                .dividerColorRes(R.color.soft_grey)
                .titleColorRes(R.color.grey)
                .title("Termos de uso")
                .customView(R.layout.restricao_medica, false)
                .positiveText("Aceito os termos")
                .negativeText("Cancelar")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (billing) {
                            startPurchase();
                        } else {
                            // The form type follows mState, e.g. an active transaction opens the
                            // paid form and none opens the free one; either way the request code
                            // is FREE_PROCESS_REQUEST.
                            Intent intent = new Intent(mActivity, FormActivity.class);
                            intent.putExtra(FormActivity.FORM_TYPE_PARAM_NAME,
                                    mState.getHasTransactionActive() ? FormActivity.PAID_FORM_TYPE : FormActivity.FREE_FORM_TYPE);
                            mActivity.startActivityForResult(intent, MainActivity.FREE_PROCESS_REQUEST);
                        }
                    }
                }).show();
    }

    public void showSignAlert() {
        // When SessionDao.Disabled is set, the helper's disabled alert replaces the price dialog
        // and no purchase can start from here.
        if(SessionDao.Disabled){
            Helper.showDisabledAlert(mActivity);
        }else {
            new MaterialDialog.Builder(mActivity)
                    .backgroundColorRes(R.color.white)
                    .contentColorRes(R.color.grey)
                    .buttonRippleColorRes(R.color.primary)
                    .dividerColorRes(R.color.soft_grey)
                    .titleColorRes(R.color.grey)
                    .title("Atenção!")
                    .content("Ao contratar o seu Personal Ninja através do Google Play, você pagará uma assinatura mensal recorrente no valor de R$ 39,90.\n\nA qualquer momento, você poderá cancelar sua assinatura sem pagar qualquer multa.")
                    .positiveText("OK")
                    .negativeText("Cancelar")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            // OK leads on to the terms and then the purchase; Cancel has no
                            // callback.
                            startBillingProcess();
                        }
                    }).show();
        }

    }

    /**
     * Shown to users without an active transaction before the terms. Continuar moves on to
     * showTerms(false), which then picks the free form type.
     */
    private void showFreeDisclamer1() {
        new MaterialDialog.Builder(mActivity)
                .backgroundColorRes(R.color.white)
                .buttonRippleColorRes(R.color.primary)
                .dividerColorRes(R.color.soft_grey)
                .customView(R.layout.free_disclamer_1_layout, false)
                .positiveText("Continuar")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        showTerms(false);
                    }
                }).show();
    }

    private void showFreeDisclamer2() {
        new MaterialDialog.Builder(mActivity)
                .backgroundColorRes(R.color.white)
                .buttonRippleColorRes(R.color.primary)
                .dividerColorRes(R.color.soft_grey)
                .customView(R.layout.free_disclamer_2_layout, false)
                .positiveText("Começar Agora")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
