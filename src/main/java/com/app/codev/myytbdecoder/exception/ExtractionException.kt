package com.app.codev.myytbdecoder.exception

/**
 * The video page was read but holds no player data or no playable streams.
 */
class ExtractionException(message: String, cause: Throwable? = null) : Exception(message, cause)
