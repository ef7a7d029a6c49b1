/*
 * Entry screen offering Facebook login, a plain login and an email sign-up. Facebook results reach
 * LoginManager's callbacks only because onActivityResult forwards them to the CallbackManager
 * registered in onCreate. A successful login then fetches profile fields with a Graph "me" request
 * and hands the token and JSON to SignupController.createSession. The other two buttons post
 * delayed messages that the handler turns into navigation. While a Facebook login runs, the
 * progress bar replaces the button container, and each cancel or failure path swaps them back.
 */
package br.com.beldenix.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.controller.SignupController;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.indris.material.RippleView;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, FacebookCallback<LoginResult> {

    private static final String TAG = SignUpActivity.class.getSimpleName();
    private View mLogo;
    private RippleView mLoginButton;
    private RippleView mEmailLoginButton;
    private LoginButton mFbLoginButton;
    private SignupController mController;
    private CallbackManager mCallbackManager;
    private ProgressBar mProgressbar;
    private LinearLayout mButtonsContainer;

    /**
     * what 1 opens LoginActivity and finishes this screen. what 2 asks the controller to open the
     * sign-up form with no prefilled data. Other values are ignored.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == 1){
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                finish();
            } else if(msg.what == 2){
                mController.goToForm(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        mController = new SignupController(this);
        mLogo = findViewById(R.id.logo);
        mLoginButton = (RippleView) findViewById(R.id.login_button_2);
        mFbLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        mFbLoginButton.setOnClickListener(this);
        // Asks for read access to email, birthday and photos at login time.
        mFbLoginButton.setReadPermissions("email", "user_birthday", "user_photos");
        mEmailLoginButton = (RippleView) findViewById(R.id.email_login_ripple_button);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        mButtonsContainer = (LinearLayout) findViewById(R.id.login_buttons_container);

        TextView loginMessage = (TextView) findViewById(R.id.login_message);
        loginMessage.setMovementMethod(LinkMovementMethod.getInstance());

        mLoginButton.setOnClickListener(this);
        mEmailLoginButton.setOnClickListener(this);

        ViewCompat.setTransitionName(mLogo, getString(R.string.transition_image));

        // Must exist before any login result arrives, because onActivityResult passes every result
        // to this instance.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_login_button:
                // When a profile is already cached, the loading state is not shown and the buttons
                // stay visible.
                if (Profile.getCurrentProfile() == null) {
                    mProgressbar.setVisibility(View.VISIBLE);
                    mButtonsContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.login_button_2:
                // Navigation happens 500 ms after the tap, when the handler receives the message,
                // not inside this click.
                handler.sendEmptyMessageDelayed(1,500);
                break;
            case R.id.email_login_ripple_button:
                handler.sendEmptyMessageDelayed(2,500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, onSuccess, onCancel and onError are never invoked.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        // Without a token no Graph request is made, so the loading state is undone straight away.
        if (loginResult.getAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // The token is read back from the request that produced this response, which
                    // is the login token passed to newMeRequest.
                    if (response.getRequest().getAccessToken() != null) {
                        mController.createSession(response.getRequest().getAccessToken().getToken(), object);
                    } else {
                        mProgressbar.setVisibility(View.GONE);
                        mButtonsContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Asks Graph for just these profile fields, which the controller then receives in the
            // JSON object.
            parameters.putString("fields", "id,first_name,last_name,email,birthday,gender,picture");
            request.setParameters(parameters);
            // The result arrives later in onCompleted, so the progress bar stays visible until
            // that callback runs.
            request.executeAsync();
        } else {
            mProgressbar.setVisibility(View.GONE);
            mButtonsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel() {
        mProgressbar.setVisibility(View.GONE);
        mButtonsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(FacebookException error) {
        mProgressbar.setVisibility(View.GONE);
        mButtonsContainer.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Falha ao tentar login com o Facebook, tente novamente", Toast.LENGTH_SHORT).show();
    }
}
