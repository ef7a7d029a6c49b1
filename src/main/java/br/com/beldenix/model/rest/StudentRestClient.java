package br.com.beldenix.model.rest;

import br.com.beldenix.model.entity.CheckEmailResponse;
import br.com.beldenix.model.entity.Session;
import br.com.beldenix.model.entity.Student;
import br.com.beldenix.model.entity.StudentState;
import br.com.beldenix.model.entity.Transaction;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Estudante
 */
public interface StudentRestClient {

    /**
     * Atualiza dados do estudante
     *
     * @param student dados do estudante
     */
    @PUT("api/student/mobile")
    Call<Student> updateStudent(@Body Student student, @Query("token") String token);

    /**
     * Realiza o cadastro do estudante
     *
     * @param student dados de cadastro
     */
    @POST("api/student/mobile")
    Call<Session> signUpStudent(@Body Student student);

    /**
     * Verifica se o e-mail está disponível para cadastro
     */
    @GET("api/student/email/available/{email}")
    Call<CheckEmailResponse> checkEmail(@Path("email") String email);

    /**
     * Retorna os dados do estudante de acordo com seu token
     *
     * @param token token da sessão do estudante
     */
    @GET("api/student/mobile")
    Call<Student> getStudent(@Query("token") String token);

    /**
     * Retorna o status do estudante de acordo com seu token
     *
     * @param token token da sessão do estudante
     */
    @GET("/api/training/state")
    Call<StudentState> getStudentState(@Query("token") String token);

    /**
     * Realiza o cadastro de uma transação
     *
     * @param transaction dados da transação
     * @param token token do usuário
     */
    @POST("api/payment/transaction")
    Call<JSONObject> submitTransaction(@Body Transaction transaction, @Query("token") String token);
}
