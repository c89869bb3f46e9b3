/*
 * Reports whether an active network is connected or still connecting, and shows a TastyToast error
 * when it is not. Any exception is printed and the method returns false.
 */
package com.belsavia.banyan.simtaerp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sdsmdg.tastytoast.TastyToast;

public class CheckServiceProvider {

    public static boolean IsNetworkAvailable(Context context) {
        // this function checks network availability 
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a link that is still being set up, so true does
            // not mean data can flow yet.
            if (cm != null && activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting()) {
                isNetworkAvailable = true;
            }

            else{
                TastyToast.makeText(context, "Network is Not Available", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNetworkAvailable;
    }
}
