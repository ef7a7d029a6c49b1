/*
 * Completes sign-in after a Facebook login. The server is asked for a session with the access
 * token; on success the user's data is loaded and the main screen opened, otherwise the sign-up
 * form opens with profile fields from the JSON. Loading first sets up billing and queries the
 * inventory, then starts two independent requests. Each request's callback sets its flag and calls
 * goToHome, which opens the main screen only once both flags are true.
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
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.activity.SignUpActivity;
import br.com.beldenix.view.activity.SignupFormActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignupController {
	private static final String TAG = SignupController.class.getSimpleName();

	private SignUpActivity mActivity;
    private BillingController mBillingController;
	/**
	 * Set by the two load callbacks; the main screen opens after both are true, whichever response
	 * arrives last.
	 */
	boolean studentStateLoaded = false;
	boolean trainingsLoaded = false;

	public SignupController(SignUpActivity activity) {
		mActivity = activity;
	}

	/**
	 * A non-200 response and a failed call both lead to the form, so a token the server does not
	 * accept turns into a new sign-up.
	 */
	public void createSession(String accessToken, final JSONObject object) {
		SessionDao.getInstance(mActivity).createSession(accessToken, new Callback<Session>() {
			@Override
			public void onResponse(Response<Session> response, Retrofit retrofit) {
				if (response.code() == 200) {
					initSession();
				} else {
					goToForm(object);
				}
			}

			@Override
			public void onFailure(Throwable t) {
				goToForm(object);
			}
		});
	}

	public void goToForm(JSONObject object) {
		Intent intent = new Intent(mActivity, SignupFormActivity.class);
		if (object != null) {
			try {
				// getString throws JSONException when id is missing, and so does the
				// picture.data.url chain. The error is logged, the extras after the failing one
				// are skipped and the form still opens; optional fields fall back to null extras.
				intent.putExtra(SignupFormActivity.FACEBOOK_ID_PARAM, object.getString("id"));
				intent.putExtra(SignupFormActivity.FIRST_NAME_PARAM, object.optString("first_name", null));
				intent.putExtra(SignupFormActivity.LAST_NAME_PARAM, object.optString("last_name", null));
				intent.putExtra(SignupFormActivity.EMAIL_PARAM, object.optString("email", null));
				intent.putExtra(SignupFormActivity.BIRTHDAY_PARAM, object.optString("birthday", null));
				intent.putExtra(SignupFormActivity.GENDER_PARAM, object.optString("gender", null));
				intent.putExtra(SignupFormActivity.FACEBOOK_PROFILE_PICTURE_PARAM, object.getJSONObject("picture").getJSONObject("data").getString("url"));

			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		mActivity.startActivity(intent);
		// Finishing removes this screen from the back stack behind the form.
		mActivity.finish();
	}

	/**
	 * getSession() is dereferenced directly, so a session must already be stored, as it is after a
	 * 200 from createSession.
	 */
	public void initSession() {
		final String token = SessionDao.getInstance(mActivity).getSession().getToken();

        mBillingController = new BillingController(mActivity, SessionDao.getInstance(mActivity).getSession());
        mBillingController.init(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Billing problems do not block sign-in: loadCache runs after the inventory query
                // when setup succeeds, and immediately when it fails.
                if (result.isSuccess()) {
                    mBillingController.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            loadCache(token);
                        }
                    });
                } else {
                    loadCache(token);
                }
            }
        });
	}

	private void loadCache(String token) {
		// On failure a toast is shown and the flag stays false, so goToHome never opens the main
		// screen in this attempt.
		StudentStateDao.getInstance(mActivity).getStudentState(token, true, new Callback<StudentState>() {
			@Override
			public void onResponse(Response<StudentState> response, Retrofit retrofit) {
				Log.i(TAG, "StudentState Loaded successfully: " + response);
				studentStateLoaded = true;
				goToHome();
			}

			@Override
			public void onFailure(Throwable t) {
				Toast.makeText(mActivity, "Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!", Toast.LENGTH_LONG).show();
			}
		});

		TrainingsDao.getInstance(mActivity).getTrainings(token, true, new Callback<GeneratedTrainings>() {
			@Override
			public void onResponse(Response<GeneratedTrainings> response, Retrofit retrofit) {
				Log.i(TAG, "Trainings Loaded successfully: " + response);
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
	 * Synchronized so both callbacks check the pair of flags one at a time before starting the
	 * main screen.
	 */
	private synchronized void goToHome() {
		if (studentStateLoaded && trainingsLoaded) {
			Intent intent = new Intent(mActivity, MainActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
	}
}
