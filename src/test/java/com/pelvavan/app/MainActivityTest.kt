package com.pelvavan.app

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val store = TaskStore(RuntimeEnvironment.getApplication())

    private fun start(vararg tasks: Task): RecyclerView {
        tasks.forEach { store.save(it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity.findViewById<RecyclerView>(R.id.recycler).also { ShadowLooper.idleMainLooper() }
    }

    private fun RecyclerView.row(pos: Int): View = findViewHolderForAdapterPosition(pos)!!.itemView
    private fun RecyclerView.text(pos: Int, id: Int) = row(pos).findViewById<TextView>(id).text.toString()
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { text(it, R.id.title) }
    private fun titles() = store.loadAll().map { it.title }
    private fun stored(title: String) = store.loadAll().single { it.title == title }

    private fun touch(rv: RecyclerView, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
    }

    @Test
    fun showsStoredTasks() {
        val rv = start(Task(title = "Buy milk", category = "Home", priority = Task.PRIORITY_HIGH,
            tags = mutableListOf("shop", "food"), subtasks = mutableListOf(SubTask("a", true), SubTask("b", false))))
        assertEquals("Buy milk", rv.text(0, R.id.title))
        assertEquals("Home  ·  High", rv.text(0, R.id.meta))
        val chips = rv.row(0).findViewById<ChipGroup>(R.id.tagGroup)
        assertEquals(listOf("#shop", "#food"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        assertEquals("1/2", rv.text(0, R.id.subProgressText))
    }

    @Test
    fun toggleCompletesAndReopens() {
        val rv = start(Task(title = "A"))
        rv.row(0).findViewById<View>(R.id.check).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(stored("A").completed && stored("A").completedAt > 0)
        rv.row(0).findViewById<View>(R.id.check).performClick()
        assertEquals(false to 0L, stored("A").let { it.completed to it.completedAt })
    }

    @Test
    fun repeatingTaskRollsOverInsteadOfCompleting() {
        fun at(y: Int, m: Int, d: Int) = Calendar.getInstance().apply { clear(); set(y, m, d, 9, 0) }.timeInMillis
        val rv = start(
            Task(title = "D", repeat = Task.REPEAT_DAILY, dueDate = at(2027, 0, 31), sortOrder = 0),
            Task(title = "W", repeat = Task.REPEAT_WEEKLY, dueDate = at(2027, 0, 31), sortOrder = 1),
            Task(title = "M", repeat = Task.REPEAT_MONTHLY, dueDate = at(2027, 0, 31), sortOrder = 2),
            Task(title = "N", repeat = Task.REPEAT_MONTHLY, sortOrder = 3)
        )
        for (i in 0..3) {
            rv.row(i).findViewById<View>(R.id.check).performClick()
            ShadowLooper.idleMainLooper()
        }
        assertEquals(at(2027, 1, 1), stored("D").dueDate)
        assertEquals(at(2027, 1, 7), stored("W").dueDate)
        assertEquals(at(2027, 1, 28), stored("M").dueDate)
        assertTrue(listOf("D", "W", "M").none { stored(it).completed })
        assertTrue("no due date: completes", stored("N").completed)
    }

    @Test
    fun pinnedTaskListsFirst() {
        val rv = start(Task(title = "A", sortOrder = 0), Task(title = "B", sortOrder = 1))
        rv.row(1).findViewById<View>(R.id.pin).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("B", "A"), rv.titles())
        assertTrue(stored("B").pinned)
    }

    @Test
    fun dragOrderSurvivesRestart() {
        val rv = start(Task(title = "A", sortOrder = 0), Task(title = "B", sortOrder = 1), Task(title = "C", sortOrder = 2))
        val handle = rv.row(0).findViewById<View>(R.id.dragHandle)
        val x = handle.left + handle.width / 2f
        val y = rv.row(0).top + rv.row(0).height / 2f
        val h = rv.row(0).height
        touch(rv, MotionEvent.ACTION_DOWN, x, y)
        for (step in 1..10) touch(rv, MotionEvent.ACTION_MOVE, x, y + step * h / 4f)
        touch(rv, MotionEvent.ACTION_UP, x, y + 10 * h / 4f)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("B", "C", "A"), titles())
        assertEquals(listOf("B", "C", "A"), start().titles())
    }

    @Test
    fun swipeDeletes() {
        val rv = start(Task(title = "A", sortOrder = 0), Task(title = "B", sortOrder = 1))
        val y = rv.row(0).top + rv.row(0).height / 2f
        touch(rv, MotionEvent.ACTION_DOWN, 10f, y)
        for (step in 1..10) touch(rv, MotionEvent.ACTION_MOVE, 10f + step * rv.width / 8f, y)
        touch(rv, MotionEvent.ACTION_UP, 10f + 10 * rv.width / 8f, y)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("B"), titles())
        assertEquals(listOf("B"), rv.titles())
    }

    @Test
    fun storeRoundTripsTagsAndSubtasks() {
        val task = Task(title = "T", notes = "n", tags = mutableListOf("a", "b c"), repeat = Task.REPEAT_WEEKLY, remind = true,
            subtasks = mutableListOf(SubTask("one", true), SubTask("two", false)))
        store.save(task)
        assertTrue(task.id > 0)
        assertEquals(listOf(task), store.loadAll())
    }

    @Test
    fun formatDueLabels() {
        val today = TaskStore.startOfToday()
        assertEquals("Today", TaskAdapter.formatDue(today))
        assertEquals("Today 3:30 PM", TaskAdapter.formatDue(today + (15 * 60 + 30) * 60_000L))
        val later = Calendar.getInstance().apply { add(Calendar.YEAR, 2); set(Calendar.MONTH, 2); set(Calendar.DAY_OF_MONTH, 5); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }
        assertEquals("Mar 5, ${later.get(Calendar.YEAR)}", TaskAdapter.formatDue(later.timeInMillis))
    }

    @Test
    fun onlyTasksDueBeforeTodayAreOverdue() {
        val today = TaskStore.startOfToday()
        val rv = start(Task(title = "A", dueDate = today + 60_000, sortOrder = 0), Task(title = "B", dueDate = today - 1, sortOrder = 1),
            Task(title = "C", dueDate = today - 1, completed = true, sortOrder = 2))
        val red = 0xFFE53935.toInt()
        assertEquals(listOf(false, true, false), (0..2).map { rv.row(it).findViewById<TextView>(R.id.meta).currentTextColor == red })
    }

    private lateinit var sheet: Dialog
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun open(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
        sheet = dialog()
    }
    private fun type(id: Int, text: String) = sheet.findViewById<EditText>(id).setText(text)
    private fun click(id: Int) {
        sheet.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }
    @Test
    fun newTaskFromSheetShowsInList() {
        val rv = start()
        open(rv.rootView.findViewById(R.id.fab))
        type(R.id.inputTitle, "Report")
        type(R.id.inputCategory, "Work")
        type(R.id.inputTags, "q1, boss")
        click(R.id.pHigh)
        click(R.id.btnPickDate)
        val year = Calendar.getInstance().get(Calendar.YEAR) + 2
        (dialog() as DatePickerDialog).updateDate(year, 2, 5)
        (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dialog().cancel()
        for (sub in listOf("one", "two", " ")) {
            type(R.id.inputSubtask, sub)
            click(R.id.btnAddSubtask)
        }
        sheet.findViewById<LinearLayout>(R.id.subtaskContainer).getChildAt(0).findViewById<View>(R.id.subCheck).performClick()
        click(R.id.btnSave)
        assertEquals("Report", rv.text(0, R.id.title))
        assertEquals("Work  ·  Mar 5, $year  ·  High", rv.text(0, R.id.meta))
        assertEquals(2, rv.row(0).findViewById<ChipGroup>(R.id.tagGroup).childCount)
        assertEquals("1/2", rv.text(0, R.id.subProgressText))
        assertEquals(listOf("q1", "boss"), stored("Report").tags)
    }

    @Test
    fun editingRowChangesItInPlace() {
        val rv = start(Task(title = "A", sortOrder = 0), Task(title = "B", sortOrder = 1))
        val before = store.loadAll()[1]
        open(rv.row(1))
        type(R.id.inputTitle, "B2")
        click(R.id.rWeekly)
        click(R.id.btnSave)
        assertEquals(listOf("A", "B2"), rv.titles())
        assertEquals(before.copy(title = "B2", repeat = Task.REPEAT_WEEKLY), stored("B2"))
    }

    @Test
    fun blankTitleIsRefused() {
        open(start().rootView.findViewById(R.id.fab))
        type(R.id.inputTitle, "  ")
        click(R.id.btnSave)
        assertTrue(sheet.isShowing)
        assertTrue(sheet.findViewById<EditText>(R.id.inputTitle).error != null)
        assertEquals(emptyList<String>(), titles())
    }

    @Test
    fun removingSubtaskInSheetChangesProgress() {
        val rv = start(Task(title = "A", subtasks = mutableListOf(SubTask("x", true), SubTask("y", false))))
        open(rv.row(0))
        sheet.findViewById<LinearLayout>(R.id.subtaskContainer).getChildAt(1).findViewById<View>(R.id.subRemove).performClick()
        click(R.id.btnSave)
        assertEquals("1/1", rv.text(0, R.id.subProgressText))
    }

    private fun alarms() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test
    fun remindSchedulesAlarmThatPostsNotification() {
        val due = System.currentTimeMillis() + 86_400_000L
        val rv = start(Task(title = "Call", dueDate = due))
        open(rv.row(0))
        click(R.id.switchRemind)
        click(R.id.btnSave)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(rv.context as Activity).lastRequestedPermission.requestedPermissions[0])
        assertEquals(listOf(due), alarms().map { it.triggerAtMs })
        alarms()[0].operation!!.send()
        ShadowLooper.idleMainLooper()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        assertEquals("Call", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun remindOffOrCompletionCancelsAlarm() {
        val rv = start(Task(title = "A", remind = true, dueDate = System.currentTimeMillis() + 86_400_000L))
        for (step in 1..3) {
            open(rv.row(0))
            if (step > 1) click(R.id.switchRemind)
            click(R.id.btnSave)
            assertEquals(step % 2, alarms().size)
        }
        rv.row(0).findViewById<View>(R.id.check).performClick()
        assertEquals(0, alarms().size)
    }
}
