/*
 * Builds and shows the ongoing audio-playback notification for the book currently being read
 * aloud. ShowNotification looks up the book and chapter, loads the cover through Glide, and in the
 * image callback fills the TTSEntity and calls showAudioNotification. That method creates the
 * low-importance channel and posts custom RemoteViews. Their buttons send StatusBarReceiver
 * broadcasts for play/pause, next, previous and stop. A TTSService stored through init is stopped
 * from the foreground when the notification is cancelled.
 */
package com.daltetix.tts.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.util.DrawableUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.R;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.tts.object.TTSEntity;
import com.daltetix.tts.service.TTSService;
import com.daltetix.tts.util.TTSStateUtils;

public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    /**
     * One fixed id, so each show replaces the previous notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0x111;
    /**
     * Set by init and read by cancelAudioNotification. It stays null until init is called.
     */
    private static TTSService splayService;

    public static void init(TTSService playService) {
        splayService = playService;
    }

    public static TTSService getPlayService() {
        return splayService;
    }
    /**
     * Does nothing if the book or chapter cannot be found. Otherwise it fills the entity's book
     * and chapter names, and shows the notification only after Glide delivers the cover or, when
     * the load fails, the error placeholder.
     */
    public static void ShowNotification(Context context, TTSEntity ttsEntity, boolean isPlaying) {
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(ttsEntity.getBookId());
        ChapterItem chapterItem = QDChapterManager.getInstance(ttsEntity.getBookId()).getChapterByChapterId(ttsEntity.getChapterID());
        if (chapterItem == null || bookItem == null) {
            return;
        }
        ttsEntity.setBookName(bookItem.BookName);
        ttsEntity.setChapterName(chapterItem.ChapterName);
        // The default cover serves both while loading and on failure.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.defaultcover).error(R.drawable.defaultcover);
        Glide.with(context).load(BookApi.getCoverImageUrl(ttsEntity.getBookId())).apply(requestOptions).into(new SimpleTarget<Drawable >() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The cover is stored on the entity, where getRemoteViews reads it.
                ttsEntity.setCover(DrawableUtil.drawableToBitmap(resource));
                Intent mIntent = new Intent();
                mIntent.putExtra("QDBookId", ttsEntity.getBookId());
                mIntent.putExtra("ChapterId", ttsEntity.getChapterID());
                mIntent.setClass(context, TTSCatalogActivity.class);
                // Uses the application context for the notification, not the Glide caller's
                // context.
                showAudioNotification(ApplicationContext.getInstance(), mIntent, ttsEntity, isPlaying);
                // A copy with FLAG_ACTIVITY_NEW_TASK is handed to the float window, so its click
                // can start the activity from outside an activity.
                Intent intent = new Intent(mIntent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FloatWindowControler.setClickIntent(intent);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Without a cover the error placeholder is used, so playback is still shown.
                onResourceReady(errorDrawable, null);
            }
        });
    }

    public static void showAudioNotification(Context context, Intent intent, TTSEntity ttsEntity, boolean isPlaying) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The channel id is required on API 26 and above, where the channel is also created below.
        // On older releases the same vibration pattern is set on the builder instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_audio");
        long[] vibrate = new long[]{0};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = createNotificationChannel("channel_audio", "音频播放",  NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setVibrationPattern(vibrate);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            builder.setVibrate(vibrate);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes each post reuse and refresh the same
        // content PendingIntent with the latest book and chapter extras.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setCustomContentView(getRemoteViews(context, ttsEntity, isPlaying));
        Notification notification = builder.build();
        // Sets the ongoing flag again on the built Notification, on top of setOngoing.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // A failure to notify is logged, not thrown, so the caller carries on.
        try {
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception error) {
            CosXLog.e(TAG, " error " + Log.getStackTraceString(error));
        }
    }

    /**
     * Fills the custom layout from the entity's cover, book name and chapter name, and wires a
     * broadcast PendingIntent to each control.
     */
    private static RemoteViews getRemoteViews(Context context, TTSEntity ttsEntity, boolean isPlaying) {
        Bitmap bitmap = ttsEntity.getCover();
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_audio_notification);
        contentView.setImageViewBitmap(R.id.iv_icon, bitmap);
        contentView.setTextViewText(R.id.tv_title, ttsEntity.getBookName());
        contentView.setTextViewText(R.id.tv_subtitle, ttsEntity.getChapterName());
        // setPackage limits the broadcast to this app.
        Intent intentPlayAndPause = new Intent(StatusBarReceiver.ACTION_STATUS_BAR);
        intentPlayAndPause.setPackage(context.getPackageName());
        // While playing, the button sends pause and shows the pause icon; otherwise it sends
        // resume.
        intentPlayAndPause.putExtra(StatusBarReceiver.EXTRA, isPlaying ? StatusBarReceiver.EXTRA_PAUSE : StatusBarReceiver.EXTRA_RESUME);
        // Request codes 0 to 3 keep the four PendingIntents apart. They share one action, and
        // PendingIntent matching ignores extras, so without distinct codes FLAG_UPDATE_CURRENT
        // would overwrite one button's extra with another's.
        PendingIntent playAndPause = PendingIntent.getBroadcast(context, 0, intentPlayAndPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentView.setImageViewResource(R.id.iv_play_pause, isPlaying ? R.drawable.ic_audio_pause : R.drawable.ic_audio_play);
        contentView.setOnClickPendingIntent(R.id.iv_play_pause, playAndPause);
        // -1 means no next chapter. The button is then hidden, a mask is shown and its click is
        // cleared.
        long nextChapterId = TTSStateUtils.getNextChapter(ttsEntity.getBookId(), ttsEntity.getChapterID());
        if (nextChapterId != -1) {
            Intent intentNext = new Intent(StatusBarReceiver.ACTION_STATUS_BAR);
            intentNext.setPackage(context.getPackageName());
            intentNext.putExtra(StatusBarReceiver.EXTRA, StatusBarReceiver.EXTRA_NEXT);
            PendingIntent next = PendingIntent.getBroadcast(context, 1, intentNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            contentView.setViewVisibility(R.id.view_mask_next, View.GONE);
            contentView.setViewVisibility(R.id.iv_next, View.VISIBLE);
            contentView.setOnClickPendingIntent(R.id.iv_next, next);
        } else {
            contentView.setViewVisibility(R.id.view_mask_next, View.VISIBLE);
            contentView.setViewVisibility(R.id.iv_next, View.GONE);
            contentView.setOnClickPendingIntent(R.id.iv_next, null);
        }
        // Same rule for the previous chapter: -1 hides the button and shows the mask.
        long preChapterId = TTSStateUtils.getPreChapter(ttsEntity.getBookId(), ttsEntity.getChapterID());
        if (preChapterId != -1) {
            Intent intentPre = new Intent(StatusBarReceiver.ACTION_STATUS_BAR);
            intentPre.setPackage(context.getPackageName());
            intentPre.putExtra(StatusBarReceiver.EXTRA, StatusBarReceiver.EXTRA_PRE);
            PendingIntent pre = PendingIntent.getBroadcast(context, 2, intentPre, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            contentView.setViewVisibility(R.id.view_mask_pre, View.GONE);
            contentView.setViewVisibility(R.id.iv_pre, View.VISIBLE);
            contentView.setOnClickPendingIntent(R.id.iv_pre, pre);
        } else {
            contentView.setViewVisibility(R.id.view_mask_pre, View.VISIBLE);
            contentView.setViewVisibility(R.id.iv_pre, View.GONE);
            contentView.setOnClickPendingIntent(R.id.iv_pre, null);
        }
        // Stop is always wired, whatever the playback state.
        Intent intentStop = new Intent(StatusBarReceiver.ACTION_STATUS_BAR);
        intentStop.setPackage(context.getPackageName());
        intentStop.putExtra(StatusBarReceiver.EXTRA, StatusBarReceiver.EXTRA_STOP);
        PendingIntent stop = PendingIntent.getBroadcast(context, 3, intentStop, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.fl_audio_stop, stop);
        return contentView;
    }

    private static NotificationChannel createNotificationChannel(String channelId, String channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }

    /**
     * Leaves the foreground state first, removing its notification, then cancels the id directly
     * in case no service was registered.
     */
    public static void cancelAudioNotification(Context context) {
        if (splayService != null) {
            splayService.stopForeground(true);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }
}
