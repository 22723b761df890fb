/*
 * Central place for the app's web endpoints: fixed page addresses handed out by static getters,
 * plus Retrofit clients for the balance and call-rate services. Both clients are built lazily on
 * first use and cached in static fields, with the RxJava2 call adapter and the Gson converter, so
 * calls return Observables of parsed objects. They share one logging interceptor and the same base
 * address, which the "api.base.url" system property can replace. getCallRate trims the number
 * before it becomes a query parameter.
 */
package org.linphone.api;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class provide implementation for making request for apis and
 * generate any url need in the whole application
 */
public class ApiRequester {
    /**
     * The single instance handed out by instance(); it holds no state of its own, since both
     * clients are static.
     */
    private static ApiRequester INSTANCE = null;

    //base url
    public static final String BASE_URL = System.getProperty("api.base.url", "https://www.voip-provider.example/app/api/");
    public static final String BASE_URL_BALANCE = "https://www.voip-provider.example/app/api/user/balance.php";

    private static Retrofit retrofitBalance, retrofitCallRates;
    /**
     * One interceptor shared by both OkHttp clients, created once when the class loads.
     */
    private static final HttpLoggingInterceptor httpLogger = newHttpLoggingInterceptor();

    //url
    private static final String BUY_CREDIT_URL = "https://www.voip-provider.example/app/";
    private static final String FORGOT_PASSWORD_URL = "https://www.voip-provider.example/app/";
    private static final String FORGOT_USERNAME_URL = "https://www.voip-provider.example/app/";
    private static final String NEW_USER_URL = "https://www.voip-provider.example/app/";
    private static final String PRIVACY_POLICY_URL =  "https://www.voip-provider.example/app/";
    private static final String RATES_URL = "https://www.voip-provider.example/app/";
    private static final String SIGNUP_URL = "https://www.voip-provider.example/app/sign_up/index.php";
    private static final String SUPPORT_URL = "https://www.voip-provider.example/app/support.php";
    private static final String CALL_RATE_URL = "https://www.voip-provider.example/rates/api/";

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ApiRequester instance(){
        if (INSTANCE == null){
            synchronized (ApiRequester.class){
                INSTANCE = new ApiRequester();
            }
        }
        return INSTANCE;
    }
    private ApiRequester(){

    }

    private static HttpLoggingInterceptor newHttpLoggingInterceptor(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY is the most detailed level, logging headers and full request and response bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    private static Retrofit retrofitBalanceInstance(){
        if (retrofitBalance == null){
            synchronized (ApiRequester.class){
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(httpLogger).build();
                // Retrofit resolves interface paths against the base URL, so the default
                // "…/app/api/" plus "user/balance.php/" gives "…/app/api/user/balance.php/";
                // Retrofit also rejects a base URL that does not end in "/".
                retrofitBalance = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        }
        return retrofitBalance;
    }

    private static Retrofit retrofitCallRateInstance(){
        if (retrofitCallRates == null){
            synchronized (ApiRequester.class){
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(httpLogger).build();
                // Built on BASE_URL too, so CallRateApi's "rates/cost.php" resolves to
                // "…/app/api/rates/cost.php" with the default base.
                retrofitCallRates = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        }
        return retrofitCallRates;
    }


    /**
     * Make a balance request, the requester should expect on response {@link Balance}
     */
    public Observable<Balance>getBalance(String username){
        // Retrofit Observables are cold, so the request is sent only when a caller subscribes.
        return retrofitBalanceInstance().create(BalanceApi.class)
                .getBalance(username);
    }



    /**
     *  This method requests the call cost and expects to receive a response
     *  of type {@link CallRate}
     * @param userNumber number or sip address; it is reduced to the digits
     *                 between a leading "+" or "sip:" and the "@"
     */
    public Observable<CallRate>getCallRate(String userNumber){
        CallRateApi callRateApi = retrofitCallRateInstance()
                .create(CallRateApi.class);

        //filtering the number so it suits the url requirement
        if (userNumber != null){
            // The text after a "+" is kept first, then the text after "sip:", then the text before
            // "@"; for example "sip:+4412345@host" becomes "4412345", and "sip:alice@host" becomes
            // "alice". A null number is passed on without filtering.
            int indexPlus = userNumber.indexOf("+");
            if (indexPlus != -1) userNumber = userNumber.substring(indexPlus+1);
            int indexSip = userNumber.indexOf("sip:");
            if (indexSip != -1) userNumber = userNumber.substring(indexSip + 4);
            int indexAt = userNumber.indexOf("@");
            if (indexAt != -1) userNumber = userNumber.substring(0, indexAt);
        }
        return callRateApi.getCallRate(userNumber);
    }

    /**
     * These getters return fixed addresses that other screens open, for example the privacy policy
     * link in GetStartedActivity; several point to the same page.
     */
    public static String getBuyCreditUrl() {
        return BUY_CREDIT_URL;
    }

    public static String getForgotPasswordUrl() {
        return FORGOT_PASSWORD_URL;
    }

    public static String getNewUserUrl() {
        return NEW_USER_URL;
    }

    public static String getPrivacyPolicyUrl() {
        return PRIVACY_POLICY_URL;
    }

    public static String getRatesUrl() {
        return RATES_URL;
    }

    public static String getSignupUrl() {
        return SIGNUP_URL;
    }

    public static String getSupportUrl() {
        return SUPPORT_URL;
    }
}
