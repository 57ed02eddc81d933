package com.app.codev.myytbdecoder.exception

/**
 * The video page could not be read from the YouTube host.
 */
class YoutubeRequestException(message: String, cause: Throwable? = null) : Exception(message, cause)
