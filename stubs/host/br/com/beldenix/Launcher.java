// Host stand-in for the start command (mvn -B test -Dtest=Launcher, see README): the app under
// Robolectric instead of a device. Starts the fitness API stand-in unless beldenix.api.url is given,
// optionally signs a student up first (-Dlauncher.student=EMAIL), launches SplashActivity, allows the
// storage permission as the user would, follows each activity that the app starts and prints each
// screen's activity name and the texts it shows.
package br.com.beldenix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.entity.Credential;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Student;
import br.com.beldenix.view.activity.SplashActivity;

import fitnessapi.FitnessApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        if (System.getProperty("beldenix.api.url") == null) {
            System.setProperty("beldenix.api.url", FitnessApi.start(0).url());
        }
        String email = System.getProperty("launcher.student");
        if (email != null) {
            signUp(email);
        }

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        if (prompt != null) {
            shadowOf(activity).getNextStartedActivity(); // the permission prompt itself
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
            activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        while (activity != null) {
            List<String> texts = settle(activity);
            System.out.println("== " + activity.getClass().getSimpleName());
            for (String text : texts) {
                System.out.println("  " + text);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Signs the student up through the API, as the sign-up form does, and saves the session. */
    private void signUp(String email) throws InterruptedException {
        Student student = new Student();
        student.setFirstName("Aluno");
        student.setLastName("Ninja");
        student.setCredential(new Credential());
        student.getCredential().setEmail(email);
        student.getCredential().setPassword("ninja123");
        final Activity host = Robolectric.setupActivity(Activity.class);
        StudentDao.getInstance(host).signUpStudent(student, new Callback<Session>() {
            @Override
            public void onResponse(Response<Session> response, Retrofit retrofit) {
                SessionDao.getInstance(host).createSession(response.body());
            }

            @Override
            public void onFailure(Throwable t) {
                throw new IllegalStateException("sign-up failed", t);
            }
        });
        settle(host);
    }

    /**
     * Lets the main looper and the API's answers run a while, until the activity starts another, and
     * returns the texts that it showed last before that.
     */
    private List<String> settle(Activity activity) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
