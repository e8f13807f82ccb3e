/*
 * Receives Firebase Cloud Messaging data payloads and new registration tokens for the SDK. A
 * payload with a message key is parsed as a PushNotification. It is either shown as an inbox
 * notification or, for online play invitations, handed to the app's invitation callback. A payload
 * with a content key goes to the push messaging handler, and new tokens go to FcmHelper to be
 * saved.
 */
package com.selrivio.sdk.firebase.fcm;

import android.util.Log;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.PushNotification;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.notification.NotificationUtils;
import com.selrivio.sdk.utils.SDKConstants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Objects;

public class SDKFirebaseMessagingService extends FirebaseMessagingService
{

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Log.e(SDKFirebaseMessagingService.class.getSimpleName(), "From: " + remoteMessage.getFrom());

		Map<String, String> data = remoteMessage.getData();

		// A message key wins when both keys are present, because content is only checked in the
		// else branch. A payload with neither key is ignored.
		if (data.containsKey("message"))
		{
			PushNotification pn = new Gson().fromJson(
					data.get("message"),
					PushNotification.class
			);

			// Gson returns null for null or empty JSON text, so such payloads are skipped here.
			if (pn != null)
			{
				if (pn.getNotificationId() != SDKConstants.ONLINE_PLAY_INVITATION_NOTIFICATION_ID) //-999 is for real time invite
				{
					SDKAnalyticsCommon.sendCustomEvent("NotificationReceived", "FirebaseNotification", "FirebaseNotification", "FirebaseNotification");
					NotificationUtils.createInboxNotification(this, pn);
				} else
				{
					// The analytics label stays nullUser when no one is signed in. It can be null
					// when the signed-in user has no email.
					String emailId = "nullUser";
					final User user = SelriVioSDK.getInstance().getUser();

					if (user != null)
					{
						emailId = user.getEmailId();
					}

					// An invitation whose extras give the current user's own uid as my_uid is
					// dropped with no notification and no analytics event.
					if (pn.getExtras() != null && user != null && Objects.equals(pn.getExtras().get("my_uid"), user.getUid()))
					{
						return;
					}

					// When an invitation callback is set, the running app gets the invitation
					// directly. Otherwise it becomes an inbox notification. The event's action,
					// AppOpen or Background, records which path ran.
					if (SelriVioSDK.getInstance().invitationReceiver().getInvitationCallback() != null)
					{
						SelriVioSDK.getInstance().invitationReceiver().getInvitationCallback().onInvitationReceived(pn);
						SDKAnalyticsCommon.sendCustomEvent("NotificationReceived", "OnlineInviteNotification", "AppOpen", emailId);
					} else
					{
						NotificationUtils.createInboxNotification(this, pn);
						SDKAnalyticsCommon.sendCustomEvent("NotificationReceived", "OnlineInviteNotification", "Background", emailId);
					}

				}
			}

		} else if (data.containsKey("content"))
		{
			SDKFirebasePushMessaging.INSTANCE.handlePushNotification(remoteMessage.getFrom(), data.get("content"));
		}
	}

	@Override
	public void onNewToken(String token)
	{
		Log.e(SDKFirebaseMessagingService.class.getSimpleName(), "Refreshed token: " + token);

		FcmHelper.handleFCMToken(this, token);
	}

}
