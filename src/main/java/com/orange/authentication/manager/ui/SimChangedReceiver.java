/*
 * Refreshes the account list in AuthenticationUI whenever a broadcast carrying the
 * connectivity-change action arrives; broadcasts with any other action are ignored.
 */
package com.orange.authentication.manager.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.util.Set;

public class SimChangedReceiver extends BroadcastReceiver {

    private void dumpIntent(Intent i){
        Bundle bundle = i.getExtras();
        StringBuilder sb = new StringBuilder();
        if (bundle != null)
        {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Each extra is written as key:value followed by \n\r and printed at once; the
                // builder is then replaced, so each printed line holds a single entry.
                sb.append(key).append(":").append(bundle.get(key)).append("\n\r");
                System.out.println(sb);
                sb = new StringBuilder();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);



        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            AuthenticationUI.refreshAccountList();
        }
    }
}
