/*
 * Runs the splash screen. It first ensures write-external-storage permission, then either loads
 * data for a stored session and opens the main screen, or plays a zoom animation on the logo and
 * opens sign-up with a shared-element transition. The permission answer arrives through
 * onRequestPermissionsResult, which the activity must forward, and resumes the same flow. Loading
 * matches the sign-up path: billing setup and an inventory query, then two requests whose flags
 * both have to be set before goToHome opens the main screen.
 */
package br.com.beldenix.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.billing.BillingController;
import br.com.beldenix.billing.util.IabHelper;
import br.com.beldenix.billing.util.IabResult;
import br.com.beldenix.billing.util.Inventory;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.StudentState;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.activity.SignUpActivity;
import br.com.beldenix.view.activity.SplashActivity;

import com.facebook.login.LoginManager;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SplashController implements Animation.AnimationListener{
	private static final String TAG = SplashController.class.getSimpleName();
	/**
	 * Request code matched in onRequestPermissionsResult to recognise this controller's permission
	 * request.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

	private SplashActivity mActivity;
	private View mLogo;

	private Animation mAnimation;
	/**
	 * Guards goToSignUp so the sign-up screen is launched at most once per controller.
	 */
	private boolean isAnimationFinished = false;
	boolean studentStateLoaded = false;
	boolean trainingsLoaded = false;
    private BillingController mBillingController;

	public SplashController(SplashActivity activity, View logo) {
		mActivity = activity;
		mLogo = logo;
	}

	/**
	 * The progress bar stays visible while the permission dialog is up and is hidden when the
	 * answer comes back.
	 */
	public void init() {
		// Check for Write External Storage Permissions
		if (!hasPermission()) {
			requestPermission();
			mActivity.showProgressBar();
		} else {
			initProcess();
		}
	}

	private void initProcess() {
		if (SessionDao.getInstance(mActivity).getSession() != null) {
			mActivity.showProgressBar();
			initSession();
		} else {
			// With no stored session, any leftover Facebook login is cleared so sign-up starts
			// logged out; sign-up itself opens from onAnimationEnd.
			LoginManager.getInstance().logOut();
			mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.zoom_in);
			mAnimation.setAnimationListener(this);
			mLogo.startAnimation(mAnimation);
		}
	}

	/**
	 * Only the storage request code is handled. An empty result, which means a cancelled dialog,
	 * or a denial shows a toast, and nothing further runs from here.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
				mActivity.hideProgressBar();
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initProcess();
				} else {
					Toast.makeText(mActivity, "Para iniciar o aplicativo é necessária esta autorização", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private boolean hasPermission() {
		return (ContextCompat.checkSelfPermission(mActivity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	private void requestPermission() {
		ActivityCompat.requestPermissions(mActivity,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
	}

	public void initSession(){
		// Only reached when initProcess found a stored session, so getSession() is not null here.
		final String token = SessionDao.getInstance(mActivity).getSession().getToken();

        mBillingController = new BillingController(mActivity, SessionDao.getInstance(mActivity).getSession());
        mBillingController.init(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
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

		// Trainings are requested here with false as the second argument, while the sign-up path
		// passes true.
		TrainingsDao.getInstance(mActivity).getTrainings(token, false, new Callback<GeneratedTrainings>() {
			@Override
			public void onResponse(Response<GeneratedTrainings> response, Retrofit retrofit) {
				Log.i(TAG, "Trainings Loaded successfully: " + response);
				trainingsLoaded = true;
				goToHome();
			}

			@Override
			public void onFailure(Throwable t) {
				// Failure shows a toast and leaves trainingsLoaded false, so the main screen is
				// not opened.
				Toast.makeText(mActivity, "Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Synchronized so the two callbacks check both flags one at a time; the main screen opens on
	 * the second success.
	 */
	private synchronized void goToHome() {
		if (studentStateLoaded && trainingsLoaded) {
			Intent intent = new Intent(mActivity, MainActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
	}

	private synchronized void goToSignUp() {
		// The flag is checked and set inside the same synchronized method, so a second call never
		// starts sign-up twice.
		if (!isAnimationFinished) {
			mAnimation.cancel();
			String transitionImage = mActivity.getString(R.string.transition_image);
			Pair<View, String> imagePair = Pair.create(mLogo, transitionImage);
			// The logo is shared with the sign-up screen under the transition_image name, which
			// the target view must use for the transition to match.
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, imagePair);
			Intent intent = new Intent(mActivity, SignUpActivity.class);
			ActivityCompat.startActivity(mActivity, intent, options.toBundle());
			// Sends an empty message to the activity's handler one second after the launch
			// request.
			mActivity.handler.sendEmptyMessageDelayed(0, 1000);

		}
		// Set even when the launch was skipped, so later calls remain no-ops.
		isAnimationFinished = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The progress bar is shown after the sign-up launch is requested, while the splash is
		// still on screen.
		goToSignUp();
		mActivity.showProgressBar();
	}


	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
