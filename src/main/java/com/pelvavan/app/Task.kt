/*
 * Holds one task's editable fields and converts its tags and subtasks to and from flat strings for
 * storage. Tags become comma-joined text, and subtasks become a JSON array of objects keyed "t"
 * for title and "d" for done. The companion parsers invert tagsCsv and subtasksJson, so the key
 * names and the separator must stay matched on both sides.
 */
package com.pelvavan.app

data class Task(
    var id: Long = 0,
    var title: String = "",
    var notes: String = "",
    var priority: Int = PRIORITY_NONE,
    var dueDate: Long = 0L,
    var category: String = "Inbox",
    var completed: Boolean = false,
    var createdAt: Long = System.currentTimeMillis(),
    var completedAt: Long = 0L,
    var tags: MutableList<String> = mutableListOf(),
    var repeat: Int = REPEAT_NONE,
    var remind: Boolean = false,
    var pinned: Boolean = false,
    var sortOrder: Long = System.currentTimeMillis(),
    var subtasks: MutableList<SubTask> = mutableListOf()
) {
    fun tagsCsv(): String = tags.joinToString(",")
    fun subtasksJson(): String = org.json.JSONArray().also { arr ->
        subtasks.forEach { arr.put(org.json.JSONObject().put("t", it.title).put("d", it.done)) }
    }.toString()

    val subtaskDone: Int get() = subtasks.count { it.done }
    val subtaskTotal: Int get() = subtasks.size

    companion object {
        const val PRIORITY_NONE = 0
        const val PRIORITY_LOW = 1
        const val PRIORITY_MEDIUM = 2
        const val PRIORITY_HIGH = 3

        const val REPEAT_NONE = 0
        const val REPEAT_DAILY = 1
        const val REPEAT_WEEKLY = 2
        const val REPEAT_MONTHLY = 3

        /**
         * Trims each piece and drops empty ones, so "a, ,b" yields [a, b], and null yields an
         * empty list.
         */
        fun parseTags(csv: String?): MutableList<String> =
            csv?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()

        fun parseSubtasks(json: String?): MutableList<SubTask> {
            val out = mutableListOf<SubTask>()
            // Null or blank input returns an empty list without parsing.
            if (json.isNullOrBlank()) return out
            try {
                val arr = org.json.JSONArray(json)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    out.add(SubTask(o.optString("t"), o.optBoolean("d")))
                }
            } catch (_: Exception) {}
            return out
        }
    }
}
