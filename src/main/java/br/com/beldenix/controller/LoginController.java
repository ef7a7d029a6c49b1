/*
 * Takes a user from an access token to the home screen. createSession stores a session,
 * initSession sets up billing and checks for an owned subscription, and loadCache fetches the
 * student state and trainings in parallel. goToHome opens MainActivity and closes the login
 * activity only after both fetches have answered, and the two flags are the state shared between
 * those callbacks. Billing never blocks login, since loadCache runs whether or not setup or the
 * inventory query succeeds.
 */
package br.com.beldenix.controller;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import br.com.beldenix.billing.BillingController;
import br.com.beldenix.billing.util.IabHelper;
import br.com.beldenix.billing.util.IabResult;
import br.com.beldenix.billing.util.Inventory;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.StudentState;
import br.com.beldenix.view.activity.LoginActivity;
import br.com.beldenix.view.activity.MainActivity;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginController {
    private static final String TAG = LoginController.class.getSimpleName();
    /**
     * Set by the loadCache callbacks and never reset, so a second loadCache after both are set
     * would navigate on its first response.
     */
    boolean studentStateLoaded = false;
    boolean trainingsLoaded = false;
    private LoginActivity mActivity;
    /**
     * Kept as a field so the setup callback can reach it to run the inventory query.
     */
    private BillingController mBillingController;

    public LoginController(LoginActivity activity) {
        mActivity = activity;
    }

    public void createSession(String accessToken) {
        SessionDao.getInstance(mActivity).createSession(accessToken, new Callback<Session>() {
            @Override
            public void onResponse(Response<Session> response, Retrofit retrofit) {
                // Only a 200 answer moves on; any other status shows the same error toast as a
                // network failure.
                if (response.code() == 200) {
                    initSession();
                } else {
                    Toast.makeText(mActivity, "Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(mActivity, "Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void initSession() {
        // Relies on createSession having stored a session; the token is captured for the later
        // cache requests.
        final String token = SessionDao.getInstance(mActivity).getSession().getToken();
        mBillingController = new BillingController(mActivity, SessionDao.getInstance(mActivity).getSession());
        mBillingController.init(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // The query result is ignored here, because BillingController itself submits
                    // any owned subscription.
                    mBillingController.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            loadCache(token);
                        }
                    });
                } else {
                    loadCache(token);
                }
            }
        });

    }

    public void loadCache(String token) {
        // Both requests are started at once and may finish in either order.
        StudentStateDao.getInstance(mActivity).getStudentState(token, true, new Callback<StudentState>() {
            @Override
            public void onResponse(Response<StudentState> response, Retrofit retrofit) {
                Log.i(TAG, "StudentState Loaded successfully: " + response);
                // Set on any response, whatever its status code.
                studentStateLoaded = true;
                goToHome();
            }

            @Override
            public void onFailure(Throwable t) {
                // The flag stays false, so goToHome never navigates and the user stays on the
                // login screen with the toast.
                Toast.makeText(mActivity, "Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!", Toast.LENGTH_LONG).show();
            }
        });
        TrainingsDao.getInstance(mActivity).getTrainings(token, true, new Callback<GeneratedTrainings>() {
            @Override
            public void onResponse(Response<GeneratedTrainings> response, Retrofit retrofit) {
                Log.i(TAG, "Trainings Loaded successfully: " + response);
                // Set on any response, whatever its status code.
                trainingsLoaded = true;
                goToHome();
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(mActivity, "Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Synchronized so the two-flag check runs under the controller's lock. E.g. when the state
     * arrives first, (true, false) does nothing; when the trainings arrive next, (true, true)
     * starts MainActivity and finishes the login activity so Back does not return to it.
     */
    private synchronized void goToHome() {
        if (studentStateLoaded && trainingsLoaded) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }
}
