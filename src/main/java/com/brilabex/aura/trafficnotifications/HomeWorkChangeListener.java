/*
 * Keeps the traffic alarms in step with changes to the home and work places. The constructor
 * subscribes the instance to map memo events and stop unsubscribes it, so stop must be called
 * before the instance is dropped. Adding a place arms the alarm for the trip that ends there.
 * Removing a place erases its stored coordinates and cancels that alarm, while parking, favourite
 * and generic removal events are ignored.
 */
package com.brilabex.aura.trafficnotifications;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.MemoListener;
import com.brilabex.aura.map.data.MemoItem;

public class HomeWorkChangeListener implements MemoListener {

    private final Context mContext;

    public HomeWorkChangeListener( Context context) {
        this.mContext = context;
        MapEventsReceiver.registerMemoListener(this);
    }

    public void stop() {
        MapEventsReceiver.unregisterMemoListener(this);
    }

    @Override
    public void onMemoRemoved(Integer widgetItemId) {

    }

    @Override
    public void onAddHome(LongPosition p, String address) {
        // A new home is the destination of the work-to-home trip, so that alarm is armed here;
        // setAlarm schedules it only when the feature, the user's switch and a known home all
        // allow it.
        TrafficAlarmReciever.setAlarm(mContext, TrafficNotificationService.ACTION_TRAFFIC_WORK_TO_HOME);
    }

    @Override
    public void onAddWork(LongPosition p, String address) {
        TrafficAlarmReciever.setAlarm(mContext, TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK);
    }

    @Override
    public void onAddParkingLocation(LongPosition p, String address) {

    }

    @Override
    public void onAddFavorite(LongPosition p, String address) {

    }

    @Override
    public void onRemoveHome() {
        TrafficAlarmReciever.updateMemo(mContext, MemoItem.EMemoType.memoHome,
                TrafficAlarmReciever.EMemoOperation.DELETE);
        TrafficAlarmReciever.cancelAlarm(mContext,
                TrafficNotificationService.ACTION_TRAFFIC_WORK_TO_HOME);

    }

    @Override
    public void onRemoveWork() {
        // Stored coordinates are deleted as well as the alarm cancelled, so a later setAlarm finds
        // the work place unknown unless the map still has it.
        TrafficAlarmReciever.updateMemo(mContext, MemoItem.EMemoType.memoWork,
                TrafficAlarmReciever.EMemoOperation.DELETE);
        TrafficAlarmReciever.cancelAlarm(mContext,
                TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK);

    }
}
