/*
 * Logs the action of every broadcast it receives and does nothing else; an intent without an
 * action makes requireNonNull throw.
 */
package arz.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Objects;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("-------------------", Objects.requireNonNull(intent.getAction()));
    }

}
