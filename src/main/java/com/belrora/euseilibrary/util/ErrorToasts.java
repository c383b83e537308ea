/*
 * Turns the numeric error codes used by the billing, ranking and background music code into short
 * user-facing messages and shows them as toasts. Callers pass an Activity and one of the
 * constants, and showErrorToast picks the text and posts the toast to the activity's UI thread.
 * Codes are grouped by thousands: 2001 to 2012 for billing, 3001 to 3002 for ranking, 4001 to 4003
 * for music.
 */
package com.belrora.euseilibrary.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * All errors shown for messages that the user
 * needs to see, like network issues.
 */

public class ErrorToasts {

    // BILLING ERROR CODES
    public static final int ERROR_FAIL_TO_GET_PRODUCTS = 2001;
    /**
     * Values within a group are consecutive, so a new billing code would take 2013; a number
     * reused from another group would pick up that group's message in showErrorToast.
     */
    public static final int ERROR_GET_PRODUCTS_WRONG_RESPONSE = 2002;
    public static final int ERROR_GET_PRODUCTS_FAIL_TO_LIST = 2003;
    public static final int ERROR_GET_PRODUCTS_ERROR_PARSING = 2004;
    public static final int ERROR_BUY_INTENT_WRONG_RESPONSE = 2005;
    public static final int ERROR_BUY_INTENT_FAIL_TO_PARSE_DATA = 2006;
    public static final int ERROR_BILLING_GOOGLE_ERROR = 2007;
    public static final int ERROR_BILLING_NOT_CONNECTED = 2008;
    public static final int ERROR_BILLING_REMOTE_EXCEPTION = 2009;
    public static final int ERROR_BILLING_SEND_EXCEPTION = 2010;
    public static final int ERROR_BILLING_UNKNOWN = 2011;
    public static final int ERROR_CONSUME_NOT_CONNECTED_GPLAY = 2012;

    // RANKING ERROR CODES
    public static final int ERROR_RANKING_IO = 3001;
    public static final int ERROR_RANKING_NULL_RESPONSE = 3002;

    // BACKGROUND MUSIC ERROR CODES
    public static final int ERROR_PLAY_MUSIC_IO_EXCEPTION = 4001;
    public static final int ERROR_PLAY_STATE_ILLEGAL_ARGUMENT = 4002;
    public static final int ERROR_PLAY_SECURITY_EXCEPTION = 4003;


    public static void showError(Context context, int error) {
    }

//    show error toast on errors that the user cares about (network-related ones and whatnot)
    public static void showErrorToast(Activity activity, int error) {
        showError(activity, error);

        // This default stays only for an int that matches none of the cases, for example 9999;
        // every constant defined above has its own case below.
        String errorText = "unknown error";
        // Order of the cases does not matter since each one ends with break; a new constant needs
        // its own case here or it falls back to "unknown error".
        switch(error) {
            case ERROR_FAIL_TO_GET_PRODUCTS:
                errorText = "Connection error (1). Try again later";
                break;
            case ERROR_GET_PRODUCTS_WRONG_RESPONSE:
                errorText = "Connection error (2). Try again later";
                break;
            case ERROR_RANKING_NULL_RESPONSE:
                errorText = "Server Error. Null response for friends";
                break;
            case ERROR_PLAY_MUSIC_IO_EXCEPTION:
                errorText = "Error playing the music. Could not read the file. IOException";
                break;
            case ERROR_PLAY_STATE_ILLEGAL_ARGUMENT:
                errorText = "Error playing the music. Could not read the file. IllegalStateException";
                break;
            case ERROR_PLAY_SECURITY_EXCEPTION:
                errorText = "Error playing the music. Could not read the file. SecurityException";
                break;
            case ERROR_BUY_INTENT_WRONG_RESPONSE:
                errorText = "Wrong response from google server";
                break;
            case ERROR_GET_PRODUCTS_FAIL_TO_LIST:
                errorText = "Error fetching the products";
                break;
            case ERROR_GET_PRODUCTS_ERROR_PARSING:
                errorText = "Error listing the products";
                break;
            case ERROR_RANKING_IO:
                errorText = "Error syncing ranking";
                break;
            case ERROR_BILLING_REMOTE_EXCEPTION:
                errorText = "Error: RemoteException";
                break;
            case ERROR_BUY_INTENT_FAIL_TO_PARSE_DATA:
                errorText = "Fail to parse purchased data";
                break;
            case ERROR_BILLING_GOOGLE_ERROR:
                errorText = "Fail. Google server error";
                break;
            case ERROR_BILLING_NOT_CONNECTED:
                errorText = "Fail. Not connected";
                break;
            case ERROR_BILLING_SEND_EXCEPTION:
                errorText = "Error: SendIntentException";
                break;
            case ERROR_BILLING_UNKNOWN:
                errorText = "Error: unknown exception";
                break;
            case ERROR_CONSUME_NOT_CONNECTED_GPLAY:
                errorText = "Error: Not connected to the Google Play Store";
                break;
        }

        // The anonymous Runnable can only capture effectively final locals, and errorText is
        // reassigned in the switch, so its final value is copied here.
        final String text = errorText;

        // Callers such as network or billing callbacks may run on background threads, and a Toast
        // has to be created on a thread with a Looper, so creation is posted to the UI thread. If
        // the caller is already on the UI thread, runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable () {
            @Override
            public void run() {
                // LENGTH_SHORT keeps the message brief; repeated errors queue up as separate
                // toasts.
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
