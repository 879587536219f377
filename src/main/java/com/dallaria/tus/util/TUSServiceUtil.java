package com.dallaria.tus.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TUSServiceUtil {
    /**
     * The API's address is the system property tus.api.url; without it, the TUS API stand-in on
     * this machine.
     */
    private static final String DEFAULT_URL = "http://localhost:8080/";
    private static TUSService tusService;
    private static String tusServiceUrl;

    /**
     * Built again only when the address changes. Callbacks run on the main thread, where the
     * screens handle them.
     */
    public static TUSService getTUSService() {
        String url = System.getProperty("tus.api.url", DEFAULT_URL);
        if (tusService == null || !url.equals(tusServiceUrl)) {
            tusService = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(TUSService.class);
            tusServiceUrl = url;
        }
        return tusService;
    }
}
