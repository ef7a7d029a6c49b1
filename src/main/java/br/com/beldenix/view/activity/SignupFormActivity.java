/*
 * Sign-up form that registers a new student, optionally prefilled from intent extras such as
 * Facebook profile data. loadExtraParams builds the Student used by every later step and fills the
 * EditText fields, so it must run after loadViews. A tap posts a delayed message whose handler
 * calls sendForm. sendForm copies the fields into the Student, validates them, checks that the
 * email is free, signs up, stores the returned Session with any profile picture and opens
 * MainActivity. Back logs out of Facebook and returns to SignUpActivity.
 */
package br.com.beldenix.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.beldenix.R;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.entity.CheckEmailResponse;
import br.com.beldenix.model.entity.Credential;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Student;

import com.facebook.login.LoginManager;
import com.indris.material.RippleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignupFormActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SignupFormActivity.class.getSimpleName();
    public static final String FIRST_NAME_PARAM = "FIRST_NAME_PARAM";
    public static final String LAST_NAME_PARAM = "LAST_NAME_PARAM";
    public static final String EMAIL_PARAM = "EMAIL_PARAM";
    public static final String BIRTHDAY_PARAM = "BIRTHDAY_PARAM";
    public static final String GENDER_PARAM = "GENDER_PARAM";
    public static final String FACEBOOK_ID_PARAM = "FACEBOOK_ID_PARAM";
    public static final String FACEBOOK_PROFILE_PICTURE_PARAM = "FACEBOOK_PROFILE_PICTURE_PARAM";
    private Toolbar mToolbar;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mRePassword;
    private RippleView mLoginButton;
    private Student mStudent;
    private String mProfilePictureUrl;
    /**
     * Any message runs sendForm; onClick is the only place that posts one, always with what 1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg){
            sendForm();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_form);

        loadViews();
        setupToolbar();
        loadExtraParams();
    }

    @Override
    public void onBackPressed() {
        // Clears the Facebook login, then explicitly reopens SignUpActivity and finishes this form
        // instead of using the default back navigation.
        LoginManager.getInstance().logOut();
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The hasMessages check drops further taps while a send is still pending in the 500 ms
        // window, so a burst of taps submits once. A tap after the message has run can submit
        // again.
        if (!handler.hasMessages(1)) handler.sendEmptyMessageDelayed(1,500);
    }

    private void loadViews(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFirstName = (EditText) findViewById(R.id.first_name_text);
        mLastName = (EditText) findViewById(R.id.last_name_text);
        mEmail = (EditText) findViewById(R.id.email_text);
        mPassword = (EditText) findViewById(R.id.password_text);
        mRePassword = (EditText) findViewById(R.id.re_password_text);
        mLoginButton = (RippleView) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
    }

    public void setupToolbar() {
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }

        setTitle("Cadastro Ninja");

        invalidateOptionsMenu();
    }

    /**
     * Values typed by the user overwrite those from the extras. The facebook id, gender and birth
     * date set in loadExtraParams are kept.
     */
    private void sendForm() {
        mStudent.setFirstName(mFirstName.getText().toString());
        mStudent.setLastName(mLastName.getText().toString());
        mStudent.getCredential().setEmail(mEmail.getText().toString());
        mStudent.getCredential().setPassword(mPassword.getText().toString());

        if (isValidForm())  {
            // The server call runs only when every local check passes. A taken email, a
            // non-success response and an empty body all show the same "in use" message.
            StudentDao.getInstance(this).checkEmail(mStudent.getCredential().getEmail(), new Callback<CheckEmailResponse>() {
                @Override
                public void onResponse(Response<CheckEmailResponse> response, Retrofit retrofitInstance) {
                    if (response.isSuccess() && response.body()!=null && response.body().isAvailable()){
                        uploadStudentData();
                    } else{
                        Toast.makeText(SignupFormActivity.this,
                                "Este e-mail já está em uso em nossa base de dados, tente recuperar a senha e efetuar o login", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(SignupFormActivity.this,
                            "Ocorreu um erro ao tentar fazer o seu cadastro, tente novamente!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void uploadStudentData(){
        StudentDao.getInstance(this).signUpStudent(mStudent, new Callback<Session>() {
            @Override
            public void onResponse(Response<Session> response, Retrofit retrofitInstance) {
                // A success with an empty body is treated like a failure.
                if (response.isSuccess() && response.body()!=null){
                    createSession(response.body());
                } else{
                    Toast.makeText(SignupFormActivity.this,
                            "Ocorreu um erro ao tentar fazer o seu cadastro, tente novamente!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(SignupFormActivity.this,
                        "Ocorreu um erro ao tentar fazer o seu cadastro, tente novamente!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void createSession(Session session) {
        // The URL is applied only when it is non-blank, so a Facebook picture replaces what the
        // server returned and an email-only sign-up keeps the server's value.
        if (mProfilePictureUrl!=null && mProfilePictureUrl.trim().length()>0) {
            session.setProfilePicture(mProfilePictureUrl);
        }
        // The session is stored before MainActivity starts, and finish removes the form from the
        // back stack.
        SessionDao.getInstance(this).createSession(session);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Checks run in field order and stop at the first failure, so only one toast appears. For
     * example, a blank last name together with a blank email reports only the last name.
     */
    private boolean isValidForm(){
        boolean isValid = false;
        if (!isValidField(mStudent.getFirstName())){
            Toast.makeText(this, "O Campo primeiro nome é obrigatório", Toast.LENGTH_SHORT).show();
        } else if (!isValidField(mStudent.getLastName())){
            Toast.makeText(this, "O Campo sobrenome é obrigatório", Toast.LENGTH_SHORT).show();
        } else if (!isValidField(mStudent.getCredential().getEmail())){
            Toast.makeText(this, "O Campo e-mail é obrigatório", Toast.LENGTH_SHORT).show();
        } else if (!isValidField(mStudent.getCredential().getPassword())){
            Toast.makeText(this, "O Campo senha é obrigatório", Toast.LENGTH_SHORT).show();
        } else if (!isValidField(mRePassword.getText().toString())){
            Toast.makeText(this, "Por favor repita a senha", Toast.LENGTH_SHORT).show();
        } else if (!mRePassword.getText().toString().equals(mStudent.getCredential().getPassword())){
            Toast.makeText(this, "Os campos de senha não são iguais", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    private boolean isValidField(String field){
        // Null, empty and whitespace-only text all count as missing.
        return field != null && field.trim().length()>0;
    }

    private void loadExtraParams() {
        Bundle extras = getIntent().getExtras();
        mStudent = new Student();
        // Created even without extras, so sendForm can always fill the credential.
        mStudent.setCredential(new Credential());

        if (extras != null) {
            mProfilePictureUrl = extras.getString(FACEBOOK_PROFILE_PICTURE_PARAM);
            mStudent.getCredential().setEmail(extras.getString(EMAIL_PARAM));
            mStudent.getCredential().setFacebookId(extras.getString(FACEBOOK_ID_PARAM));
            mStudent.setFirstName(extras.getString(FIRST_NAME_PARAM));
            mStudent.setLastName(extras.getString(LAST_NAME_PARAM));
            // null stays null. "male" in any case and with surrounding spaces becomes "M", and any
            // other value, for example "female", becomes "F".
            mStudent.setGenre(extras.getString(GENDER_PARAM)!=null ?
                    extras.getString(GENDER_PARAM).trim().equalsIgnoreCase("male") ? "M" : "F" : null);

            if (extras.getString(BIRTHDAY_PARAM) != null) {
                try {
                    // Converts month-first input to day-first, for example "12/25/1990" becomes
                    // "25/12/1990". On a parse error the birth date stays unset and the error is
                    // only logged.
                    mStudent.setBirthDate(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("MM/dd/yyyy").parse(extras.getString(BIRTHDAY_PARAM))));
                } catch (ParseException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            mFirstName.setText(mStudent.getFirstName());
            mLastName.setText(mStudent.getLastName());
            mEmail.setText(mStudent.getCredential().getEmail());

            // Focus moves to the field after the prefilled ones. An email moves it to password, a
            // last name without an email moves it to email, and a first name alone moves it to
            // last name. With none, focus is left as the layout sets it.
            if (mStudent.getCredential().getEmail()!=null){
                mPassword.requestFocus();
            }  else if (mStudent.getLastName()!=null){
                mEmail.requestFocus();
            } else if (mStudent.getFirstName()!=null){
                mLastName.requestFocus();
            }
        }
    }
}
