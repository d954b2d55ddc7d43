/*
 * Renders tasks as RecyclerView rows showing completion, a metadata line, a priority bar, a pin,
 * tag chips, subtask progress, repeat and reminder icons and an optional drag handle. The host
 * calls submit with a new list, and DiffUtil compares it against the held items to send only the
 * changes. During a drag, onMove reorders the held list in place and currentIds reads back the
 * resulting order. Row actions are passed out through the four constructor callbacks; the adapter
 * never changes a task itself. dragEnabled is read only while binding, so a change shows as rows
 * are rebound.
 */
package com.pelvavan.app

import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.progressindicator.LinearProgressIndicator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Task list adapter with:
 *  - DiffUtil updates
 *  - drag-handle reordering support
 */
class TaskAdapter(
    private val onToggle: (Task) -> Unit,
    private val onClick: (Task) -> Unit,
    private val onPinToggle: (Task) -> Unit,
    private val onStartDrag: (RecyclerView.ViewHolder) -> Unit
) : RecyclerView.Adapter<TaskAdapter.VH>() {

    /**
     * Backing list owned by the adapter; submit replaces its contents, onMove reorders it, and
     * every position-based method indexes into it.
     */
    private val items = mutableListOf<Task>()
    /** Whether the drag handles are shown. */
    var dragEnabled = false

    fun submit(list: List<Task>) {
        // The callback reads the old list through items, so the diff must be calculated before the
        // clear below. Rows match by id, and Task equality decides whether a matched row is
        // rebound.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = items.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(o: Int, n: Int) = items[o].id == list[n].id
            override fun areContentsTheSame(o: Int, n: Int) = items[o] == list[n]
        })
        // Elements are copied into items, so later structural changes to the caller's list do not
        // reach the adapter.
        items.clear()
        items.addAll(list)
        diff.dispatchUpdatesTo(this)
    }

    fun itemAt(pos: Int): Task = items[pos]
    /**
     * Ids come back in displayed order, including drag moves made since the last submit.
     */
    fun currentIds(): List<Long> = items.map { it.id }

    /**
     * Removing and then inserting shifts the rows in between. For example, moving from 1 to 3 in
     * [A,B,C,D] gives [A,C,D,B].
     */
    fun onMove(from: Int, to: Int) {
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val check: CheckBox = itemView.findViewById(R.id.check)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val meta: TextView = itemView.findViewById(R.id.meta)
        private val priorityBar: View = itemView.findViewById(R.id.priorityBar)
        private val pin: ImageButton = itemView.findViewById(R.id.pin)
        private val drag: ImageView = itemView.findViewById(R.id.dragHandle)
        private val tagGroup: ChipGroup = itemView.findViewById(R.id.tagGroup)
        private val progress: LinearProgressIndicator = itemView.findViewById(R.id.subProgress)
        private val progressText: TextView = itemView.findViewById(R.id.subProgressText)
        private val repeatIcon: ImageView = itemView.findViewById(R.id.repeatIcon)
        private val bellIcon: ImageView = itemView.findViewById(R.id.bellIcon)

        fun bind(task: Task) {
            title.text = task.title
            check.setOnCheckedChangeListener(null) // avoid recycling double-fire
            check.isChecked = task.completed

            if (task.completed) {
                title.paintFlags = title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                title.alpha = 0.45f
            } else {
                title.paintFlags = title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                title.alpha = 1f
            }

            // The category always comes first, followed by the due text, priority label and note
            // marker when each applies. For example, Work with high priority and no due date or
            // notes gives "Work  ·  High".
            val parts = mutableListOf(task.category)
            if (task.dueDate > 0) parts += formatDue(task.dueDate)
            priorityLabel(task.priority)?.let { parts += it }
            if (task.notes.isNotBlank()) parts += "📝"
            meta.text = parts.joinToString("  ·  ")

            // The range starts at 1, so a dueDate of 0 never counts. Only dates before the start
            // of today count, so a task due earlier today is not overdue, and completed tasks are
            // never red.
            val overdue = task.dueDate in 1 until TaskStore.startOfToday() && !task.completed
            meta.setTextColor(if (overdue) 0xFFE53935.toInt() else resolveColor(android.R.attr.textColorSecondary))

            priorityBar.setBackgroundColor(priorityColor(task.priority))
            pin.setImageResource(if (task.pinned) R.drawable.ic_pin_filled else R.drawable.ic_pin_outline)
            pin.alpha = if (task.pinned) 1f else 0.4f
            // Listeners capture this task, and the next bind of the recycled row replaces them.
            pin.setOnClickListener { onPinToggle(task) }

            // Tags: chips (max 4 shown)
            tagGroup.removeAllViews()
            if (task.tags.isEmpty()) {
                tagGroup.visibility = View.GONE
            } else {
                tagGroup.visibility = View.VISIBLE
                val inflater = LayoutInflater.from(itemView.context)
                task.tags.take(4).forEach { tag ->
                    val chip = inflater.inflate(R.layout.item_tag_chip, tagGroup, false) as Chip
                    chip.text = "#$tag"
                    tagGroup.addView(chip)
                }
            }

            // Subtask progress bar
            if (task.subtaskTotal > 0) {
                progress.visibility = View.VISIBLE
                progressText.visibility = View.VISIBLE
                // The max is set to this task's total first, so the done count is shown as a share
                // of it. For example, 2 of 5 fills two fifths.
                progress.max = task.subtaskTotal
                progress.setProgressCompat(task.subtaskDone, true)
                progressText.text = "${task.subtaskDone}/${task.subtaskTotal}"
            } else {
                progress.visibility = View.GONE
                progressText.visibility = View.GONE
            }

            repeatIcon.visibility = if (task.repeat != Task.REPEAT_NONE) View.VISIBLE else View.GONE
            // The bell needs both a reminder flag and a set due date.
            bellIcon.visibility = if (task.remind && task.dueDate > 0) View.VISIBLE else View.GONE

            drag.visibility = if (dragEnabled) View.VISIBLE else View.GONE
            // Returning false leaves the touch unconsumed. On ACTION_DOWN this holder is handed to
            // onStartDrag, so dragging starts as soon as the handle is pressed.
            drag.setOnTouchListener { _, ev ->
                if (ev.actionMasked == MotionEvent.ACTION_DOWN) onStartDrag(this)
                false
            }

            // The listener is attached only after isChecked is set, so restoring the state during
            // bind never calls onToggle.
            check.setOnCheckedChangeListener { _, _ -> onToggle(task) }
            itemView.setOnClickListener { onClick(task) }
        }

        // If the theme attribute points at a resource, that color is loaded. Otherwise the raw
        // data value is used as the color.
        private fun resolveColor(attr: Int): Int {
            val tv = TypedValue()
            itemView.context.theme.resolveAttribute(attr, tv, true)
            return if (tv.resourceId != 0) itemView.context.getColor(tv.resourceId) else tv.data
        }
    }

    private fun priorityLabel(p: Int) = when (p) {
        Task.PRIORITY_HIGH -> "High"
        Task.PRIORITY_MEDIUM -> "Medium"
        Task.PRIORITY_LOW -> "Low"
        else -> null
    }

    companion object {
        private val timeFmt = SimpleDateFormat("h:mm a", Locale.getDefault())
        private val dateFmt = SimpleDateFormat("MMM d", Locale.getDefault())
        private val dateYearFmt = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

        /**
         * Unknown priorities map to transparent, so no bar shows.
         */
        fun priorityColor(p: Int): Int = when (p) {
            Task.PRIORITY_HIGH -> 0xFFE53935.toInt()
            Task.PRIORITY_MEDIUM -> 0xFFFB8C00.toInt()
            Task.PRIORITY_LOW -> 0xFF43A047.toInt()
            else -> Color.TRANSPARENT
        }

        /**
         * Today, Tomorrow and Yesterday are checked by day-of-year within the current year. Other
         * dates in the current year use the month-and-day pattern, and dates in any other year add
         * the year.
         */
        fun formatDue(millis: Long): String {
            val now = Calendar.getInstance()
            val due = Calendar.getInstance().apply { timeInMillis = millis }
            val today = now.get(Calendar.DAY_OF_YEAR)
            val year = now.get(Calendar.YEAR)
            val dy = due.get(Calendar.DAY_OF_YEAR)
            val dYear = due.get(Calendar.YEAR)
            // A due time of exactly 00:00 counts as date-only, so no time is appended. For
            // example, today at 14:30 gives "Today 2:30 PM" in an English locale, while today at
            // midnight gives just "Today".
            val hasTime = due.get(Calendar.HOUR_OF_DAY) != 0 || due.get(Calendar.MINUTE) != 0
            val timePart = if (hasTime) " " + timeFmt.format(Date(millis)) else ""
            return when {
                dYear == year && dy == today -> "Today$timePart"
                dYear == year && dy == today + 1 -> "Tomorrow$timePart"
                dYear == year && dy == today - 1 -> "Yesterday$timePart"
                dYear == year -> dateFmt.format(Date(millis)) + timePart
                else -> dateYearFmt.format(Date(millis)) + timePart
            }
        }
    }
}
