/*
 * Hosts the bump detector in a bound Android service and carries messages between it and the bound
 * client through a pair of Messengers. onCreate starts a dedicated HandlerThread first, because
 * both the GoogleApiLocationManager and the BumpsDetector are given its Looper, and sensor
 * callbacks are delivered on that thread. Outgoing requests leave through sendMessage to the
 * client's Messenger, and replies with what 1 arrive at MessageHandler and become a labelData
 * call. onDestroy shuts down the detector before stopping the thread, so listeners are
 * unregistered while their looper still runs.
 */
package com.brilabex.aura.bumps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class BumpsDetectorService extends Service implements BumpsServiceInterface{
    private Messenger mMyMessenger;
    private Messenger mFragmentMessenger;

    private Looper mLooper;
    private HandlerThread mHandlerThread;
    private BumpsDetector mBumpsDetector;

    @Override
    public void onCreate() {
        super.onCreate();

        // MessageHandler is built with no Looper argument, so it is tied to the thread running
        // onCreate, the main thread, and not to the HandlerThread started next.
        mMyMessenger = new Messenger(new MessageHandler());
        startHandler();
        final BumpsLocator bumpsLocator = new BumpsLocator();
        final GoogleApiLocationManager googleApiLocationManager = new GoogleApiLocationManager (this, mLooper, bumpsLocator);
        mBumpsDetector = new BumpsDetector(this, googleApiLocationManager, mHandlerThread.getLooper(), bumpsLocator);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The client's Messenger arrives as the MESSENGER extra of the bind Intent; sendMessage
        // depends on it, and mFragmentMessenger stays null until a bind carrying that extra
        // occurs.
        if (intent.hasExtra("MESSENGER")) {
            mFragmentMessenger = (Messenger) intent.getExtras().get("MESSENGER");
        }
        return mMyMessenger != null ? mMyMessenger.getBinder() : null;
    }

    @Override
    public void onDestroy() {
        mBumpsDetector.onDestroy();
        stopHandler();
        super.onDestroy();
    }

    public void sendMessage(Bundle messageBundle, int action) {
        final Message msgObj = Message.obtain(null, action);
        msgObj.setData(messageBundle);
        // A RemoteException, for example when the client's process has gone, is only printed, and
        // the message is lost.
        try {
            mFragmentMessenger.send(msgObj);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: //receiving label information
                    // Reads the same key names that BumpsDetector.openDialog uses, plus the label
                    // and its time; a missing key reads as 0.
                    final long bumpTimestamp = msg.getData().getLong("BUMP TIMESTAMP");
                    final long labelTimestamp = msg.getData().getLong("LABEL TIMESTAMP");
                    final int bumpID = msg.getData().getInt("BUMP ID");
                    final int bumpLabel = msg.getData().getInt("BUMP LABEL");
                    mBumpsDetector.labelData(bumpLabel, bumpID, bumpTimestamp, labelTimestamp);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private void startHandler() {
        mHandlerThread = new HandlerThread("BumpsDetectorService[computing]");
        mHandlerThread.start();
        mLooper = mHandlerThread.getLooper();
    }

    /**
     * Expects startHandler to have run, because mLooper is dereferenced without a null check.
     */
    private void stopHandler() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.interrupt();
            mHandlerThread.quit();
        }
        mLooper.quit();
        mLooper = null;
        mHandlerThread = null;
    }
}
