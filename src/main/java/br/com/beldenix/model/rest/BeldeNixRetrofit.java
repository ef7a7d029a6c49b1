/*
 * Builds one shared Retrofit instance on first use and hands out implementations of the REST
 * interfaces from it. getInstance fixes the base URL and creates the adapter only once, so every
 * service made later shares the same base URL and Gson setup.
 */
package br.com.beldenix.model.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class BeldeNixRetrofit {

    private static final String TAG = BeldeNixRetrofit.class.getSimpleName();

    private static final String HOST_CASA = "http://192.168.25.117:8080/";
    private static final String HOST_RECORD = "http://10.110.60.124:8080/";
    private static final String HOST_PROD = "https://fitness-api.example/";

    private static BeldeNixRetrofit instance;

    private Retrofit restAdapter;
    private String urlBase;

    private BeldeNixRetrofit() {
        // Construtor privado
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized BeldeNixRetrofit getInstance(Context context) {
        if (instance == null) {
            instance = new BeldeNixRetrofit();
            // The base URL comes from the beldenix.api.url system property when it is set,
            // otherwise from HOST_PROD. It is read only on the first call, so later changes to the
            // property have no effect.
            instance.urlBase = System.getProperty("beldenix.api.url", HOST_PROD);
            instance.restAdapter = instance.getRetrofit();
        }
        return instance;
    }

    private Retrofit getRetrofit() {

        // Responses are decoded with a Gson that has ItemTypeAdapterFactory registered.
        final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory()).create();

        return new Retrofit.Builder()
                .baseUrl(urlBase)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Each call asks Retrofit for a new proxy of the given interface, such as SessionRestClient,
     * and its relative paths resolve against urlBase.
     */
    public <T> T getRestService(Class<T> serviceClass) {
        return restAdapter.create(serviceClass);
    }
}
