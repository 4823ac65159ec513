// Stand-in for the RongCloud IM library's PushReceiver (io.rong.imlib.push), written from the app's calls.
package io.rong.imlib.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push alarms. A version sync is handed to the app's CommandService; connect and
 * heartbeat alarms need a push server, which is not reachable here, so they are dropped.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushConst.ACTION_SYNC_VERSION.equals(intent.getAction())) {
            Intent command = new Intent(context, CommandService.class);
            command.setAction(PushConst.ACTION_SYNC_VERSION);
            context.startService(command);
        }
    }
}
