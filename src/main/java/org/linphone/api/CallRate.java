/*
 * Carries the rate as the text the server sent, unparsed, keeping every digit.
 */
package org.linphone.api;

/**
 * JSON body of the call rate api, e.g. {"rate": "0.0200"}.
 */
public class CallRate {
    private String rate;

    public String getRate() {
        return rate;
    }
}
