/*
 * Plays a video from stream URLs that YoutubeJExtractor finds on a background task, or opens the
 * screen from MUtils.openMyYtbPlayLibActivity with the same key and finishes this one when no
 * stream is usable. onCreate starts the task with the "key" extra. The task fills quaList with one
 * QuaObj per muxed stream, and onPostExecute then plays the entry at quaIndex or falls back. The
 * quality dialog rewrites quaIndex and replays, so quaList and quaIndex are state shared by the
 * task, playVideo and the dialog.
 */
package com.app.codev.ytbplay

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.app.codev.mutils.MUtils
import com.app.codev.mv.R
import com.app.codev.mymodel.QuaObj
import com.app.codev.myplayer.MyBasePlayerSimple
import com.app.codev.myytbdecoder.YoutubeJExtractor
import com.app.codev.myytbdecoder.exception.ExtractionException
import com.app.codev.myytbdecoder.exception.YoutubeRequestException

@Suppress("DEPRECATION")
class AYtbPlayEncoder : MyBasePlayerSimple() {

    /**
     * Index into quaList of the stream being played; the extraction loop leaves it at the last
     * muxed stream, and the dialog sets it to the chosen row.
     */
    var quaIndex = 0
    var quaList = ArrayList<QuaObj>()
    private var dialogQuality: AlertDialog? = null
    lateinit var listName: ArrayList<String>
    var idKey = ""
    private var task: AsyncTask<String, String, String?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_simple)
        initAll()
        playerSaveInstace(savedInstanceState)
        // Without a "key" extra no extraction starts and nothing is played.
        if (intent.hasExtra("key")) {
            idKey = intent.getStringExtra("key")
            try {
                parseYoutube(idKey)
            } catch (e: Exception) {
                changeActivity()
            }
        }

    }

    private fun parseYoutube(idkey: String) {
        task = AsyncTaskRunner().execute(idkey)
    }

    override fun onDestroy() {
        // An extraction still running is cancelled, so nothing plays or opens after the user left.
        task?.cancel(true)
        super.onDestroy()
    }

    private fun playVideo() {
        if (quaIndex >= 0) {
            // This runs only after the task has added entries or from the dialog built from
            // quaList, so quaIndex points inside the list.
            val item = quaList[quaIndex]
            setQualityTitle(item.q, quaList.size)
            try {
                if (!TextUtils.isEmpty(item.u)) {
                    // An empty URL sends the user to the other player instead of playing nothing.
                    play(item.u, "3")
                } else {
                    changeActivity()
                }
            } catch (e: Exception) {
                changeActivity()
            }
        }
    }

    override fun qualityOnclick() {
        showQuaList()
    }

    fun showQuaList() {
        // The dialog appears only when there are at least two qualities to choose between.
        if (!isFinishing && quaList.size > 1) {
            listName = ArrayList()
            for (i in quaList.indices) {
                listName.add(quaList[i].q)
            }
            val quaArr = listName.toTypedArray<CharSequence>()
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.choose))
            builder.setSingleChoiceItems(quaArr, quaIndex) { dialog, which ->
                quaIndex = which
                updateStartPosition()
                playVideo()
                dialog.dismiss()
            }
            builder.setNegativeButton("Cancel", null)
            dialogQuality = builder.create()
            dialogQuality!!.show()
        }
    }
    fun changeActivity() {
        MUtils.openMyYtbPlayLibActivity(this, idKey)
        finish()
    }
    @SuppressLint("StaticFieldLeak")
    inner class AsyncTaskRunner : AsyncTask<String, String, String?>() {

        private var resp: String? = null

        override fun onPreExecute() {
        }

        /**
         * onPostExecute ignores the returned value and decides only by whether quaList has
         * entries.
         */
        override fun doInBackground(vararg params: String): String? {
            val videoId = params[0]

            val extractor = YoutubeJExtractor()
            try {
                val info = extractor.extract(videoId)

                if ((info?.streamingData?.muxedStreams?.size ?: 0) > 0) {

                    // Example: with three muxed streams, entries 0 to 2 are added and quaIndex
                    // ends at 2, so playback starts with the third stream.
                    for (i in 0 until info!!.streamingData!!.muxedStreams!!.size) {
                        quaIndex = i
                        quaList.add(QuaObj(info.streamingData!!.muxedStreams!!.get(i).url,
                            info.streamingData!!.muxedStreams!!.get(i).qualityLabel,
                            info.streamingData!!.muxedStreams!!.get(i).mimeType))
                    }
                }
            } catch (e: ExtractionException) {
            } catch (e: YoutubeRequestException) {
            }
            return resp
        }

        override fun onPostExecute(result: String?) {
            // An empty list, whether from no muxed streams or from a swallowed extraction or
            // request exception, leads to changeActivity.
            if (quaList.isNotEmpty()) {
                playVideo()
            } else {
                changeActivity()
            }
        }
    }
}
