/*
 * Carries the amount as the text the server sent, unparsed.
 */
package org.linphone.api;

/**
 * JSON body of the balance api, e.g. {"balance": "12.50"}.
 */
public class Balance {
    private String balance;

    public String getBalance() {
        return balance;
    }
}
