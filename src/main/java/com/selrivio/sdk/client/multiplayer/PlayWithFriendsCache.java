/*
 * Holds PlayerInfo for friends keyed by uid, in a map created on the first add and dropped
 * entirely by clearCache, and trims PlayerDao's recent-player list to a remotely configured limit.
 */
package com.selrivio.sdk.client.multiplayer;

import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayWithFriendsCache {
    private Map<String, PlayerInfo> playerInfoMap;
    private static PlayWithFriendsCache mInstance;

    public static PlayWithFriendsCache getInstance() {
        if (mInstance == null) {
            mInstance = new PlayWithFriendsCache();
        }
        return mInstance;
    }

    public void addPlayerInfo(PlayerInfo playerInfo) {
        if (playerInfoMap == null) {
            playerInfoMap = new HashMap<>();
        }
        // A second entry with the same uid replaces the first.
        playerInfoMap.put(playerInfo.getUid(), playerInfo);
    }

    public void clearCache() {
        playerInfoMap = null;
    }

    public PlayerInfo getPlayerInfo(String uid) {
        if (playerInfoMap != null) {
            return playerInfoMap.get(uid);
        }
        return null;
    }

    /**
     * Keeps PlayerDao's order and returns a new list of at most maxLimit entries; with 10 stored
     * players and a limit of 5 it holds the first five, and a limit of 0 or below gives an empty
     * list.
     */
    public List<RecentPlayerInfo> recentPlayerList() {
        List<RecentPlayerInfo> recentPlayers = PlayerDao.recentPlayerInfoList();
        List<RecentPlayerInfo> recentPlayersToShow = new ArrayList<>();
        if (!recentPlayers.isEmpty()) {
            int maxLimit = SDKRemoteConfigHelper.recentPlayersMaxLimit();
            int count = 0;
            for(RecentPlayerInfo recentPlayerInfo : recentPlayers) {
                if (count >= maxLimit) {
                    break;
                } else {
                    count++;
                    recentPlayersToShow.add(recentPlayerInfo);
                }
            }
        }
        return recentPlayersToShow;
    }
}
