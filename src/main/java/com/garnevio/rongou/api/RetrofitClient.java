/*
 * Holds one ApiService built by Retrofit behind a lazily created shared instance, backed by an
 * OkHttp client with fixed timeouts.
 */
package com.garnevio.rongou.api;

import com.garnevio.rongou.App;
import com.garnevio.rongou.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for ApiService; the base URL is the string resource base_url.
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final ApiService apiService;

    /**
     * Synchronized, so two threads cannot both see null and build two clients; the first call
     * needs App.onCreate to have run, because the constructor reads the base URL through
     * App.getContext.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public RetrofitClient() {
        // The client waits 15 seconds to connect and 30 seconds for each read and each write.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL that does not end with '/', so the string resource must end
        // that way; Gson turns bodies into the bean classes, and the RxJava 3 adapter lets
        // ApiService methods return reactive types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public ApiService apiService() {
        return apiService;
    }
}
