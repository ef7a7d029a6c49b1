package br.com.beldenix.model.rest;

import br.com.beldenix.model.entity.GeneratedTrainings;
import br.com.beldenix.model.entity.Training;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Treinamentos
 */
public interface TrainingRestClient {

    /**
     * Gera novo treinamento de um estudante
     *
     * @param token token do estudante
     */
    @POST("api/training/generate")
    @Headers("Content-Type:application/json")
    Call<Training> generateTraining(@Query("token") String token);

    /**
     * Gera novo treinamento gratuito de um estudante
     *
     * @param token token do estudante
     */
    @POST("api/training/generate/free")
    @Headers("Content-Type:application/json")
    Call<Training> generateFreeTraining(@Query("token") String token);

    /**
     * Recupera os treinamentos de acordo com o token do estudante
     *
     * @param token token do estudante
     */
    @GET("api/training/generated/list")
    Call<GeneratedTrainings> getTrainings(@Query("token") String token);

    /**
     * Recupera o treinamento de acordo com o token do estudante
     *
     * @param trainingId id do treinamento
     * @param token token do estudante
     */
    @GET("api/training/generated/{trainingId}")
    Call<Training> getTraining(@Query("token") String token, @Path("trainingId") int trainingId);

}
