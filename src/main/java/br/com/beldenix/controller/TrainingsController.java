/*
 * Drives the home trainings screen: init fetches the student state, shows or hides the billing
 * container, then fetches the trainings and hands them to the fragment together with a
 * can-generate flag. The state kept in mState is what generateTraining later reads to pick the
 * free or paid form. Subscribing runs as a chain of dialogs, sign alert then terms, that ends in a
 * Google Play purchase. A successful purchase is posted to the server as a Transaction, the
 * student state is refreshed, and the paid form opens. Every server call here is asynchronous, so
 * each step continues inside the callback of the one before.
 */
package br.com.beldenix.controller;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.beldenix.R;
import br.com.beldenix.billing.util.Helper;
import br.com.beldenix.billing.util.IabHelper;
import br.com.beldenix.billing.util.IabResult;
import br.com.beldenix.billing.util.Purchase;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.StudentState;
import br.com.beldenix.model.entity.Transaction;
import br.com.beldenix.view.activity.FormActivity;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.fragment.HomeTrainingsFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TrainingsController {

    private static final String TAG = TrainingsController.class.getSimpleName();

    private HomeTrainingsFragment mFragment;

    private MainActivity mActivity;

    /**
     * Last student state received by init; it stays null until init gets its first non-empty
     * response, and generateTraining reads it directly.
     */
    private StudentState mState;

    private LinearLayout mGenerateContainer;

    /**
     * Made visible by init when the student has no active transaction, hidden otherwise.
     */
    private LinearLayout mBillingContainer;

    public TrainingsController(HomeTrainingsFragment fragment,
                               LinearLayout generateContainer, LinearLayout billingContainer) {
        this.mFragment = fragment;
        // The cast assumes the fragment's host is a MainActivity; it is taken once here, so this
        // controller stays tied to that activity instance.
        this.mActivity = (MainActivity) fragment.getActivity();
        this.mGenerateContainer = generateContainer;
        this.mBillingContainer = billingContainer;
    }

    public void init() {
        // The token comes from the locally cached session, not from a server call.
        final String token = SessionDao.getInstance(mActivity).getSession().getToken();
        StudentStateDao.getInstance(mActivity).getStudentState(token, false, new Callback<StudentState>() {
            @Override
            public void onResponse(Response<StudentState> response, Retrofit retrofit) {
                // A null response or empty body leaves mState and the billing container unchanged,
                // and no trainings are loaded.
                if (response != null &&
                        response.body() != null) {
                    mState = response.body();

                    if (!mState.getHasTransactionActive()) {
                        mBillingContainer.setVisibility(View.VISIBLE);
                    } else {
                        mBillingContainer.setVisibility(View.GONE);
                    }

                    // Generation is allowed when the free allowance is still open and usable
                    // today, or when a paid generation is allowed today. Example: free true, free
                    // today false, paid today false gives false; free false, paid today true gives
                    // true.
                    loadTrainings(
                            (
                                    (
                                            mState.getCanGenerateFreeTraining() && mState.getCanGenerateFreeTrainingToday()
                                    ) || mState.getCanGenerateTrainingToday()
                            )
                    );

                    // The end-of-free alert needs all three: free trainings used up, no active
                    // subscription, and SessionDao.Disabled false.
                    if (!mState.getCanGenerateFreeTraining() &&
                            !mState.getHasTransactionActive() &&
                            !SessionDao.Disabled) {
                        showFreeEndAlert();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Offers the subscription once the free trainings run out; only the positive button continues,
     * into showSignAlert, while the negative button has no handler of its own.
     */
    public void showFreeEndAlert() {
        new MaterialDialog.Builder(mActivity)
                .backgroundColorRes(R.color.white)
                .contentColorRes(R.color.dark_grey)
                .negativeColorRes(R.color.grey)
                .buttonRippleColorRes(R.color.primary)
                .dividerColorRes(R.color.soft_grey)
                .titleColorRes(R.color.grey)
                .title("Parabéns!")
                .content("Agora que você já faz parte do time Ninja " +
                        "e começou uma grande mudança na sua vida, contrate agora o seu Personal " +
                        "e receba treinos personalizados de acordo com os seus objetivos!" +
                        "\n\n" +
                        "Mude seu corpo por menos de R$ 1,40 por dia!!!")
                .positiveText("ASSINAR AGORA")
                .negativeText("FECHAR")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        showSignAlert();
                    }
                }).show();
    }

    /**
     * The flag is final so the anonymous callback can read it later; the fragment receives it
     * unchanged alongside the list.
     */
    private void loadTrainings(final boolean canGenerate) {
        String token = SessionDao.getInstance(mActivity).getSession().getToken();
        TrainingsDao.getInstance(mActivity).getTrainings(token, false, new Callback<GeneratedTrainings>() {
            @Override
            public void onResponse(Response<GeneratedTrainings> response, Retrofit retrofit) {
                // Null responses or bodies are dropped, so the fragment keeps whatever it showed
                // before.
                if (response != null && response.body() != null) {
                    mFragment.loadTrainings(
                            canGenerate,
                            response.body().getTrainings()
                    );
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Public entry to the subscription flow; it starts at the sign alert and skips the end-of-free
     * dialog.
     */
    public void startBillingProcess() {
        showSignAlert();
    }

    /**
     * Last step of the purchase chain, reached only after the terms are accepted.
     */
    private void startPurchase() {
        if (SessionDao.Disabled) {
            Helper.showDisabledAlert(mActivity);
        } else {
            // MainActivity runs the store purchase; the listener below is called when the store
            // reports back.
            mActivity.purchaseSubscription(new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    // Only a non-failed result records a transaction; a failed result ends the
                    // flow with nothing sent.
                    if (!result.isFailure()) {
                        Transaction transaction = new Transaction();
                        // Fixed amount matching the R$ 39,90 monthly price stated in
                        // showSignAlert.
                        transaction.setAmountPaid(39.9);

                        // Date treats the purchase time as epoch milliseconds, and
                        // SimpleDateFormat renders it as day/month/year in the device's default
                        // time zone.
                        Date date = new Date();
                        date.setTime(info.getPurchaseTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        transaction.setPaymentDate(sdf.format(date));

                        // Uses the store order id when it is non-blank; otherwise builds one from
                        // SKU, purchase time and session id, e.g. SKU "plan", time 1500 and id 7
                        // give "plan-1500-7".
                        transaction.setPaymentId(
                                info.getOrderId() != null && info.getOrderId().trim().length() > 0 ?
                                info.getOrderId() :
                                        info.getSku() + "-" +
                                                info.getPurchaseTime() + "-" +
                                                SessionDao.getInstance(mActivity).getSession().getId()
                        );

                        transaction.setPaymentMean("GOOGLE_PLAY");

                        // Each step waits for the one before: submit the transaction, then refresh
                        // the student state, then open the paid form.
                        StudentDao.getInstance(mActivity).submitTransaction(transaction, SessionDao.getInstance(mActivity).getSession().getToken(), new Callback<JSONObject>() {
                            @Override
                            public void onResponse(Response<JSONObject> response, Retrofit retrofit) {
                                // Retrofit calls onResponse for any HTTP reply, including error
                                // statuses, so the refresh follows any reply to the submit; here
                                // the flag is true, where init and generateTraining pass false.
                                StudentStateDao.getInstance(mActivity).getStudentState(SessionDao.getInstance(mActivity).getSession().getToken(), true, new Callback<StudentState>() {
                                    @Override
                                    public void onResponse(Response<StudentState> response, Retrofit retrofit) {
                                        // The paid form opens on any response, without reading the
                                        // refreshed state; MainActivity gets the result under
                                        // PAID_PROCESS_REQUEST.
                                        Intent intent = new Intent(mActivity, FormActivity.class);

                                        intent.putExtra(FormActivity.FORM_TYPE_PARAM_NAME, FormActivity.PAID_FORM_TYPE);

                                        mActivity.startActivityForResult(intent, MainActivity.PAID_PROCESS_REQUEST);
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        Log.e(TAG, "falha ao recuperar estado do estudante", t);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.e(TAG, "falha ao submeter transição", t);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Requires init to have stored mState first. A student with an active transaction gets the
     * paid form, anyone else the free form.
     */
    public void generateTraining() {
        final Intent intent = new Intent(mActivity, FormActivity.class);

        final int type = mState.getHasTransactionActive() ?
                FormActivity.PAID_FORM_TYPE : FormActivity.FREE_FORM_TYPE;
        if (type == FormActivity.PAID_FORM_TYPE) {
            String token = SessionDao.getInstance(mActivity).getSession().getToken();
            // The paid path fetches the state again, so the weekly count is read fresh rather than
            // taken from init.
            StudentStateDao.getInstance(mActivity).getStudentState(token, false, new Callback<StudentState>() {
                @Override
                public void onResponse(Response<StudentState> response, Retrofit retrofit) {
                    // Any training already generated this week sets the flag: a count of 1 gives
                    // true, 0 gives false.
                    boolean ignoreUpdate = response.body().getTrainingsGeneratedThisWeek() > 0;
                    intent.putExtra(FormActivity.FORM_TYPE_PARAM_NAME, type);
                    intent.putExtra(FormActivity.IGNORE_UPDATE_STUDENT_PARAM_NAME, ignoreUpdate);
                    // Both paths use FREE_PROCESS_REQUEST as the request code; the form type extra
                    // is what differs.
                    mActivity.startActivityForResult(intent, MainActivity.FREE_PROCESS_REQUEST);
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            intent.putExtra(FormActivity.FORM_TYPE_PARAM_NAME, type);
            // The free path sets the ignore flag to true without asking the server.
            intent.putExtra(FormActivity.IGNORE_UPDATE_STUDENT_PARAM_NAME, true);
            mActivity.startActivityForResult(intent, MainActivity.FREE_PROCESS_REQUEST);
        }
    }

    /**
     * Second step of the subscription chain: states the recurring monthly price and, on OK, moves
     * on to the terms; when SessionDao.Disabled is set it shows the disabled alert instead and
     * stops there.
     */
    private void showSignAlert() {
        if (SessionDao.Disabled) {
            Helper.showDisabledAlert(mActivity);
        } else {
            new MaterialDialog.Builder(mActivity)
                    .backgroundColorRes(R.color.white)
                    .contentColorRes(R.color.grey)
                    .buttonRippleColorRes(R.color.primary)
                    .dividerColorRes(R.color.soft_grey)
                    .titleColorRes(R.color.grey)
                    .title("Atenção!")
                    .content("Ao contratar o seu Personal Ninja através do Google Play, " +
                            "você pagará uma assinatura mensal recorrente no valor de R$ 39,90." +
                            "\n\n" +
                            "A qualquer momento, você poderá cancelar sua assinatura sem pagar qualquer multa.")
                    .positiveText("OK")
                    .negativeText("Cancelar")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            showTerms();
                        }
                    }).show();
        }
    }

    /**
     * Third step: shows the restricao_medica layout as the terms, and only the accept button calls
     * startPurchase.
     */
    private void showTerms() {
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
                        startPurchase();
                    }
                })
                .show();
    }


}
