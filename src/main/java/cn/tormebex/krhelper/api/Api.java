/*
 * Builds the single ApiService on first use. Gson parses each JSON reply into a bean, and RxJava 2
 * returns each call as a Flowable.
 */
package cn.tormebex.krhelper.api;

import cn.tormebex.krhelper.KrHelperApplication;
import cn.tormebex.krhelper.R;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit service of the server whose address is the app's setting api_base_url.
 */
public class Api {
    private static ApiService service;

    /**
     * synchronized, so two threads asking at once still build only one service. The base URL comes
     * from the Application's resources, so the Application's onCreate must have run first.
     * Retrofit rejects a base URL that does not end in '/'.
     */
    public static synchronized ApiService getDefault() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(KrHelperApplication.getInstance().getString(R.string.api_base_url))
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
