package com.selrivio.sdk.client.multiplayer.friends.inbox;

import com.selrivio.sdk.entity.PushNotification;

/**
 * Receives an online invitation push while a screen has registered itself with
 * InvitationReceiver; callers pass lambdas.
 */
public interface InvitationCallback {
    void onInvitationReceived(PushNotification notification);
}
