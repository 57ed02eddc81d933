/*
 * A FrameLayout that wraps a SwipeRefreshLayout, a RecyclerView and a ViewResultLoad inflated from
 * one layout, and routes their events to a single onRcCustomListener. The XML flags is_swipe and
 * is_more are read before inflation, because they decide whether pull-to-refresh is enabled and
 * whether the load-more scroll listener is attached at all. The listener is dereferenced with !!,
 * so setListener must be called before any refresh, scroll-to-end or retry click can happen. The
 * caller picks the layout manager with setGrid, setVertical or setGridScrollNativeAds, and uses
 * setIsLoading to guard against repeated onMore calls.
 */
package com.app.codev.mylibrary

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RcCustom : FrameLayout {
    private var mcontext: Context? = null
    private var isSwipe: Boolean = false
    /**
     * Read once in initView: if false at inflation, no scroll listener exists, and a later
     * setIsMore(true) has no effect.
     */
    private var isMore: Boolean = false
    /**
     * Caller-managed guard: while true, scrolling never calls onMore.
     */
    private var isLoading: Boolean = false
    private lateinit var linearContent: LinearLayout
    var swip: SwipeRefreshLayout? = null
    var rc: RecyclerView? = null
    private var mListener: onRcCustomListener? = null
    private var mLayoutManager: LinearLayoutManager? = null
    var viewResult: ViewResultLoad? = null


    /*****************
     * INTERFACE
     */

    interface onRcCustomListener {
        fun onMore()
        fun onDisconnect()
        fun onSwipe()
    }

    fun setListener(listen: onRcCustomListener) {
        this.mListener = listen
    }

    /**
     * No attributes here, so both swipe and load-more stay off.
     */
    constructor(context: Context) : super(context) {
        mcontext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mcontext = context
        // Must run before initView, which reads isSwipe and isMore.
        initAttrs(attrs!!)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mcontext = context
        initAttrs(attrs!!)
        initView()
    }

    private fun initAttrs(attrs: AttributeSet) {
        val array = mcontext!!.obtainStyledAttributes(attrs, R.styleable.rc_custom_attrs, 0, 0)
        try {
            isSwipe = array.getBoolean(R.styleable.rc_custom_attrs_is_swipe, false)
            isMore = array.getBoolean(R.styleable.rc_custom_attrs_is_more, false)
        } finally {
            array.recycle()
        }
    }

    private fun initView() {
        // In the layout preview nothing is inflated, leaving rc, swip and viewResult null and
        // linearContent uninitialised.
        if (isInEditMode) return

        var view = LayoutInflater.from(context).inflate(R.layout.rc_custom, this)
        linearContent = view.findViewById(R.id.rc_custom_linear_content)
        rc = view.findViewById(R.id.rc_custome_rc)
        if (isMore) {
            rc!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Reacts only to downward scroll steps larger than 30 px; for example, dy 20
                    // or any upward scroll is ignored.
                    if (!isLoading && dy > 30 && isMore) {
                        // Needs a LinearLayoutManager or a subclass such as GridLayoutManager;
                        // with none set, the !! throws.
                        val total = (rc!!.layoutManager as? LinearLayoutManager)!!.itemCount
                        val last =
                            (rc!!.layoutManager as? LinearLayoutManager)!!.findLastVisibleItemPosition()
                        // Fires when the last item is visible: with total 20, last 19 triggers
                        // onMore, while last 18 does not.
                        if (last == total - 1) mListener!!.onMore()
                    }
                }
            })
        }
        swip = view.findViewById(R.id.rc_custom_swipe)
        swip!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mListener!!.onSwipe()
            }
        })

        // The refresh listener stays registered even though the gesture is disabled.
        if (!isSwipe) {
            swip!!.isEnabled = isSwipe
        }
        viewResult = view.findViewById(R.id.view_result_load)
        // A click in the result view, such as a retry after a network failure, is forwarded as
        // onDisconnect.
        viewResult!!.setListenerClick(object : ViewResultLoad.InterfaceNetworkListener {
            override fun onclickNetwork() {
                mListener!!.onDisconnect()
            }
        })

    }


    /**
     * Set true while a page loads so that further scrolls do not call onMore again, then set it
     * back to false.
     */
    fun setIsLoading(mIsLoading: Boolean) {
        isLoading = mIsLoading
    }

    fun setIsMore(mIsMore: Boolean) {
        isMore = mIsMore
    }

    fun showLinearContent() {
        linearContent.visibility = View.VISIBLE
    }

    fun setSwipRefress(value: Boolean) {
        swip!!.isRefreshing = value
    }

    /**
     * Each call adds another margin decoration; offsets from all decorations add up, so calling
     * twice doubles the spacing.
     */
    fun setGrid(
        numbcolum: Int,
        marin: Int
    ) {
        if (rc == null) return
        rc!!.addItemDecoration(MarginRecyclerView(context, marin))
        rc!!.setHasFixedSize(true)
        rc!!.layoutManager = GridLayoutManager(context, numbcolum)
    }

    fun setVertical( marin: Int) {
        if (rc == null) return
        rc!!.addItemDecoration(MarginRecyclerView(context ,marin))
        rc!!.setHasFixedSize(true)
        rc!!.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Unlike setGrid there is no null check on rc. sp sets how many of the numbcolum columns each
     * position takes; returning numbcolum makes that item a full-width row.
     */
    fun setGridScrollNativeAds(
        numbcolum: Int,
        marin: Int,
        sp: GridLayoutManager.SpanSizeLookup?
    ) {
        rc!!.addItemDecoration(MarginRecyclerView(context, marin))
        rc!!.setHasFixedSize(true)
        val mGrLayout = GridLayoutManager(context, numbcolum)
        mGrLayout.spanSizeLookup = sp
        rc!!.setLayoutManager(mGrLayout)
    }

    /**
     * Every side of every item gets margin px, so neighbouring items end up 2 × margin apart,
     * while the list edges get margin.
     */
    inner class MarginRecyclerView(context: Context, private val margin: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Indexed assignment on Rect calls set(left, top, right, bottom), so all four sides
            // get the same value.
            outRect[margin, margin, margin] = margin
        }

    }

}
