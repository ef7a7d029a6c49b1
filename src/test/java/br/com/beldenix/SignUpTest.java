/*
 * Covers signing up by the e-mail form and by Facebook. Through the helpers, the tests type into
 * the form, submit it with Cadastrar and read fields back. They check that a full form registers
 * the student in the fake API and opens MainActivity, and that a double tap starts MainActivity
 * only once. They also check that mismatched passwords are refused before sending, and that a
 * Facebook profile prefills the form and later logs the same user in.
 */
package br.com.beldenix;

import android.content.Intent;
import android.widget.EditText;

import br.com.beldenix.controller.SignupController;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.activity.SignUpActivity;
import br.com.beldenix.view.activity.SignupFormActivity;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    private static void type(SignupFormActivity form, String... fields) {
        int[] ids = {R.id.first_name_text, R.id.last_name_text, R.id.email_text, R.id.password_text, R.id.re_password_text};
        // The values are aligned to the end of ids, so fields may hold at most five. Passing two
        // fills only password_text and re_password_text: 5 - 2 + 0 = 3 and 5 - 2 + 1 = 4.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(ids[ids.length - fields.length + i])).setText(fields[i]);
        }
    }

    private static void fill(SignupFormActivity form, String... fields) {
        type(form, fields);
        click(form, "Cadastrar");
    }

    private static String field(SignupFormActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aFilledFormRegistersTheStudentAndOpensMain() {
        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        click(signUp, "Cadastrar com e-mail");
        SignupFormActivity form = follow(signUp, SignupFormActivity.class);
        fill(form, "Bruno", "Lima", "bruno@ninja.com", "segredo", "segredo");

        follow(form, MainActivity.class);
        assertEquals("Lima", api.student("bruno@ninja.com").get("lastName").getAsString());
    }

    @Test
    public void aDoubleTapSignsUpOnce() {
        SignupFormActivity form = launch(SignupFormActivity.class, new Intent(app(), SignupFormActivity.class));
        type(form, "Eva", "Dois", "eva@ninja.com", "segredo", "segredo");
        // The button is pressed twice before the looper runs. After follow has taken MainActivity
        // and the looper settles, no second started activity may remain.
        form.findViewById(R.id.login_button).performClick();
        form.findViewById(R.id.login_button).performClick();

        follow(form, MainActivity.class);
        settle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void differentPasswordsAreToldAndNothingIsSent() {
        SignupFormActivity form = launch(SignupFormActivity.class, new Intent(app(), SignupFormActivity.class));
        fill(form, "Carla", "Dias", "carla@ninja.com", "segredo", "outra");

        assertEquals("Os campos de senha não são iguais", ShadowToast.getTextOfLatestToast());
        // api.student gives null for an unregistered e-mail, so this shows the mismatch was caught
        // before any sign-up request.
        assertNull(api.student("carla@ninja.com"));
    }

    @Test
    public void anUnknownFacebookUserGetsTheFormFilledFromFacebookThenLogsInWithIt() throws Exception {
        // The profile gives the birthday as month/day/year and the gender as a word. The app must
        // turn these into 25/12/1990 and F when it registers the student.
        JSONObject me = new JSONObject("{\"id\":\"fb-42\",\"first_name\":\"Duda\",\"last_name\":\"Reis\","
                + "\"email\":\"duda@ninja.com\",\"birthday\":\"12/25/1990\",\"gender\":\"female\","
                + "\"picture\":{\"data\":{\"url\":\"" + api.url() + "duda.jpg\"}}}");
        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        // createSession is called directly with the Facebook id and the profile. No account yet
        // holds fb-42, so the sign-up form must open prefilled.
        new SignupController(signUp).createSession("fb-42", me);

        SignupFormActivity form = follow(signUp, SignupFormActivity.class);
        assertEquals("Duda", field(form, R.id.first_name_text));
        assertEquals("Reis", field(form, R.id.last_name_text));
        assertEquals("duda@ninja.com", field(form, R.id.email_text));
        // Only the password and its repeat are typed; the name and e-mail stay as prefilled from
        // the profile.
        fill(form, "segredo", "segredo");
        follow(form, MainActivity.class);
        JsonObject student = api.student("duda@ninja.com");
        assertEquals("25/12/1990", student.get("birthDate").getAsString());
        assertEquals("F", student.get("genre").getAsString());

        // The same Facebook id now belongs to the account just registered, so a second
        // createSession must lead straight to MainActivity.
        SignUpActivity again = Robolectric.setupActivity(SignUpActivity.class);
        new SignupController(again).createSession("fb-42", me);
        follow(again, MainActivity.class);
    }
}
