/*
 * Keeps the current match room in memory and mirrors it as JSON in preferences under
 * "pref_room_cache", so a room can still be found after the in-memory copy is lost.
 * setCurrentMatchRoom writes both copies; getCurrentMatchRoom tries memory, then the preference
 * copy, and accepts either only when its room id matches. Each memory miss is reported through the
 * client callback's logException, and a miss in both places is reported a second time.
 */
package com.selrivio.sdk.client.multiplayer;

import android.content.Context;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.utils.PrefDao;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.google.gson.Gson;

public class MultiPlayerDataCache {

    private static MultiPlayerDataCache mInstance;

    private MatchRoom currentMatchRoom;

    public static MultiPlayerDataCache getInstance() {
        if (mInstance == null) {
            mInstance = new MultiPlayerDataCache();
        }
        return mInstance;
    }

    public MatchRoom getCurrentMatchRoom(Context context, String roomId) {
        if (currentMatchRoom != null && currentMatchRoom.getRoomId()
                .equals(roomId)) {
            return currentMatchRoom;
        }
        String inPref = PrefDao.getStringVal(context, "pref_room_cache");
        SelriVioSDK.getInstance().getClientCallback().logException(MultiPlayerDataCache.class.getSimpleName(),
                new Exception("InMemory MatchRoom NULL for roomId:" + roomId + ", inMemory:"
                        + (currentMatchRoom != null ? new Gson().toJson(currentMatchRoom) : "NULL") +
                        ", inPref:" + inPref));
        // Fall back to the room persisted in preferences
        if (SDKUiUtils.isNotEmpty(inPref)) {
            // A stored room belonging to an earlier match is rejected by the id check below, so
            // the lookup then returns null.
            MatchRoom roomInPref = new Gson().fromJson(inPref, MatchRoom.class);
            if (roomInPref != null && roomInPref.getRoomId()
                    .equals(roomId)) {
                return roomInPref;
            }
        }
        SelriVioSDK.getInstance().getClientCallback().logException(MultiPlayerDataCache.class.getSimpleName(),
                new Exception("MatchRoom NULL for roomId:" + roomId + ", inMemory:"
                        + (currentMatchRoom != null ? new Gson().toJson(currentMatchRoom) : "NULL") +
                        ", inPref:" + PrefDao.getStringVal(context, "pref_room_cache")));

        return null;
    }

    /**
     * Saving a null room stores the JSON text null, which Gson reads back as null, so later
     * preference lookups find nothing.
     */
    public void setCurrentMatchRoom(Context context, MatchRoom currentMatchRoom) {
        PrefDao.saveStringVal(context, "pref_room_cache",
                new Gson().toJson(currentMatchRoom));
        this.currentMatchRoom = currentMatchRoom;
    }
}
