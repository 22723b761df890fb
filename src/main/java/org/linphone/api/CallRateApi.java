/*
 * Retrofit interface for call cost: one GET to "rates/cost.php" with the number sent as
 * "destination".
 */
package org.linphone.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CallRateApi {

    @GET("rates/cost.php")
    Observable<CallRate>getCallRate(@Query("destination") String userNumber);
}
