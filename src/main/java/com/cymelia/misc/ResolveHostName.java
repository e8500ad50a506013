/*
 * Resolves a host name or address literal to an IP address string as an ExecutorTask whose first
 * parameter is the name. Each run makes exactly one listener call on the thread running it:
 * success with the address, or error with the message given to the constructor.
 */
package com.cymelia.misc;

import android.util.Log;

import com.cymelia.printservice.ExecutorTask;

import java.net.InetAddress;

public class ResolveHostName extends ExecutorTask {

    private final String mCommErrorMessage;
    private final HostNameResponseListener  mHostNameResponseListener;

    public ResolveHostName(String commErrorMessage , HostNameResponseListener mHostNameResponseListener) {
        this.mCommErrorMessage = commErrorMessage;
        this.mHostNameResponseListener = mHostNameResponseListener;
    }

    @Override
    public void run(Object... params) {

        String results = null;

        try {
            // params[0] must be a String; a missing or non-String argument throws here and takes
            // the error path.
            InetAddress ia = InetAddress.getByName((String)params[0]);
            results = ia.getHostAddress();

        } catch (Exception e) {

            // Log the error then proceed
            Log.e("RESOLVE_DNS", "doInBackground: ", e);

        }
        if (results != null) {
            mHostNameResponseListener.onHostNameSuccess(results);
        } else {
            // The exception itself is not passed on, only the fixed message.
            mHostNameResponseListener.onHostNameError(mCommErrorMessage);
        }
    }

    public interface HostNameResponseListener {
        void onHostNameSuccess(String IpAddress);
        void onHostNameError(String error);
    }


}
