/*
 * Answers native calls by event id: "getChannelId" returns the channel string, ids known to
 * AdvEvent are dispatched to it, and every other case returns an empty string.
 */
package com.mivelio.connect;

import android.util.Log;

import com.mivelio.connect.adv.AdvEvent;

public class Event {

    public static String SendEventToNative(String eventId, String eventData) {


        Log.i("Unity", String.format("SendEventToNative eventId: %s  eventData: %s", eventId, eventData));

        if("getChannelId".equals(eventId)){
            return AdvEvent.getInstance().getChannelId();
        }

        if(AdvEvent.getInstance().hasEventId(eventId)){
            AdvEvent.getInstance().distributeEvent(eventId,eventData);
        }

        return "";
    }
}
