/*
 * Turns a horizontal drag into an integer step count and reports it through OnValueChangeListener.
 * onTouch takes every event: on press it signals onsStart and zeroes the count, and on release it
 * reports onStop with the final count. It also forwards each event to a GestureDetector, whose
 * onScroll callbacks step the count. The other gesture callbacks do nothing.
 */
package com.app.codev.myviewcustom

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class SliderViewHorizontal : View, GestureDetector.OnGestureListener, View.OnTouchListener {

    private var mListener: OnValueChangeListener? = null
    private var mGestureDetector: GestureDetector? = null
    private var intValue = 0

    constructor(context: Context) : super(context){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        init(context)
    }

    private fun init(context: Context){
        setOnTouchListener(this)
        mGestureDetector = GestureDetector(context, this)
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        this.calcuateScrol(distanceX)
        return false
    }

    private fun calcuateScrol(distanceX: Float) {
        // The count moves one step per scroll event, not per pixel: distances of 2 and 40 both
        // move it by one, and anything under 2 is ignored. GestureDetector's distanceX is the
        // previous x minus the current x, so a positive value means a leftward drag and decrements
        // the count. For example, three qualifying leftward events give -3.
        if (abs(distanceX) >= 2) {
            if (distanceX > 0) {
                this.intValue--
            } else {
                this.intValue++
            }
            this.mListener?.onValueChanged(this.intValue)
        }
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                this.mListener?.onsStart()
                intValue = 0
            }
            MotionEvent.ACTION_UP -> {
                this.mListener?.onStop(intValue)
            }
        }
        this.mGestureDetector?.onTouchEvent(event)
        // Returning true claims the gesture, so the view keeps getting the move and up events.
        return true
    }

    fun setOnValueChangeListener(listener: SliderViewHorizontal.OnValueChangeListener) {
        this.mListener = listener
    }


    public interface OnValueChangeListener{
        fun onValueChanged(value: Int)
        fun onsStart()
        fun onStop(value: Int)
    }
}
