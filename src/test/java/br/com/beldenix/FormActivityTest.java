/*
 * Drives the paid FormActivity wizard as a user would, using the API and helpers set up by
 * AppTest. It checks three rules: the conditions step sets the student's level, the restrictions
 * step with none chosen goes straight to the training-period message and back, and a cached last
 * paid training opens the feedback step.
 */
package br.com.beldenix;

import android.content.Intent;
import android.widget.CompoundButton;

import br.com.beldenix.model.entity.Session;
import br.com.beldenix.view.activity.FormActivity;
import br.com.beldenix.view.fragment.FormFeedbackFragment;
import br.com.beldenix.view.fragment.FormRestrictionsFragment;
import br.com.beldenix.view.fragment.FormTrainingPeriodMessageFragment;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FormActivityTest extends AppTest {

    /**
     * Signs up first so that a saved session exists. Each test uses its own e-mail so sign-ups do
     * not clash.
     */
    private static FormActivity paidForm(String email) {
        signUp(email);
        return launch(FormActivity.class, new Intent(app(), FormActivity.class)
                .putExtra(FormActivity.FORM_TYPE_PARAM_NAME, FormActivity.PAID_FORM_TYPE));
    }

    /** Answers the conditions step and reads the level that it gave the student. */
    private static int level(FormActivity form, int... answers) {
        for (int answer : answers) {
            ((CompoundButton) form.findViewById(answer)).setChecked(true);
        }
        click(form, "Próximo");
        // Student has no level getter, so the id is read from its Gson JSON. Voltar then goes back
        // so that the next call answers the step again.
        int level = new Gson().toJsonTree(form.getStudent()).getAsJsonObject().getAsJsonObject("level").get("id").getAsInt();
        click(form, "Voltar");
        return level;
    }

    @Test
    public void theConditionsSetTheLevel() {
        FormActivity form = paidForm("nivel@ninja.com");
        // Two steps forward reach the conditions step, and settle lets the fragments appear before
        // views are looked up.
        form.goToNextStep();
        form.goToNextStep();
        settle();

        // For example, answers c, c, b give level 3, changing only resistance to a gives 2, and
        // activity a gives 1.
        assertEquals(3, level(form, R.id.activity_c, R.id.activities_time_c, R.id.activities_resistance_b));
        assertEquals(2, level(form, R.id.activity_c, R.id.activities_time_c, R.id.activities_resistance_a));
        assertEquals(2, level(form, R.id.activity_b, R.id.activities_time_b, R.id.activities_resistance_c));
        assertEquals(2, level(form, R.id.activity_c, R.id.activities_time_b, R.id.activities_resistance_a));
        assertEquals(1, level(form, R.id.activity_a, R.id.activities_time_c, R.id.activities_resistance_c));
    }

    @Test
    public void withoutRestrictionsThePaidFormSkipsTheirMessageBothWays() {
        FormActivity form = paidForm("sem-restricao@ninja.com");
        form.goToNextStep();
        form.goToNextStep();
        form.goToNextStep();
        settle();

        // With no restriction checked, Voltar returns to the restrictions step, not to the
        // restriction message.
        click(form, "Próximo");
        assertTrue(shown(form, R.id.form_fragment_container) instanceof FormTrainingPeriodMessageFragment);
        click(form, "Voltar");
        assertTrue(shown(form, R.id.form_fragment_container) instanceof FormRestrictionsFragment);
    }

    @Test
    public void afterTheProgramsLastPaidTrainingTheFormAsksForFeedback() {
        Session session = signUp("fim@ninja.com");
        // Caches one paid training on day 3, week 4, month 3, as if the program's last one had
        // been loaded.
        cacheTrainings(session, "{\"trainings\":[{\"id\":50,\"free\":false,\"day\":3,\"week\":4,\"month\":3,"
                + "\"generatedAt\":\"01/12/2026\",\"exercises\":[]}]}");

        FormActivity form = launch(FormActivity.class, new Intent(app(), FormActivity.class)
                .putExtra(FormActivity.FORM_TYPE_PARAM_NAME, FormActivity.PAID_FORM_TYPE));
        // The form opens on feedback instead of its first step.
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.form_fragment_container) instanceof FormFeedbackFragment);
    }
}
