/*
 * Signs a student in either by e-mail and password through SessionDao or through Facebook. Both
 * paths end in LoginController: a password login that returns a session calls initSession, and a
 * Facebook login passes its access token to createSession. Facebook results reach this activity
 * only because onActivityResult forwards them to the CallbackManager registered in onCreate.
 */
package br.com.beldenix.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.controller.LoginController;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.entity.Session;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.indris.material.RippleView;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, FacebookCallback<LoginResult> {

    private EditText mEmail;
    private EditText mPassword;
    private LoginController mController;
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mController = new LoginController(this);
        mEmail = (EditText) findViewById(R.id.email_text);
        mPassword = (EditText) findViewById(R.id.password_text);
        ((RippleView) findViewById(R.id.login_button)).setOnClickListener(this);
        ((LoginButton) findViewById(R.id.fb_login_button)).setReadPermissions("email", "user_birthday", "user_photos");

        // The Facebook button logs in through the shared LoginManager. Its results arrive through
        // this callback manager and end in onSuccess, onCancel or onError below.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    @Override
    public void onClick(View v) {
        // The e-mail is trimmed but the password is not, so spaces in a password are kept. If
        // either field is empty, no request is made.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (email.length() == 0 || password.length() == 0) {
            Toast.makeText(this, "Por favor informe o e-mail e a senha", Toast.LENGTH_SHORT).show();
            return;
        }
        SessionDao.getInstance(this).createSession(email, password, new Callback<Session>() {
            @Override
            public void onResponse(Response<Session> response, Retrofit retrofit) {
                // A successful status with an empty body counts as a failed login, like a rejected
                // password. Only a returned session goes on to initSession.
                if (response.isSuccess() && response.body() != null) {
                    mController.initSession();
                } else {
                    Toast.makeText(LoginActivity.this, "E-mail ou senha inválidos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Reached when the request itself could not complete, unlike a rejected login,
                // which arrives in onResponse.
                Toast.makeText(LoginActivity.this, "Ocorreu um erro ao tentar fazer o login, tente novamente!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the three Facebook callbacks would run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Only the token string is passed on, and the controller does the rest.
        mController.createSession(loginResult.getAccessToken().getToken());
    }

    /**
     * Cancelling leaves the screen as it is, with no message.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(this, "Falha ao tentar login com o Facebook, tente novamente", Toast.LENGTH_SHORT).show();
    }
}
