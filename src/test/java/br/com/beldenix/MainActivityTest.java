/*
 * Exercises MainActivity after a student has signed up through AppTest's helpers. It covers the
 * drawer, the two home pages chosen by whether trainings exist, the settings form that saves
 * available days to the fake API and the session, the subscription dialog and logging out. Every
 * test first signs up a student under its own e-mail, so records kept per e-mail do not mix
 * between tests. Saves that finish asynchronously are checked with waitUntil rather than asserted
 * at once.
 */
package br.com.beldenix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.view.activity.MainActivity;
import br.com.beldenix.view.activity.SignUpActivity;
import br.com.beldenix.view.fragment.ConfigFragment;
import br.com.beldenix.view.fragment.HomeStartFragment;
import br.com.beldenix.view.fragment.HomeTrainingsFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** Opens the settings of a new student and types the days, not yet saved. */
    private static MainActivity editDays(String email, String days) {
        signUp(email);
        MainActivity main = main();
        click(main, "Configurações");
        // The days field is typed only after Editar is tapped; each caller then decides whether
        // and how the change is saved.
        click(main, "Editar");
        ((EditText) main.findViewById(R.id.available_days)).setText(days);
        return main;
    }

    @Test
    public void theDrawerShowsTheStudentAndConfiguracoesOpensTheSettings() {
        signUp("menu@ninja.com");
        MainActivity main = main();
        assertTrue(texts(main.getWindow().getDecorView()).contains("Ana Ninja"));

        click(main, "Configurações");
        assertTrue(shown(main, R.id.fragment_container) instanceof ConfigFragment);
    }

    @Test
    public void withoutTrainingsMeusTreinosShowsTheStartPage() {
        signUp("inicio@ninja.com");
        assertTrue(shown(main(), R.id.home_fragment_container) instanceof HomeStartFragment);
    }

    @Test
    public void withTrainingsMeusTreinosListsThem() {
        // The list below is expected to hold just this one training and to show the label
        // Gratuito.
        generate(signUp("lista@ninja.com"), true);
        MainActivity main = main();

        RecyclerView list = (RecyclerView) ((HomeTrainingsFragment) shown(main, R.id.home_fragment_container))
                .getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Gratuito"));
    }

    @Test
    public void settingsStoreTheNewDaysInTheApiAndTheSession() {
        MainActivity main = editDays("dias@ninja.com", "4");
        click(main, "Salvar");

        // The save reaches the API and the session asynchronously, so both are polled: first until
        // the API record has the field, then until the session holds 4.
        waitUntil(() -> api.student("dias@ninja.com").has("availableDaysToTrain"));
        assertEquals(4, api.student("dias@ninja.com").get("availableDaysToTrain").getAsInt());
        waitUntil(() -> Integer.valueOf(4).equals(SessionDao.getInstance(app()).getSession().getAvailableDaysToTrain()));
        assertEquals("Configurações atualizados com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSavedJustBeforeLeavingTheScreenAreStillStoredAndTold() {
        MainActivity main = editDays("saiu@ninja.com", "5");
        // Home is tapped right after the action button, so the settings screen is left before the
        // save can answer; the session must still get 5 and the success toast must still appear.
        main.findViewById(R.id.action_button).performClick();
        click(main, "Home");

        waitUntil(() -> Integer.valueOf(5).equals(SessionDao.getInstance(app()).getSession().getAvailableDaysToTrain()));
        assertEquals("Configurações atualizados com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStartPageWhoseStateCannotLoadSaysSoAndItsButtonDoesNotCrash() {
        Session session = signUp("expirou@ninja.com");
        MainActivity main = main();
        // Setting the cached state's CACHE_TIME to 0 puts its expiry in the past, so the start
        // page cannot reuse the cached state and must ask the API again.
        app().getSharedPreferences("STUDENT_STATE_CACHE_ID_" + session.getId(), Context.MODE_PRIVATE).edit()
                .putLong(StudentStateDao.CACHE_TIME, 0).commit();
        // The replacement session carries only the id and the token expirado, which no account in
        // the fake API holds, so calls made with it are refused.
        SessionDao.getInstance(app()).createSession(
                new Gson().fromJson("{\"id\":\"" + session.getId() + "\",\"token\":\"expirado\"}", Session.class));
        // The start page is swapped in by hand so that it starts up with the expired cache and the
        // refused token.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment_container, HomeStartFragment.newInstance()).commit();
        settle();
        assertEquals("Ocorreu um erro ao tentar acessar o Aplicativo, por favor tente novamente em alguns instantes!",
                ShadowToast.getTextOfLatestToast());

        // With no state loaded, the start page's button must neither crash nor open another
        // activity.
        click(main, "Experimentar grátis");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsWithoutDaysAreTold() {
        MainActivity main = editDays("vazio@ninja.com", "");
        click(main, "Salvar");

        assertEquals("Campo Obrigatório: Dias disponíveis para treino", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assineJaShowsThatSubscriptionsAreOff() {
        signUp("assine@ninja.com");
        MainActivity main = main();
        click(main, "Assine já");

        // This dialog is a MaterialDialog, so it is fetched through ShadowDialog; no activity may
        // be started by Assine já.
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Assinatura indisponível", alert.getTitleView().getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sairClearsTheSessionAndOpensSignUp() {
        signUp("sair@ninja.com");
        MainActivity main = main();
        // Every RecyclerView in the drawer's slider is scrolled to its last position, where the
        // test expects Sair, so that row is laid out before click looks for it; settle lets the
        // scroll take effect first.
        ViewGroup slider = (ViewGroup) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout);
        for (int i = 0; i < slider.getChildCount(); i++) {
            if (slider.getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) slider.getChildAt(i)).scrollToPosition(((RecyclerView) slider.getChildAt(i)).getAdapter().getItemCount() - 1);
            }
        }
        settle();
        click(main, "Sair");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Once confirmed, the stored session must be gone and SignUpActivity must be the next
        // activity started.
        assertNull(SessionDao.getInstance(app()).getSession());
        follow(main, SignUpActivity.class);
    }
}
