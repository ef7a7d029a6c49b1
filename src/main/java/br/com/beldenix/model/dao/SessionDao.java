/*
 * Keeps the logged-in Session as Gson JSON in a private SharedPreferences file and reads it back
 * fresh on every getSession call. A session comes from Facebook or email login through the REST
 * client, or is stored directly. Non-empty login bodies are cached before the caller's callback
 * runs. updateSession merges profile fields into the cached copy. getInstance refreshes the
 * context and REST client on each call, so the singleton uses the most recent context.
 */
package br.com.beldenix.model.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Student;
import br.com.beldenix.model.rest.SessionRestClient;
import br.com.beldenix.model.rest.BeldeNixRetrofit;

import com.google.gson.Gson;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SessionDao {

    private static final String TAG = SessionDao.class.getSimpleName();

    private static SessionDao instance = null;

    /**
     * Fixed to true; the trainings controller reads it to choose the disabled alert over the
     * purchase flow.
     */
    public static final Boolean Disabled = true;

    private SessionRestClient client;

    private Context mContext;

    private Gson mGson = new Gson();

    public static final String SESSION = "SESSION";

    private static final String SESSION_CACHE_ID = "SESSION_CACHE_ID";

    private SessionDao() {

    }

    /**
     * Unlike a plain lazy singleton, it overwrites mContext and rebuilds client on every call, so
     * callers must pass a live context.
     */
    public static SessionDao getInstance(Context context) {
        if (instance == null) {
            instance = new SessionDao();
        }
        instance.mContext = context;
        instance.client = BeldeNixRetrofit.getInstance(context).getRestService(SessionRestClient.class);
        return instance;
    }

    public void createSession(String facebookAccessToken, final Callback<Session> callback) {
        Call<Session> call = client.doFacebookLogin(facebookAccessToken);
        call.enqueue(new Callback<Session>() {
            @Override
            public void onResponse(Response<Session> response, Retrofit retrofit) {
                // Caches before forwarding, so the caller's callback can already read the new
                // session through getSession; an empty body is forwarded without touching the
                // cache.
                if (response.body() != null) saveOnCache(response.body());
                callback.onResponse(response, retrofit);
                Log.i(TAG, "Session: Recuperando dados de sessão da API e salvando no cache local.");
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
                Log.e(TAG, "Session: Erro ao Recuperar dados de sessão", t);
            }
        });
    }

    /**
     * Copies only non-blank strings and a non-null day list, so blank fields on the student never
     * erase cached values; without a cached session or a student it does nothing.
     */
    public void updateSession(Student student) {
        Session session = getSession();
        if (session != null && student != null) {
            if (student.getGenre() != null && student.getGenre().trim().length() > 0)
                session.setGenre(student.getGenre());
            if (student.getBirthDate() != null && student.getBirthDate().trim().length() > 0)
                session.setBirthDay(student.getBirthDate());
            if (student.getFirstName() != null && student.getFirstName().trim().length() > 0)
                session.setFirstName(student.getFirstName());
            if (student.getLastName() != null && student.getLastName().trim().length() > 0)
                session.setLastName(student.getLastName());
            if (student.getCredential() != null && student.getCredential().getEmail() != null && student.getCredential().getEmail().trim().length() > 0)
                session.setEmail(student.getCredential().getEmail());
            if (student.getAvailableDaysToTrain() != null)
                session.setAvailableDaysToTrain(student.getAvailableDaysToTrain());

            saveOnCache(session);
        }
    }

    /**
     * Email login, with the same cache-then-forward order as the Facebook variant.
     */
    public void createSession(String email, String password, final Callback<Session> callback) {
        Call<Session> call = client.doEmailLogin(email, password);
        call.enqueue(new Callback<Session>() {
            @Override
            public void onResponse(Response<Session> response, Retrofit retrofit) {
                if (response.body() != null) saveOnCache(response.body());
                callback.onResponse(response, retrofit);
                Log.i(TAG, "Session: Recuperando dados de sessão da API e salvando no cache local.");
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
                Log.e(TAG, "Session: Erro ao Recuperar dados de sessão", t);
            }
        });
    }

    public void createSession(Session session) {
        saveOnCache(session);
    }

    /**
     * Returns null when nothing is cached. Each call parses a new object, so edits to it are kept
     * only once passed to createSession(Session); updateSession reads its own fresh copy.
     */
    public Session getSession() {
        Session session = null;
        SharedPreferences prefs = mContext.getSharedPreferences(SESSION_CACHE_ID, Context.MODE_PRIVATE);
        String json = prefs.getString(SESSION, null);
        if (json != null)
            session = mGson.fromJson(json, Session.class);
        return session;
    }

    /**
     * Clears every key in the session preferences file, not only SESSION; with no cached session
     * nothing happens.
     */
    public void destroySession() {
        Session session = getSession();
        if (session != null) {
            client.doLogout(session.getToken());
            SharedPreferences prefs = mContext.getSharedPreferences(SESSION_CACHE_ID, Context.MODE_PRIVATE);
            prefs.edit().clear().commit();
        }
    }

    /**
     * commit writes synchronously; any exception is logged and swallowed, which leaves the earlier
     * cached session in place.
     */
    private void saveOnCache(Session session) {
        try {
            SharedPreferences prefs = mContext.getSharedPreferences(SESSION_CACHE_ID, Context.MODE_PRIVATE);
            String json = mGson.toJson(session);
            prefs.edit().putString(SESSION, json).commit();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
