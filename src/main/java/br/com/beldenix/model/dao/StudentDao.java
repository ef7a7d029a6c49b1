/*
 * Wraps the student endpoints of StudentRestClient behind one shared instance, turning each call
 * into an asynchronous request whose result is passed to a caller's Callback. Every method follows
 * the same shape: build the Call from the client, enqueue it, forward a successful response
 * unchanged, and turn any other response into onFailure with a plain Exception. Network errors are
 * forwarded and logged. updateStudent alone touches other state, refreshing the stored session
 * through SessionDao with the returned Student.
 */
package br.com.beldenix.model.dao;

import android.content.Context;
import android.util.Log;

import br.com.beldenix.model.entity.CheckEmailResponse;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Student;
import br.com.beldenix.model.entity.Transaction;
import br.com.beldenix.model.rest.StudentRestClient;
import br.com.beldenix.model.rest.BeldeNixRetrofit;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StudentDao {
    private static final String TAG = StudentDao.class.getSimpleName();

    /**
     * Single shared instance, created on the first getInstance call and never replaced, so the
     * Context passed on that first call is the one kept.
     */
    private static StudentDao instance = null;
    private Context context;

    private StudentRestClient client;

    /**
     * Returns the shared instance but re-fetches the REST client from BeldeNixRetrofit on every
     * call, using the latest caller's Context, while the stored context stays the first one.
     */
    public static StudentDao getInstance(Context context) {
        if (instance == null) {
            instance = new StudentDao(context);
        }
        instance.client = BeldeNixRetrofit.getInstance(context).getRestService(StudentRestClient.class);
        return instance;
    }

    private StudentDao(Context context) {
        this.context = context;
    }

    /**
     * Sends a transaction with the session token. Unlike the other methods it accepts both 200 and
     * 201 as success, so a 201 Created reply is forwarded to onResponse rather than turned into a
     * failure.
     */
    public void submitTransaction(Transaction transaction, String token,  final Callback<JSONObject> callback){
        Call<JSONObject> call = client.submitTransaction(transaction, token);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Response<JSONObject> response, Retrofit retrofit) {
                // A null callback is allowed, and the response is then dropped without notice.
                if (callback != null) {
                    if(response!=null
                            && response.isSuccess()
                            && (response.code() == 200 || response.code()==201)){
                        callback.onResponse(response, retrofit);
                    } else {
                        // A non-2xx reply, or a 2xx code other than 200 or 201 such as 204, ends
                        // here: the caller gets an Exception with no message and no access to the
                        // response body or code.
                        callback.onFailure(new Exception());
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
                // Logged whether or not a callback was given, so network errors still reach the
                // log.
                Log.e(TAG, "checkEmail: Erro ao enviar transação", t);
            }
        });
    }

    /**
     * Método utilizado para verificar um e-mail.
     *
     * @param email         E-mail utilizado para a verificação.
     * @param callback {@link Callback<CheckEmailResponse>} com a resposta da verificação.
     */
    public void checkEmail(String email, final Callback<CheckEmailResponse> callback) {
        // Only an exact 200 counts as success here; any other code, including other 2xx codes,
        // reaches the callback as onFailure.
        Call<CheckEmailResponse> call = client.checkEmail(email);
        call.enqueue(new Callback<CheckEmailResponse>() {
            @Override
            public void onResponse(Response<CheckEmailResponse> response, Retrofit retrofit) {
                if (callback != null) {
                    if(response!=null
                            && response.isSuccess()
                            && response.code() == 200){
                        callback.onResponse(response, retrofit);
                    } else {
                        callback.onFailure(new Exception());
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
                Log.e(TAG, "checkEmail: Erro ao validar e-mail", t);
            }
        });
    }

    /**
     * Método utilizado para obter uma instância de {@link Student} através do token da sessão.
     *
     * @param token     Token da sessão do usuário
     * @param callback  {@link Callback<Student>} com a resultado da solicitação.
     */
    public void getStudent(String token, final Callback<Student> callback){
        // The token identifies the session, and the Student in a 200 body is forwarded as is.
        Call<Student> call = client.getStudent(token);
        call.enqueue(new Callback<Student>() {
            @Override
            public void onResponse(Response<Student> response, Retrofit retrofit) {
                if (callback != null) {
                    if(response!=null
                            && response.isSuccess()
                            && response.code() == 200){
                        callback.onResponse(response, retrofit);
                    } else {
                        callback.onFailure(new Exception());
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
                Log.e(TAG, "checkEmail: Erro ao recuperar usuário", t);
            }
        });
    }

    public void signUpStudent(Student student, final Callback<Session> callback){
        // Sign-up needs no token and answers with a Session, which is forwarded to the caller
        // without being stored here.
        Call<Session> call = client.signUpStudent(student);
        call.enqueue(new Callback<Session>() {
            @Override
            public void onResponse(Response<Session> response, Retrofit retrofit) {
                if (callback != null) {
                    if(response!=null
                            && response.isSuccess()
                            && response.code() == 200){
                        callback.onResponse(response, retrofit);
                    } else {
                        callback.onFailure(new Exception());
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
                Log.e(TAG, "checkEmail: Erro ao cadastrar usuário", t);
            }
        });
    }

    public void updateStudent(Student student, String token, final Callback<Student> callback) {
        Call<Student> call = client.updateStudent(student, token);
        call.enqueue(new Callback<Student>() {
            @Override
            public void onResponse(Response<Student> response, Retrofit retrofit) {
                if (callback != null) {
                    if(response != null && response.isSuccess() && response.code()== 200 ){
                        // The session is refreshed before the caller is notified, so code run from
                        // the callback already reads the updated Student through SessionDao. This
                        // only happens when a callback is given, because the whole branch sits
                        // inside the null check.
                        SessionDao.getInstance(context).updateSession(response.body());
                        callback.onResponse(response, retrofit);
                    }else{
                        callback.onFailure(new Exception());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
                Log.e(TAG, "checkEmail: Erro ao cadastrar usuário", t);
            }
        });
    }

}
