package com.torratec.counter.libs;

import android.os.Message;

/**
 * Handles one Handler command of SQZActivity; subclasses map each to its what in
 * onGetMessageHandlers.
 */
public interface SQZInterfaceMessageHandler {
    void onMessage(Message message);
}
