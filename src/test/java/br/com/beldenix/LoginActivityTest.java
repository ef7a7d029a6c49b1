/*
 * Drives the login screen through Robolectric. logIn reaches LoginActivity from the sign-up
 * screen's "Já sou cadastrado" link, types the credentials and taps Entrar. One test expects a
 * correct e-mail and password to open MainActivity and store a session for that e-mail. The other
 * expects a wrong password to show a toast and start no activity.
 */
package br.com.beldenix;

import android.widget.EditText;

import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.view.activity.LoginActivity;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    private LoginActivity logIn(String email, String password) {
        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        click(signUp, "Já sou cadastrado");
        LoginActivity login = follow(signUp, LoginActivity.class);
        ((EditText) login.findViewById(R.id.email_text)).setText(email);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        click(login, "Entrar");
        return login;
    }

    @Test
    public void emailAndPasswordOfARegisteredStudentOpenMain() {
        signUp("login@ninja.com");
        // The session left by signUp is destroyed first, so the later session check can pass only
        // if logging in created a new one.
        SessionDao.getInstance(app()).destroySession();

        follow(logIn("login@ninja.com", "segredo"), MainActivity.class);
        assertEquals("login@ninja.com", SessionDao.getInstance(app()).getSession().getEmail());
    }

    @Test
    public void wrongPasswordIsToldAndNothingOpens() {
        signUp("senha@ninja.com");
        SessionDao.getInstance(app()).destroySession();

        LoginActivity login = logIn("senha@ninja.com", "errada");
        assertEquals("E-mail ou senha inválidos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
