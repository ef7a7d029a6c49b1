/*
 * Keeps the student's generated trainings as one GeneratedTrainings JSON in SharedPreferences,
 * keyed by the session's student id, and merges single trainings from the REST service into it.
 * getTrainings(token, ...) refreshes the whole list. generateTraining and getTraining fetch one
 * Training and, when a cached list exists, replace any equal entry and save; otherwise they reload
 * the full list before answering. Unlike the student state cache, this one has no expiry, and an
 * entry stays until overwritten. Lookups and replacements rely on Training equality, as used by
 * List.indexOf and remove.
 */
package br.com.beldenix.model.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.Training;
import br.com.beldenix.model.rest.TrainingRestClient;
import br.com.beldenix.model.rest.BeldeNixRetrofit;

import com.google.gson.Gson;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TrainingsDao {
    private static final String TRAININGS_CACHE_ID = "TRAININGS_CACHE_ID_";
    public static final String TRAININGS = "TRAININGS";
    private static final String TAG = TrainingsDao.class.getSimpleName();
    private Gson mGson = new Gson();
    private TrainingRestClient mClient;
    private static TrainingsDao instance = null;
    private Context mContext;

    private TrainingsDao() {}

    /**
     * Context is kept from the first call only, while the REST client is re-obtained on each call.
     */
    public static TrainingsDao getInstance(Context context) {
        if (instance == null) {
            instance = new TrainingsDao();
            instance.mContext = context;
        }
        instance.mClient = BeldeNixRetrofit.getInstance(context).getRestService(TrainingRestClient.class);
        return instance;
    }

    /**
     * free picks which endpoint creates the training, and both paths handle the reply the same
     * way.
     */
    public void generateTraining(String token, boolean free, final Callback<Training> callback) {
        // The cache is read before the request, so the list merged later is this snapshot, not
        // whatever is stored when the reply arrives.
        final GeneratedTrainings res = getTrainings();
        Call<Training> call;
        if (free) {
            call = mClient.generateFreeTraining(token);
        } else {
            call = mClient.generateTraining(token);
        }
        call.enqueue(new Callback<Training>() {
            @Override
            public void onResponse(Response<Training> response, Retrofit retrofit) {
                if (response.isSuccess() && response.code() == 200) {
                    if(res != null && res.getTrainings() != null){
                        res.getTrainings().remove(response.body());
                        // The new training goes to the front: with cached [A, B] and a reply equal
                        // to B, the list becomes [B, A] and is saved.
                        res.getTrainings().add(0, response.body());
                            saveOnCache(res);
                            callback.onResponse(response, retrofit);
                    }else{
                        // No cache yet: reload the whole list, then deliver the generated training
                        getTrainings(token, true, new Callback<GeneratedTrainings>() {
                            @Override
                            public void onResponse(Response<GeneratedTrainings> response2, Retrofit retrofit2) {
                                // Whether the reload succeeds or fails, the caller gets the
                                // generated training; the reload only refreshes the cache.
                                callback.onResponse(response, retrofit);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                callback.onResponse(response, retrofit);
                            }
                        });
                    }
                } else {
                    callback.onFailure(new Exception("Error on retrive"));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
                Log.e(TAG, "getStudentState: Erro ao carregar estado da sessão do usuário", t);
            }
        });
    }

    public void getTraining(String token, final int trainingId, boolean forceReload, final Callback<Training> callback) {
        final GeneratedTrainings res = getTrainings();
        // A probe holding just the id, used to find the cached training by equality.
        Training t = new Training(trainingId);
        // Goes to the network if there is no cache, a reload is forced, the list is missing, or no
        // cached entry equals the probe. For example, if Training equality compares ids, asking
        // for 7 with only 3 and 5 cached fetches 7.
        if (res == null || forceReload || res.getTrainings() == null || res.getTrainings().indexOf(t) < 0) {
            Call<Training> call = mClient.getTraining(token, trainingId);
            call.enqueue(new Callback<Training>() {
                @Override
                public void onResponse(Response<Training> response, Retrofit retrofit) {
                    if (response.isSuccess() && response.code()==200){
                        if(res != null && res.getTrainings() != null){
                            res.getTrainings().remove(response.body());
                            // Here the fetched training is appended at the end, whereas
                            // generateTraining puts it at the front.
                            res.getTrainings().add(response.body());
                            saveOnCache(res);
                            callback.onResponse(response, retrofit);
                        }else{
                            getTrainings(token, true, new Callback<GeneratedTrainings>() {
                                @Override
                                public void onResponse(Response<GeneratedTrainings> response2, Retrofit retrofit2) {
                                    callback.onResponse(response, retrofit);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    callback.onResponse(response, retrofit);
                                }
                            });
                        }
                    }else{
                        callback.onFailure(new Exception("Error on retrieve"));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                    Log.e(TAG, "getStudentState: Erro ao carregar estado da sessão do usuário", t);
                }
            });
        } else {
            // On a cache hit the call is answered synchronously with the cached instance and a
            // null Retrofit.
            callback.onResponse(Response.success(res.getTrainings().get(res.getTrainings().indexOf(t))), null);
        }
    }

    public void getTrainings(String token, boolean forceReload, final Callback<GeneratedTrainings> callback) {
        final GeneratedTrainings res = getTrainings();
        if (res == null || forceReload) {
            Call<GeneratedTrainings> call = mClient.getTrainings(token);
            call.enqueue(new Callback<GeneratedTrainings>() {
                @Override
                public void onResponse(Response<GeneratedTrainings> response, Retrofit retrofit) {
                    if (response != null && response.isSuccess() && response.code() == 200) {
                        // The whole list from the server replaces the cached one.
                        saveOnCache(response.body());
                        callback.onResponse(response, retrofit);
                    } else {
                        callback.onFailure(new Exception("Error while perform this request"));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                    Log.e(TAG, "getStudentState: Erro ao carregar estado da sessão do usuário", t);
                }
            });
        } else {
            callback.onResponse(Response.success(res), null);
        }
    }

    /**
     * Returns null when nothing was saved for the current student. The JSON is parsed anew on
     * every call, so each caller gets its own copy.
     */
    public GeneratedTrainings getTrainings() {
        String studentId = SessionDao.getInstance(mContext).getSession().getId();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(TRAININGS_CACHE_ID + studentId, Context.MODE_PRIVATE);
        String state = sharedPreferences.getString(TRAININGS + studentId, null);

        if (state != null) {
            return mGson.fromJson(state, GeneratedTrainings.class);
        }
        return null;
    }

    /**
     * Write failures are logged and swallowed, so callers still receive their response even when
     * the cache was not updated.
     */
    private void saveOnCache(GeneratedTrainings trainings) {
        try {
            String studentId = SessionDao.getInstance(mContext).getSession().getId();
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(TRAININGS_CACHE_ID + studentId, Context.MODE_PRIVATE);
            sharedPreferences.edit()
                    .putString(TRAININGS + studentId, mGson.toJson(trainings))
                    .commit();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
