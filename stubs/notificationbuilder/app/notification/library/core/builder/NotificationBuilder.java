// Stand-in for the notification builder library the code names app.notification.library.core.builder
// (no public library matches; its context holder, app.notification.ContextSingleton, is in the app):
// a fluent builder around NotificationCompat.Builder, made by ContextSingleton.createBuilder() once
// ContextSingleton.getInstance(context) has run.
package app.notification.library.core.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import app.notification.ContextSingleton;

public class NotificationBuilder {

    public final NotificationCompat.Builder builder;
    public String tag;
    private final Context context;
    private int id;

    public NotificationBuilder() {
        context = ContextSingleton.instance.context;
        builder = new NotificationCompat.Builder(context);
    }

    public NotificationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setText(String text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setTextAndSubText(String text, String subText) {
        builder.setContentText(text).setSubText(subText);
        return this;
    }

    public NotificationBuilder setSubText(String subText) {
        builder.setSubText(subText);
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public NotificationBuilder setSmallIcon(int iconRes) {
        builder.setSmallIcon(iconRes);
        return this;
    }

    public NotificationBuilder setLargeIcon(int iconRes) {
        return setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes));
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    public NotificationBuilder setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilder setDefaults(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public NotificationBuilder setAutoCancel() {
        builder.setAutoCancel(true);
        return this;
    }

    public Notification build() {
        return new Notification(context, builder.build(), id, tag);
    }
}
