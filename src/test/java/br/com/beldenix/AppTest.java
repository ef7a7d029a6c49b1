package br.com.beldenix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.beldenix.model.dao.DownloadsDao;
import br.com.beldenix.model.dao.SessionDao;
import br.com.beldenix.model.dao.StudentDao;
import br.com.beldenix.model.dao.StudentStateDao;
import br.com.beldenix.model.dao.TrainingsDao;
import br.com.beldenix.model.entity.Credential;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Student;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.view.activity.MainActivity;

import com.facebook.FacebookSdk;

import fitnessapi.FitnessApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its users meet it: the API stand-in in-process (pointed at by beldenix.api.url), the
 * storage permission granted, Facebook's SDK started as SplashActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static FitnessApi api;

    @Before
    public void startApp() throws Exception {
        // The API server starts once per JVM and all tests share it, which is why each test signs
        // up with its own email.
        if (api == null) {
            api = FitnessApi.start(0);
            // Port 0 lets the server choose a free port. The app then finds the server through
            // this property.
            System.setProperty("beldenix.api.url", api.url());
        }
        // The DAO singletons keep the context of the test that made them: each test starts afresh.
        for (Class<?> dao : new Class<?>[]{SessionDao.class, StudentDao.class, StudentStateDao.class,
                TrainingsDao.class, DownloadsDao.class}) {
            // Each listed DAO must keep its singleton in a static field named exactly "instance",
            // or this throws NoSuchFieldException.
            Field instance = dao.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Granted up front, so no test runs into a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must run before LoginManager or the login button is used in any activity.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a student through the API, as the sign-up form does, and saves the session. */
    protected static Session signUp(String email) {
        Student student = new Student();
        student.setFirstName("Ana");
        student.setLastName("Ninja");
        student.setCredential(new Credential());
        student.getCredential().setEmail(email);
        student.getCredential().setPassword("segredo");
        // A rejected sign-up has no body, so it ends in the timeout from waitUntil instead of
        // returning null.
        Session session = await(callback -> StudentDao.getInstance(app()).signUpStudent(student, callback));
        // Stored in the app the same way the sign-up form stores it.
        SessionDao.getInstance(app()).createSession(session);
        return session;
    }

    /** Generates a training through the app's DAO. */
    protected static Training generate(Session session, boolean free) {
        return await(callback -> TrainingsDao.getInstance(app()).generateTraining(session.getToken(), free, callback));
    }

    /** Makes a call through one of the app's DAOs and waits for its answer. */
    @SuppressWarnings("unchecked")
    protected static <T> T await(Consumer<Callback<T>> call) {
        // A one-element array, because the callback cannot assign a local variable. Errors are
        // stored as AssertionError, so null means the call is still pending.
        Object[] answer = new Object[1];
        call.accept(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit) {
                // A null body, for example from an error status, never ends the wait.
                answer[0] = response.body();
            }

            @Override
            public void onFailure(Throwable t) {
                answer[0] = new AssertionError(t);
            }
        });
        waitUntil(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return (T) answer[0];
    }

    /** Puts the trainings (JSON of GeneratedTrainings) in the app's cache, as if it had loaded them. */
    protected static void cacheTrainings(Session session, String json) {
        // The file name and key must match what TrainingsDao reads. Both end with the session id:
        // id "7" gives file TRAININGS_CACHE_ID_7.
        app().getSharedPreferences("TRAININGS_CACHE_ID_" + session.getId(), Context.MODE_PRIVATE).edit()
                .putString(TrainingsDao.TRAININGS + session.getId(), json).commit();
    }

    /** Runs the main looper, letting the API stand-in answer meanwhile, until done holds. */
    protected static void waitUntil(BooleanSupplier done) {
        // At most 400 rounds, each advancing the looper 50 ms and sleeping 10 ms of real time, so
        // the server thread can answer in between.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the app settle: the main looper and the API's answers for a short while. */
    protected static void settle() {
        // Waits by wall clock, so it always runs until the 600 ms pass, even with nothing pending.
        long end = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static MainActivity main() {
        return launch(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    protected static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup runs the activity through create, start and resume, so its first fragments are
        // already attached.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /** Waits for the activity to start another, checks which, and launches it from that intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // peek leaves the intent queued, and getNextStartedActivity then takes it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the activity started anything other than the expected class.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    /** The texts that the view shows. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Skips hidden views together with their children, and also skips empty TextViews.
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Clicks the shown text as a user would: on the nearest view that takes the click. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // The matched text often has no listener itself. The climb reaches the enclosing view that
        // does.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        // Depth-first search, so when a text appears twice, the first in tree order is clicked.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
