/*
 * Receives messages from the push service library and turns them into system notifications,
 * optionally handing the raw text to a listener first. The listener, the show flag and the
 * notification counter are static, so every receiver instance in the process shares them. Tapping
 * a notification broadcasts NOTIFY_CLICKED_ACTION to ClickMessageReceiver. clearNotifications
 * cancels them all and restarts the id counter.
 */
package com.solvedor.virtualclinic.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.NotificationService;
import com.solvedor.virtualclinic.entity.notification.NotifyMessageBean;

import java.util.List;

public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {
    /**
     * ClickMessageReceiver matches on this action string, so both sides must use this constant.
     */
    public static final String NOTIFY_CLICKED_ACTION = "notification_clicked";

    NotificationService messageManager = null;
    private static StringResultListener messageListener = null;
    /**
     * onMessage resets this to true after every message, so setShowNotification(false) affects
     * only the next message.
     */
    private static boolean showNotification = true;
    /**
     * Incremented per notification so each gets its own id and none replaces another.
     */
    private static int notificationId = 0;

    public static void setMessageListener(StringResultListener listener) {
        messageListener = listener;
    }

    public static void setShowNotification(boolean show) {
        showNotification = show;
    }

    /**
     * Also clears the new-message mark through NotificationService before cancelling every
     * notification of the app.
     */
    public static void clearNotifications(Context context) {
        NotificationService.clearNewPushMessage(context);
        NotificationManager Nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Nm.cancelAll();
        notificationId = 0;
    }

    @Override
    public void onBind(Context context, int i, String s1, String s2, String s3, String s4) {
        // Nothing happens unless i is 0. With a non-empty s3, messageManager is assigned first,
        // and then RegisterPushRunnable runs with s3 on a new thread rather than the calling one.
        if (i != 0)
            return;
        if (!StringUtils.isEmpty(s3)) {
            messageManager = new NotificationService(context);
            (new Thread(new RegisterPushRunnable(this, s3))).start();
        }
    }

    @Override
    public void onCheckBindState(Context context, int i, String s1, boolean flag) {
        super.onCheckBindState(context, i, s1, flag);
    }

    @Override
    public void onDelTags(Context context, int i, List<String> list, List<String> list1, String s1) {

    }

    @Override
    public void onListTags(Context context, int i, List<String> list, String s1) {

    }

    @Override
    public void onMessage(Context context, String s1, String s2) {
        // A set listener always gets the raw s1 first. A notification is posted when no listener
        // is set or showNotification is true. s1 is parsed as JSON into NotifyMessageBean for the
        // title and text, and nothing is posted if parsing yields null.
        if (messageListener != null)
            messageListener.onResult(s1);
        if (messageListener == null || showNotification) {
            NotifyMessageBean msg = (NotifyMessageBean) JsonUtils.parseJson(s1, NotifyMessageBean.class);
            if (msg != null)
                postNotification(context, msg.getTitle(), msg.getText());
        }
        showNotification = true;
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {

    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

    }

    @Override
    public void onSetTags(Context context, int i, List<String> list, List<String> list1, String s1) {

    }

    @Override
    public void onUnbind(Context context, int i, String s1) {

    }

    private void postNotification(Context context, String title, String text) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = new Intent(context, ClickMessageReceiver.class);
        intent.setAction(NOTIFY_CLICKED_ACTION);
        // Request code 0 with no flags, so every notification reuses the same broadcast intent to
        // ClickMessageReceiver.
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, 0));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        // Auto-cancel removes the notification once it is tapped. Sound is the only default
        // applied below.
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(text);
        Notification notification = builder.getNotification();
        notification.defaults = Notification.DEFAULT_SOUND;

        notificationManager.notify(notificationId, notification);
        notificationId++;
    }
}
