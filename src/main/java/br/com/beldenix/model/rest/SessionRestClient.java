package br.com.beldenix.model.rest;

import br.com.beldenix.model.entity.Session;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Sessão do usuário.
 */
public interface SessionRestClient {

    /**
     * Executa o login de email
     *
     * @param email email do usuário
     * @param password senha do usuário
     */
    @FormUrlEncoded
    @POST("api/session/login")
    Call<Session> doEmailLogin(@Field("email") String email, @Field("password") String password);

    /**
     * Executa o login de facebook
     *
     * @param accessToken token de acesso do usuário do facebook
     */
    @GET("api/session/login/facebook/{accessToken}")
    Call<Session> doFacebookLogin(@Path("accessToken") String accessToken);

    /**
     * Executa o logout
     *
     * @param token token de acesso do usuário
     */
    @GET("api/session/logout/{token}")
    Call<Session> doLogout(@Path("token") String token);

}
