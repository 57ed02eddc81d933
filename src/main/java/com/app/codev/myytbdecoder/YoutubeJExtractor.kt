package com.app.codev.myytbdecoder

import com.app.codev.mutils.MConstants
import com.app.codev.myytbdecoder.exception.ExtractionException
import com.app.codev.myytbdecoder.exception.YoutubeRequestException
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Reads a video's watch page from the YouTube host setting (MConstants.HOST_YTB) and takes the
 * muxed streams out of its `ytInitialPlayerResponse = {...};` JSON. Blocking: call it off the main
 * thread.
 */
class YoutubeJExtractor {

    @Throws(ExtractionException::class, YoutubeRequestException::class)
    fun extract(videoId: String): YoutubeVideoData {
        val page = readPage(MConstants.HOST_YTB + "/watch?v=" + URLEncoder.encode(videoId, "UTF-8"))
        val start = Regex("ytInitialPlayerResponse\\s*=\\s*\\{").find(page)?.range?.last
            ?: throw ExtractionException("No player response for $videoId")
        val data: YoutubeVideoData
        try {
            // Reads exactly one JSON object from the brace on, so whatever follows it is ignored.
            val reader = JsonReader(StringReader(page.substring(start)))
            reader.isLenient = true
            data = Gson().fromJson(reader, YoutubeVideoData::class.java)
            // Streams without a plain url (signature-protected ones) can't be played and are dropped.
            data.streamingData?.let { it.muxedStreams = it.muxedStreams.orEmpty().filter { s -> s.url.isNotEmpty() } }
        } catch (e: RuntimeException) {
            throw ExtractionException("Bad player response for $videoId", e)
        }
        if (data.streamingData?.muxedStreams.isNullOrEmpty()) throw ExtractionException("No streams for $videoId")
        return data
    }

    private fun readPage(link: String): String {
        try {
            val connection = URL(link).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode !in 200..299) {
                    throw YoutubeRequestException("HTTP " + connection.responseCode + " for " + link)
                }
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            throw YoutubeRequestException("Can't read $link", e)
        } catch (e: RuntimeException) {
            throw YoutubeRequestException("Can't read $link", e)
        }
    }
}
