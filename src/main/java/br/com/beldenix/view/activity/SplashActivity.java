/*
 * Launch screen that initialises Crashlytics through Fabric and the Facebook SDK, then passes the
 * logo to SplashController, which drives the rest of startup. The controller can toggle the
 * progress view through the two public methods and receives permission results. The public handler
 * finishes the activity on any message it receives.
 */
package br.com.beldenix.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import br.com.beldenix.R;
import br.com.beldenix.controller.SplashController;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.rey.material.widget.ProgressView;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {

    private ProgressView mProgressbar;
    private SplashController mController;
    private View mLogo;

    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Done before setContentView and before the controller starts, so the Facebook SDK is
        // initialised before anything later uses it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_splash);
        mLogo = findViewById(R.id.logo);
        mProgressbar = (ProgressView) findViewById(R.id.progressbar);
        mController = new SplashController(this, mLogo);
        mController.init();
    }

    public void hideProgressBar(){
        mProgressbar.setVisibility(View.GONE);
    }

    public void showProgressBar(){
        mProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports an app activation to Facebook app events each time this screen comes to the
        // foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
