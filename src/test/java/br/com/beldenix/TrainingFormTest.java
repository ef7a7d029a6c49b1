/*
 * Walks the training questionnaire in FormActivity, started from MainActivity: once for a free
 * training, and once for a paid one after a payment is recorded. The helpers confirm the latest
 * MaterialDialog, tap a list of views, fill the first step, and hand the form's result back to
 * MainActivity, which must then report the training as generated. Each test checks the cached
 * training's free flag and what the fake API stored for the student.
 */
package br.com.beldenix;

import android.app.Activity;
import android.widget.EditText;

import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Transaction;
import br.com.beldenix.view.activity.FormActivity;
import br.com.beldenix.view.activity.MainActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrainingFormTest extends AppTest {

    /**
     * Confirms the most recent MaterialDialog, then lets the looper run whatever the confirmation
     * started.
     */
    private static void accept() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        settle();
    }

    private static void check(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /** The form's first step: birthday and gender. */
    private static void start(FormActivity form) {
        ((EditText) form.findViewById(R.id.birthday)).setText("10/05/1990");
        check(form, R.id.male_radio);
        click(form, "Próximo");
    }

    private static void finishIn(MainActivity main, FormActivity form) {
        // The form finishes asynchronously, so the test waits for it. Its result is then handed to
        // MainActivity with receiveResult, using the form's own intent and result code.
        waitUntil(form::isFinishing);
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        assertEquals("Treino gerado com sucesso", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFreeFormGetsAFreeTrainingGenerated() {
        signUp("gratis@ninja.com");
        MainActivity main = main();
        click(main, "Experimentar grátis");
        // Two confirmations stand between the button and the form, so accept is called twice.
        accept();
        accept();
        FormActivity form = follow(main, FormActivity.class);
        start(form);
        check(form, R.id.answer1);
        click(form, "Próximo");

        finishIn(main, form);
        assertTrue(TrainingsDao.getInstance(app()).getTrainings().getTrainings().get(0).isFree());
        // The birthday typed in the first step must reach the API unchanged, in the same
        // day/month/year form.
        assertEquals("10/05/1990", api.student("gratis@ninja.com").get("birthDate").getAsString());
    }

    @Test
    public void thePaidFormStoresTheAnswersAndGetsAPaidTrainingGenerated() {
        Session session = signUp("personal@ninja.com");
        Transaction transaction = new Transaction();
        transaction.setAmountPaid(39.9);
        transaction.setPaymentDate(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        transaction.setPaymentId("teste-1");
        transaction.setPaymentMean("GOOGLE_PLAY");
        // A payment dated today is submitted first, so the fake API sees an active transaction,
        // which the paid form needs in order to generate a training.
        AppTest.<JSONObject>await(callback -> StudentDao.getInstance(app()).submitTransaction(transaction, session.getToken(), callback));
        MainActivity main = main();
        click(main, "Gerar meu Primeiro Treino");
        accept();
        FormActivity form = follow(main, FormActivity.class);
        start(form);

        ((EditText) form.findViewById(R.id.height)).setText("3");
        ((EditText) form.findViewById(R.id.weight)).setText("70");
        click(form, "Próximo");
        // A height of 3 must be refused.
        assertEquals("Por favor informe uma altura válida", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the next assertion cannot pass on the toast left from the
        // first refusal.
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.height)).setText("1,75");
        click(form, "Próximo");
        // A comma as the decimal mark is refused too; only 1.75, typed next, lets the form move
        // on.
        assertEquals("Por favor informe uma altura válida", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.height)).setText("1.75");
        check(form, R.id.target_1);
        click(form, "Próximo");
        check(form, R.id.activity_b, R.id.activities_time_b, R.id.activities_resistance_b);
        click(form, "Próximo");
        check(form, R.id.restriction_a, R.id.days_b);
        click(form, "Próximo");
        click(form, "Próximo"); // the doctor's clearance
        click(form, "Próximo"); // the training period
        // The test waits until next_button is shown before tapping Ver meu treino.
        waitUntil(() -> form.findViewById(R.id.next_button).isShown());
        click(form, "Ver meu treino");

        finishIn(main, form);
        assertFalse(TrainingsDao.getInstance(app()).getTrainings().getTrainings().get(0).isFree());
        JsonObject student = api.student("personal@ninja.com");
        // The checked answers must arrive in the API as ids: level 2, 3 available days,
        // restriction 2 and target 1.
        assertEquals(2, student.getAsJsonObject("level").get("id").getAsInt());
        assertEquals(3, student.get("availableDaysToTrain").getAsInt());
        assertEquals(2, student.getAsJsonArray("restrictions").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, student.getAsJsonObject("target").get("id").getAsInt());
    }
}
