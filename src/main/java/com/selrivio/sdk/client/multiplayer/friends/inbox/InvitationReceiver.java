package com.selrivio.sdk.client.multiplayer.friends.inbox;

/**
 * Holds the invitation callback of the screen in the foreground, so an invitation push reaches
 * that screen directly; with none registered the push becomes an inbox notification.
 */
public class InvitationReceiver {
    private InvitationCallback invitationCallback;

    /**
     * Drops any callback left by an earlier screen.
     */
    public void resetListener() {
        invitationCallback = null;
    }

    /**
     * The last registered callback replaces the previous one.
     */
    public void registerInvitationCallback(InvitationCallback callback) {
        invitationCallback = callback;
    }

    /**
     * Only the callback now registered is removed; another screen's callback stays.
     */
    public void unregisterInvitationCallback(InvitationCallback callback) {
        if (invitationCallback == callback) {
            invitationCallback = null;
        }
    }

    public InvitationCallback getInvitationCallback() {
        return invitationCallback;
    }
}
