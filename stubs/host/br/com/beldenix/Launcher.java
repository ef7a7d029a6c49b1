// Host stand-in for the start command (mvn -B test -Dtest=Launcher, see README): the app under
// Robolectric instead of a device. Starts the fitness API stand-in unless beldenix.api.url is given,
// optionally signs a student up first (-Dlauncher.student=EMAIL, password "segredo"), launches
// SplashActivity, allows the storage permission as the user would, follows each activity that the
// app starts and prints each screen's activity name and the texts it shows.
package br.com.beldenix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import br.com.beldenix.view.activity.SplashActivity;

import fitnessapi.FitnessApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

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
            AppTest.signUp(email);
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

    /**
     * Lets the main looper and the API's answers run a while, until the activity starts another, and
     * returns the texts that it showed last before that.
     */
    private List<String> settle(Activity activity) throws InterruptedException {
        List<String> texts = AppTest.texts(activity.getWindow().getDecorView());
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            texts = AppTest.texts(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return texts;
    }
}
