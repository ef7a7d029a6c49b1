package br.com.beldenix;

import android.content.Intent;

import br.com.beldenix.model.entity.Session;
import br.com.beldenix.view.activity.FormActivity;
import br.com.beldenix.view.fragment.FormFeedbackFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class FormActivityTest extends AppTest {

    @Test
    public void afterTheProgramsLastPaidTrainingTheFormAsksForFeedback() {
        Session session = signUp("fim@ninja.com");
        cacheTrainings(session, "{\"trainings\":[{\"id\":50,\"free\":false,\"day\":3,\"week\":4,\"month\":3,"
                + "\"generatedAt\":\"01/12/2026\",\"exercises\":[]}]}");

        FormActivity form = launch(FormActivity.class, new Intent(app(), FormActivity.class)
                .putExtra(FormActivity.FORM_TYPE_PARAM_NAME, FormActivity.PAID_FORM_TYPE));
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.form_fragment_container) instanceof FormFeedbackFragment);
    }
}
