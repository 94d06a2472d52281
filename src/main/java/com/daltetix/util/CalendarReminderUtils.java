/*
 * Writes evening reminder events into the device calendar through the Calendar content provider,
 * and deletes them again by description. Each add first finds or creates a local calendar under
 * this class's own account. It then inserts a one-hour event with an alert at its start, unless an
 * event with the same start and description already exists. Each add or delete runs on a new
 * thread and reports its outcome on the UI thread through an OperationCallBack. The list and count
 * entry points schedule one event per day at 21:00 GMT+8 and gather the per-event results through
 * batchCallBack.
 */
package com.daltetix.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.daltetix.common.UiThreadUtil;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.permissions.callback.OperationCallBack;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 *  
 * 添加日历提醒  
 *    
 */
public class CalendarReminderUtils {

    /**
     * Account name and type together are the key that checkCalendarAccount searches on. Changing
     * either means a calendar created earlier is no longer found, and a new one is added.
     */
    private static String CALENDARS_NAME = "Lantern Books";
    private static String CALENDARS_ACCOUNT_NAME = "Lantern Books";
    private static String CALENDARS_ACCOUNT_TYPE = "LOCAL";
    private static String CALENDARS_DISPLAY_NAME = "灯笼书屋";

    /**
     * Content URIs of the provider's calendars, events and reminders tables, the same ones
     * CalendarContract exposes as content URIs.
     */
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
     *
     * @return 获取日历账户的id
     */
    private static synchronized int checkAndAddCalendarAccount(Context context) {
        // Only a calendar of this class's own local account is reused, because
        // checkCalendarAccount looks only at that account.
        int oldId = checkCalendarAccount(context);
        // The method is synchronized on the class. Concurrent addCalendarEvent threads, such as
        // those a batch starts together, resolve the account one at a time, so only the first
        // creates the calendar.
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // The id comes from a fresh query rather than from addId. No calendar of this
                // account existed before the insert, so the first row should be the one just added.
                return checkCalendarAccount(context);
            } else {
                // Returning -1 makes addCalendarEvent report failure without touching any events.
                return -1;
            }
        }
    }

    /**
     * 检查是否存在日历账户
     */
    private static int checkCalendarAccount(Context context) {
        // Only calendars of this class's own local account count as an existing account.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);

        // A null cursor is reported as no calendar, which leads checkAndAddCalendarAccount to try
        // creating one.
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            int count = cursor.getCount();
            //存在现有账户，取第一个账户的id返回
            if (count > 0) {
                cursor.moveToFirst();
                // Returns the _ID of the first matching row. No sort order is given, so with
                // several calendars of this account the choice follows provider order.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加日历账户，账户创建成功则返回账户id，否则返回-1
     */
    private static long addCalendarAccount(Context context) {
        // The calendar's own time zone is the device default when it is created; each event still
        // carries its own zone.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        // VISIBLE and SYNC_EVENTS of 1 and owner access level let the calendar be shown and let
        // this app write events and reminders into it.
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#ff6188"));
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider accepts inserts into the calendars table only from a sync adapter. The URI
        // therefore carries CALLER_IS_SYNCADAPTER plus the account name and type that must come
        // with it.
        Uri uri = Uri.parse(CALENDER_URL);
        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        uri = context.getContentResolver().insert(uri, value);
        // The new row id is parsed from the last segment of the returned URI; a null URI, meaning
        // the insert was refused, gives -1.
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     *  添加日历事件
     */
    public static void addCalendarEvent(Context context,
                                        String title, String realDesc, long reminderTime, boolean isLastEvent, OperationCallBack callback) {
        // Provider queries and inserts block, so the whole add runs on a fresh thread. The thread
        // is named after the reminder time, so each event of a batch gets a distinct name.
        final long calTime = reminderTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null context ends the thread without calling back either way.
                    if (context == null) {
                        return;
                    }
                    // 获取日历账户的id
                    int calId = checkAndAddCalendarAccount(context);

                    if (calId < 0) {
                        callbackFailOnUIThread(callback);
                        return;
                    }
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(calTime);
                    // The Calendar round trip returns the same millisecond value. The end is start
                    // plus 3,600,000 ms, so an event at 21:00 ends at 22:00.
                    long start = mCalendar.getTime().getTime();
                    mCalendar.setTimeInMillis(start + 60 * 60 * 1000);
                    long end = mCalendar.getTime().getTime();
                    // hasInsertedToday below matches only on DTSTART and description, across all
                    // calendars. When it finds a match the insert is skipped, yet the call still
                    // reaches the success report.
                    ContentValues event = new ContentValues();
                    event.put("title", title);
                    event.put("description", realDesc);
                    // 插入账户的id
                    event.put("calendar_id", calId);
                    event.put(CalendarContract.Events.DTSTART, start);
                    event.put(CalendarContract.Events.DTEND, end);
                    event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
                    // The zone is fixed to Asia/Shanghai whatever the device zone, which matches
                    // the GMT+8 day boundaries the callers compute.
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");//这个是时区，必须有，
                    //判断当前日程是否已经创建
                    if (!hasInsertedToday(context, realDesc, start)) {
                        //添加日历事件
                        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
                        if (newEvent == null) { //添加日历事件失败直接返回
                            callbackFailOnUIThread(callback);
                            return;
                        }
                        //事件提醒的设定
                        ContentValues values = new ContentValues();
                        // The reminder row links to the event through the id parsed from the event
                        // URI. With MINUTES 0 and METHOD_ALERT, the alert fires at the event
                        // start.
                        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                        // 提前0分钟有提醒
                        values.put(CalendarContract.Reminders.MINUTES, 0);
                        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        Uri uri = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
                        // The event inserted above stays in the calendar even when its reminder
                        // row fails and failure is reported.
                        if (uri == null) { //添加事件提醒失败直接返回
                            callbackFailOnUIThread(callback);
                            return;
                        }
                    }
                    // Only the call flagged as last reports success. Any call can report failure;
                    // a batch gathers its calls' results through batchCallBack.
                    if (isLastEvent) {
                        callbackSuccessOnUIThread(callback);
                    }
                } catch (Exception e) {
                    // Any exception on this thread, such as a provider refusal for lack of
                    // calendar permission, becomes a failure callback.
                    e.printStackTrace();
                    callbackFailOnUIThread(callback);
                }
            }
        }, "addCalendarEvent" + calTime).start();

    }

    /**
     *  删除日历事件
     */
    public static void deleteCalendarEvent(Context context, String realDesc, OperationCallBack callback) {
        // Scans every event the provider returns, across all calendars, and deletes each one whose
        // description equals realDesc exactly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context == null) {
                        return;
                    }
                    // No selection and no projection, so every column of every event is read; the
                    // description filter runs in Java, row by row.
                    Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
                    try {
                        if (eventCursor == null) {//查询返回空值
                            callbackFailOnUIThread(callback);
                            return;
                        }
                        // An empty result reports success. An empty realDesc matches
                        // nothing, yet success is still reported.
                        if (eventCursor.getCount() == 0) {
                            callbackSuccessOnUIThread(callback);
                            return;
                        }
                        if (eventCursor.getCount() > 0) {
                            //遍历所有事件，找到description跟需要查询的description一样的项
                            eventCursor.moveToFirst();
                            while (!eventCursor.isAfterLast()) {
                                String eventDesc = eventCursor.getString(eventCursor.getColumnIndex("description"));
                                if (!TextUtils.isEmpty(realDesc) && realDesc.equals(eventDesc)) {
                                    // Every CalendarContract table names its id column _id, so
                                    // Calendars._ID reads the event id here.
                                    int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                                    int rows = context.getContentResolver().delete(deleteUri, null, null);
                                    // The first delete that removes no row stops the scan and
                                    // reports failure. Rows deleted before it stay deleted.
                                    if (rows < 1) {
                                        callbackFailOnUIThread(callback);
                                        return;
                                    }
                                }
                                eventCursor.moveToNext();
                            }
                            // Reached after the whole scan, including when no description matched.
                            callbackSuccessOnUIThread(callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackFailOnUIThread(callback);
                    } finally {
                        if (eventCursor != null) {
                            eventCursor.close();
                        }
                    }
                } catch (Exception e) {
                    // The outer catch covers the query, which runs before the inner try. The inner
                    // try covers the scan and closes the cursor.
                    e.printStackTrace();
                    callbackFailOnUIThread(callback);
                }
            }
        }, "deleteCalendarEvent").start();
    }

    /**
     *  删除今天的日历事件
     */
    public static void deleteTodayCalendarEvent(Context context, String realDesc, OperationCallBack callback) {
        // The same scan and delete as deleteCalendarEvent, narrowed to events that start at
        // exactly today's 21:00 GMT+8, the slot the list and count adders use for each day.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context == null) {
                        return;
                    }
                    // Midnight today in GMT+8 plus 75,600,000 ms (21 hours) is 21:00 there. For
                    // example, midnight GMT+8 is 16:00 UTC the day before, so the result is 13:00
                    // UTC.
                    long todayStart = getStartTimeOfDay(new Date().getTime(), "GMT+8") + 21 * 60 * 60 * 1000;
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(todayStart);
                    long reminderTime = mCalendar.getTime().getTime();
                    // DTSTART is compared for exact equality, so only events starting at this very
                    // millisecond are found, as the adders write them.
                    Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, CalendarContract.Events.DTSTART + "=" + reminderTime, null, null);
                    try {
                        if (eventCursor == null) {//查询返回空值
                            callbackFailOnUIThread(callback);
                            return;
                        }
                        if (eventCursor.getCount() == 0) {
                            callbackSuccessOnUIThread(callback);
                            return;
                        }
                        if (eventCursor.getCount() > 0) {
                            //遍历所有事件，找到description跟需要查询的description一样的项
                            eventCursor.moveToFirst();
                            while (!eventCursor.isAfterLast()) {
                                String eventDesc = eventCursor.getString(eventCursor.getColumnIndex("description"));
                                if (!TextUtils.isEmpty(realDesc) && realDesc.equals(eventDesc)) {
                                    int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                                    int rows = context.getContentResolver().delete(deleteUri, null, null);
                                    if (rows < 1) {
                                        callbackFailOnUIThread(callback);
                                        return;
                                    }
                                }
                                eventCursor.moveToNext();
                            }
                            callbackSuccessOnUIThread(callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackFailOnUIThread(callback);
                    } finally {
                        if (eventCursor != null) {
                            eventCursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackFailOnUIThread(callback);
                }
            }
        }, "deleteTodayCalendarEvent").start();
    }

    /**
     * 添加日历提醒列表
     *
     * @param remindDays 每天的提醒标题列表，从today+1开始
     * @param desc       提醒内容
     * @param context    上下文
     * @param callback   写入结果成功失败回调操作
     */
    public static void addCalendarNoticeList(List<String> remindDays, String desc, Context context, OperationCallBack callback) {
        // The reference day is read once, so every event of the list counts from the same
        // midnight.
        Date todayDate = new Date();
        // With a null or empty list no event is written and callback is never called, yet the
        // remind mission below is still reported as finished.
        if (remindDays != null && remindDays.size() > 0) {
            int i = 0;
            int len = remindDays.size();
            // One batch covers all len events. Each is passed isLastEvent true, so every event's
            // success counts toward the batch total.
            OperationCallBack batch = batchCallBack(len, callback);
            for (; i < len; i++) {
                String mDay = remindDays.get(i);
                long todayStart = getStartTimeOfDay(todayDate.getTime(), "GMT+8");
                // Index i goes to day i + 1 at 21:00 GMT+8. For i = 0 that is midnight plus
                // 86,400,000 + 75,600,000 = 162,000,000 ms. The 24L keeps the day product in long
                // arithmetic.
                long addDays = todayStart + (i + 1) * 24L * 60 * 60 * 1000 + 21 * 60 * 60 * 1000;//晚上9:00
                // The list entry becomes the title while desc is shared, so duplicate checks and
                // deletes by desc reach every day of the list.
                addCalendarEvent(context, mDay, desc, addDays, true, batch);
            }
        }
        //完成任务
        RetrofitManager.getInstance().getService(HomeService.class)
                .finishRemindMission()
                .subscribe(new ReadxSubscriber<Object>() {
                    // The server call starts without waiting for the event threads. Errors go to
                    // the ReadxSubscriber defaults and success is ignored, so its outcome never
                    // reaches callback.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onBizError(HttpResult<Object> result) {
                        super.onBizError(result);
                    }

                    @Override
                    protected void onSuccess(Object data) {

                    }
                });
    }

    /**
     * 添加日历提醒
     *
     * @param remindDays 提醒天数
     * @param title      提醒标题
     * @param desc       提醒内容
     * @param context    上下文
     * @param callback   写入结果成功失败回调操作
     */
    public static void addCalendarNotice(int remindDays, String title, String desc, Context context, OperationCallBack callback) {
        Date todayDate = new Date();
        // remindDays events share one batch. With remindDays 0 or less the loop does not run and
        // callback is never called, while the mission is still reported.
        OperationCallBack batch = batchCallBack(remindDays, callback);
        for (int i = 1; i < remindDays + 1; i++) {
            long todayStart = getStartTimeOfDay(todayDate.getTime(), "GMT+8");
            // Day i, counted from 1, at 21:00 GMT+8. remindDays 3 gives midnight plus 162,000,000,
            // 248,400,000 and 334,800,000 ms.
            long addDays = todayStart + i * 24L * 60 * 60 * 1000 + 21 * 60 * 60 * 1000;//晚上9:00
            // Unlike the list variant, every day here shares both title and desc.
            addCalendarEvent(context, title, desc, addDays, true, batch);
        }
        //完成任务
        RetrofitManager.getInstance().getService(HomeService.class)
                .finishRemindMission()
                .subscribe(new ReadxSubscriber<Object>() {
                    // The same one-way mission report as in addCalendarNoticeList; its result is
                    // not passed on.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onBizError(HttpResult<Object> result) {
                        super.onBizError(result);
                    }

                    @Override
                    protected void onSuccess(Object data) {

                    }
                });
    }

    /**
     * 日历提醒今天是否已经插入
     *
     * @param context 上下文
     * @param realDesc 提醒描述
     * @param calTime 日历提醒的起始时间
     */
    public static boolean hasInsertedToday(Context context, String realDesc, long calTime) {
        // The check is not limited to today: it finds any event, in any calendar, that starts at
        // exactly calTime.
        long reminderTime = calTime;
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null, CalendarContract.Events.DTSTART + "=" + reminderTime, null, null);
        // A null cursor counts as not inserted, so the caller goes on to insert.
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return false;
        }
        try {
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到description跟需要查询的description一样的项
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventDesc = eventCursor.getString(eventCursor.getColumnIndex("description"));
                    // A null or empty realDesc never matches, so an event with no description is
                    // never treated as a duplicate.
                    if (!TextUtils.isEmpty(realDesc) && realDesc.equals(eventDesc)) {
                        return true;
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return false;
    }

    /**
     * 获取timeZone对应的时区的时间的0点时间
     *
     * @param time     标准时间
     * @param timeZone 时区
     */
    public static long getStartTimeOfDay(long time, String timeZone) {
        // A null or empty zone falls back to GMT+8; TimeZone.getTimeZone returns GMT for an ID it
        // does not recognise.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ? "GMT+8" : timeZone));
        calendar.setTimeInMillis(time);
        // Clearing hour, minute, second and millisecond in that zone gives the local midnight of
        // the same day, returned as epoch milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * Gathers the results of a batch of count events, which arrive on the UI thread in any order:
     * the callback hears fail once, at the first failure, or success once every event is written.
     */
    private static OperationCallBack batchCallBack(final int count, final OperationCallBack callback) {
        // The counter and flag live in this anonymous instance without locking. They rely on every
        // result being posted to the UI thread by the helpers below.
        return new OperationCallBack() {
            private int left = count;
            private boolean failed;

            @Override
            public void success() {
                // Success decrements even after a failure, but reaches the caller only when left
                // hits exactly 0 with no failure. For count 3 with success, fail, success, the
                // caller hears only fail. With count 0, success never fires.
                if (--left == 0 && !failed) {
                    callback.success();
                }
            }

            @Override
            public void fail() {
                // Later failures are swallowed, so the caller hears fail at most once.
                if (!failed) {
                    failed = true;
                    callback.fail();
                }
            }
        };
    }

    /**
     * Both helpers post to the UI thread instead of calling directly, because the callers here run
     * on worker threads.
     */
    private static void callbackFailOnUIThread(OperationCallBack callback) {
        UiThreadUtil.runOnUiThread(callback::fail);
    }

    private static void callbackSuccessOnUIThread(OperationCallBack callback) {
        UiThreadUtil.runOnUiThread(callback::success);
    }
}
