/*
 * Supplies the root bindings: the Application as Context and a single Retrofit client configured
 * for JSON and basic authentication. Every interactor in the feature modules is built on this one
 * Retrofit, so its converter, call adapter and authentication interceptor apply to all web-service
 * calls.
 */
package com.draveno.di;

import android.app.Application;
import android.content.Context;

import com.draveno.Constants;
import com.draveno.helpers.PreferencesHelper;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

@Module
public class AppModule {

    /**
     * Kept so provideContext can hand out the application-wide Context rather than a short-lived
     * Activity.
     */
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return application;
    }

    /**
     * PreferencesHelper is resolved by Dagger; it is read on every request, not once here, so a
     * later login takes effect without rebuilding Retrofit.
     */
    @Provides
    @Singleton
    Retrofit provideRetrofit(final PreferencesHelper preferencesHelper) {
        // JodaModule lets Jackson read DateTime fields; disabling the unknown-property check means
        // extra server fields are skipped instead of failing the whole response.
        ObjectMapper objectMapper = new ObjectMapper()
                .registerModule(new JodaModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Both values are read fresh per request from stored preferences.
                        String login = preferencesHelper.storedLogin();
                        String password = preferencesHelper.storedPassword();
                        // If either credential is missing the request goes out unchanged, with no
                        // Authorization header; this is the state before a login is stored.
                        if (login != null && password != null) {
                            // header() replaces any Authorization value already set on the
                            // request; Credentials.basic Base64-encodes "login:password" with the
                            // "Basic " prefix.
                            request = request.newBuilder()
                                    .header("Authorization", Credentials.basic(login, password))
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        // Retrofit resolves service paths against this base; a base URL that has a path must end
        // in a slash or the builder throws.
        return new Retrofit.Builder()
                .baseUrl(Constants.WEBSERVICES_URL)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
