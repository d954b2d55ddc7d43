package com.pelvavan.app

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Posts a task's reminder when its alarm goes off; schedule() sets or cancels that alarm. */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notifications = context.getSystemService(NotificationManager::class.java)
        notifications.createNotificationChannel(NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_DEFAULT))
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        notifications.notify(
            intent.getLongExtra("id", 0L).toInt(),
            Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(TaskAdapter.formatDue(intent.getLongExtra("due", 0L)))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
        )
    }

    companion object {
        private const val CHANNEL = "reminders"

        /**
         * An open task with remind on and a due date still ahead gets an alarm at its due time;
         * any other task loses its alarm. The alarm is keyed by the task's id, so a new one replaces it.
         */
        fun schedule(context: Context, task: Task) {
            val intent = Intent(context, ReminderReceiver::class.java)
                .putExtra("id", task.id).putExtra("title", task.title).putExtra("due", task.dueDate)
            val alarm = PendingIntent.getBroadcast(
                context, task.id.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarms = context.getSystemService(AlarmManager::class.java)
            if (task.remind && !task.completed && task.dueDate > System.currentTimeMillis()) {
                alarms.set(AlarmManager.RTC_WAKEUP, task.dueDate, alarm)
            } else {
                alarms.cancel(alarm)
            }
        }
    }
}
