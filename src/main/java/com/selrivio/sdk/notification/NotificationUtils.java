/*
 * Turns one PushNotification into an inbox-style system notification and posts it. Its supported
 * extras are copied into a Bundle, the client callback turns the push and Bundle into a back
 * stack, and that stack becomes the PendingIntent for both the body tap and the optional action
 * button. On Android 8.0 and later a channel and its group are registered on each call, named by
 * the Client for the SDKNotificationChannel picked from the push. Any exception along the way is
 * logged and the push is dropped without a notification.
 */
package com.selrivio.sdk.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.R;
import com.selrivio.sdk.entity.Client;
import com.selrivio.sdk.entity.PushNotification;
import com.selrivio.sdk.firebase.fcm.NotificationChannelGroupGuard;
import com.selrivio.sdk.firebase.fcm.NotificationChannelGroupHelper;
import com.selrivio.sdk.firebase.fcm.NotificationChannelGuard;
import com.selrivio.sdk.firebase.fcm.NotificationChannelHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKUiUtils;

public class NotificationUtils {
    /**
     * Used both as the PendingIntent request code and as the notification ID, so each new push
     * replaces the one already shown and refreshes the same PendingIntent rather than adding
     * another. It is public and not final, so any code can change it before the next call.
     */
    public static int NOTIFICATION_REQUEST_CODE = 999;

    public static void createInboxNotification(Context context, PushNotification pushNotification) {
        try {
            Client client = SelriVioSDK.getInstance().getClient();
            Bundle extras = new Bundle();

            // copy supported extra values into the bundle passed to the deeplink parser
            if (pushNotification.getExtras() != null) {
                // Only String, Integer, Long, Double and Float values carry over; values of any
                // other type are skipped, so the deeplink parser never sees them.
                for (String key : pushNotification.getExtras().keySet()) {
                    Object value = pushNotification.getExtras().get(key);
                    if (value instanceof String) {
                        extras.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        extras.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        extras.putLong(key, (Long) value);
                    } else if (value instanceof Double) {
                        extras.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        extras.putFloat(key, (Float) value);
                    }
                }
            }
            // The back stack comes from the client; if it were null, the next call would throw and
            // the catch below would log it with nothing posted.
            TaskStackBuilder stackBuilder = SelriVioSDK.getInstance().getClientCallback().parseDeeplink(pushNotification, extras);
            int requestID = NOTIFICATION_REQUEST_CODE;
            // FLAG_IMMUTABLE gives the explicit mutability Android 12 and later require;
            // FLAG_UPDATE_CURRENT swaps in the new extras on the PendingIntent already registered
            // under the same request code.
            int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent deeplinkIntent = stackBuilder.getPendingIntent(requestID, intentFlags);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // valueOf throws for a channel id that names no constant, or for null, which ends the
            // method in the catch below.
            SDKNotificationChannel sdkNotificationChannel = SDKNotificationChannel.valueOf(pushNotification.getChannelId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelGuard.check();
                NotificationChannel notificationChannel = NotificationChannelHelper.createNotificationChannel(
                        client.notificationChannelId(sdkNotificationChannel),
                        client.notificationChannelName(sdkNotificationChannel),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(client.notificationChannelDescription(sdkNotificationChannel));
                // The channel gets the group's id before either is registered, and the group is
                // created first, so the group exists when the channel is added.
                notificationChannel.setGroup(client.notificationGroupId(sdkNotificationChannel.notificationGroup()));
                NotificationChannelGroupGuard.check();
                NotificationChannelGroup notificationChannelGroup = NotificationChannelGroupHelper.createNotificationChannelGroup(
                        client.notificationGroupId(sdkNotificationChannel.notificationGroup()),
                        client.notificationGroupName(sdkNotificationChannel.notificationGroup()));
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);
                // Repeating this for an existing id updates its name and description, but Android
                // keeps the importance the channel was first created with.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The icon callbacks take a non-null path; a push without one gets the default icons.
            String iconPath = pushNotification.getPath() != null ? pushNotification.getPath() : "";
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle().setBigContentTitle(pushNotification.getTitle()).addLine(pushNotification.getBody()).setSummaryText(pushNotification.getSummary());
            // The builder's channel id must equal the one just registered, or Android 8.0 and
            // later won't show the notification.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, client.notificationChannelId(sdkNotificationChannel))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), SelriVioSDK.getInstance().getClientCallback().notificationIconId(iconPath)))
                    .setColor(context.getResources().getColor(R.color.light_grey))
                    .setContentTitle(pushNotification.getTitle()).setContentText(pushNotification.getBody()).setSubText(pushNotification.getSummary())
                    .setAutoCancel(true).setPriority(pushNotification.getPriority()).setSound(notificationSound)
                    .setStyle(inboxStyle).setContentIntent(deeplinkIntent);
            mBuilder.setSmallIcon(SelriVioSDK.getInstance().getClientCallback().notificationSmallIconId(iconPath));
            if (!SDKUiUtils.isEmpty(pushNotification.getPrimaryCTA())) {
                // The action button fires the same PendingIntent as tapping the notification
                // itself.
                mBuilder.addAction(R.drawable.icn_play_notification, pushNotification.getPrimaryCTA(), deeplinkIntent);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Without the runtime permission on Android 13 and later the method returns before
                // posting, though the channel and group above already exist.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, mBuilder.build());

        } catch (Exception e) {
            SDKLoggingHelper.logException(NotificationUtils.class.getSimpleName(), e);
        }
    }
}
