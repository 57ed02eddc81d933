package com.app.codev.myytbdecoder

import com.google.gson.annotations.SerializedName

/**
 * The part of the page's ytInitialPlayerResponse the app reads.
 */
class YoutubeVideoData(var streamingData: StreamingData? = null)

/**
 * The JSON's "formats" (streams with audio and video together) as muxedStreams.
 */
class StreamingData(@SerializedName("formats") var muxedStreams: List<MuxedStream>? = null)

class MuxedStream(var url: String = "", var qualityLabel: String = "", var mimeType: String = "")
