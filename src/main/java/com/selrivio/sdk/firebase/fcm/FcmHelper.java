package com.selrivio.sdk.firebase.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.utils.PrefDao;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FcmHelper
{
	/**
	 * FCM token for this device
	 *
	 * @param context
	 * @return FCM token saved in preferences
	 */
	public static String fcmToken(Context context)
	{
		return PrefDao.getStringVal(context, "fcm_registration_token");
	}

	/**
	 * Save the FCM token and update it to SDK's user object if present.
	 *
	 * @param ctx   Application context
	 * @param token FCM token
	 */
	static void handleFCMToken(final Context ctx, String token)
	{
		try
		{
			// Read the old token before the save below overwrites it; otherwise the two tokens
			// would always compare equal.
			final String oldToken = fcmToken(ctx);

            boolean changed = false;
            // A null or empty token never counts as a change, so topic tracking is not reset.
            if(!TextUtils.isEmpty(token) && !token.equals(oldToken)){
                changed = true;
            }

			// Saving reg id to shared preferences
			PrefDao.saveStringVal(ctx, "fcm_registration_token", token);

			final User user = SelriVioSDK.getInstance().getUser();
			// This compares against the user's own token rather than the stored one. It saves
			// locally first, then updates the remote player record.
			if (user != null && token != null && !token.equals(user.getFcmToken()))
			{
				user.setFcmToken(token);
				SignInHelper.INSTANCE.saveUser(ctx, user);
				SDKRemoteDatabaseHelper.playerRecord(user.getUid()).set(user);
			}

            // Reset tracking
            if(changed){
                FcmTopicSyncManager.INSTANCE.resetForNewToken();
            }

		} catch (Exception e)
		{
			SDKLoggingHelper.logException(FcmHelper.class.getSimpleName(), e);
		}
	}

	public static void refreshFCMToken(Context context)
	{
		try
		{
			// Blanking the token first means the next non-empty token always counts as changed,
			// even if it is identical to the old one.
			PrefDao.saveStringVal(context, "fcm_registration_token",""); // clears out the stored token
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
			{
				@Override
				public void onComplete(Task<InstanceIdResult> task)
				{
					// On failure the stored token stays blank until a later token arrives.
					if (!task.isSuccessful())
					{
						SDKLoggingHelper.logException(FcmHelper.class.getSimpleName(), task.getException());
						return;
					}

					// Get new Instance ID token
					String token = task.getResult().getToken();
					handleFCMToken(context, token);
				}
			});
		} catch (Exception e)
		{
			SDKLoggingHelper.logException(FcmHelper.class.getSimpleName(), e);
		}
	}
}
