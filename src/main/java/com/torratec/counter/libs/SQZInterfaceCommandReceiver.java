package com.torratec.counter.libs;

import android.content.Context;
import android.content.Intent;

/**
 * Receives one local broadcast action of SQZActivity; subclasses map each to its action in
 * onGetLocalBroadcastReceivers.
 */
public interface SQZInterfaceCommandReceiver {
    void onCommandReceived(Context context, Intent intent);
}
