package com.app.codev.mymodel

/**
 * The description m and the chapters e of one movie.
 */
data class DetailObj(var m: String, var e: ArrayList<ChapterObj>)
