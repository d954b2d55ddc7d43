package com.pelvavan.app

data class SubTask(var title: String = "", var done: Boolean = false)
