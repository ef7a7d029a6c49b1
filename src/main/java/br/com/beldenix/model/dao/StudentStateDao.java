/*
 * Caches the student's state from the REST service in SharedPreferences for a few seconds, keyed
 * by the student id of the current session. getStudentState serves the cached copy when it is
 * still fresh and no reload is forced. Otherwise it fetches the state, stores it with a new expiry
 * and forwards it. getState and saveOnCache both read the id from SessionDao's current session at
 * the moment they run.
 */
package br.com.beldenix.model.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.beldenix.model.entity.StudentState;
import br.com.beldenix.model.rest.StudentRestClient;
import br.com.beldenix.model.rest.BeldeNixRetrofit;

import com.google.gson.Gson;

import java.util.Date;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StudentStateDao {

    private static final String STUDENT_STATE_CACHE_ID = "STUDENT_STATE_CACHE_ID_";
    public static final String STATE = "STATE";
    public static final String CACHE_TIME = "CACHE_TIME";
    private static final String TAG = StudentStateDao.class.getSimpleName();
    private Gson mGson = new Gson();
    private StudentRestClient mClient;
    private static StudentStateDao instance = null;
    private Context mContext;

    private StudentStateDao() {}

    /**
     * Unlike the client, the Context is stored only when the instance is first created.
     */
    public static StudentStateDao getInstance(Context context) {
        if (instance == null) {
            instance = new StudentStateDao();
            instance.mContext = context;
        }
        instance.mClient = BeldeNixRetrofit.getInstance(context).getRestService(StudentRestClient.class);
        return instance;
    }

    public void getStudentState(String token, boolean forceReload, final Callback<StudentState> callback){
        final StudentState res = getState();
        if(res == null || forceReload) {
            Call<StudentState> call = mClient.getStudentState(token);
            call.enqueue(new Callback<StudentState>() {
                @Override
                public void onResponse(Response<StudentState> response, Retrofit retrofit) {
                    if (response != null && response.isSuccess() && response.code() == 200) {
                        // Cached before forwarding, so a later call without forceReload can be
                        // served from the cache.
                        saveOnCache(response.body());
                        callback.onResponse(response, retrofit);
                    } else {
                        callback.onFailure(new Exception("Error on perform request"));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                    Log.e(TAG, "getStudentState: Erro ao carregar estado da sessão do usuário", t);
                }
            });
        }else{
            // On a cache hit the callback runs synchronously, before this method returns, with a
            // synthetic success response and a null Retrofit.
            callback.onResponse(Response.success(res), null);
        }
    }

    public StudentState getState(){
        String studentId = SessionDao.getInstance(mContext).getSession().getId();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(STUDENT_STATE_CACHE_ID + studentId, Context.MODE_PRIVATE);
        String state = sharedPreferences.getString(STATE + studentId, null);
        // The expiry is an absolute epoch time in milliseconds. The default 0 marks a student with
        // nothing saved, which the check below treats as a miss.
        Long cacheTime = sharedPreferences.getLong(CACHE_TIME, 0);
        // Only a cache entry that has not expired yet is returned
        if(state != null && cacheTime > 0 && new Date().getTime() < cacheTime){
            return mGson.fromJson(state, StudentState.class);
        }
        return null;
    }

    private void saveOnCache(StudentState studentState){
        try{
            String studentId = SessionDao.getInstance(mContext).getSession().getId();
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(STUDENT_STATE_CACHE_ID + studentId, Context.MODE_PRIVATE);
            // Stores the JSON and an expiry 5060 ms ahead: saved at t=1000 it expires at 6060, so
            // a read at 3000 hits and a read at 7000 returns null. commit() writes synchronously.
            sharedPreferences.edit()
                    .putString(STATE + studentId, mGson.toJson(studentState))
                    .putLong(CACHE_TIME, new Date().getTime() + 5060L)
                    .commit();
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
