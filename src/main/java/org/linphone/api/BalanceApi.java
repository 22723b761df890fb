package org.linphone.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Api Retrofit interface to handle request for balance api.
 */
public interface BalanceApi {
    /**
     * The username is sent as a query parameter, e.g. "...user/balance.php/?username=alice".
     */
    @GET("user/balance.php/")
    Observable<Balance> getBalance(@Query("username") String uname);
}
