/*
 * Runs a keyword search and shows the matching items in the base class's list. The text typed into
 * edt is copied to valueSearch only when the user taps the search button or presses Enter.
 * actionClickSearch then hides the keyboard and calls resetData, and loadData builds the request
 * from valueSearch and the current page. A clear icon is visible only while the field has text,
 * and tapping it empties both the field and the list.
 */
package com.app.codev.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.mv.AMain
import com.app.codev.mv.R
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.myfrag.BaseFragment
import com.app.codev.mymodel.ParamObj

class SearchFragment : BaseFragment() {
    lateinit var edt: EditText
    lateinit var tvSearch: TextView
    lateinit var imgX: ImageView
    /**
     * Holds the last submitted query, not the live field text; loadData reads only this, so edits
     * take effect on the next submit.
     */
    private var valueSearch = ""
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frag_search, container, false)
        initValue()
        initRcCustom(view)
        initView(view)
        admodBannerInit(1, view)
        (activity as AMain).AnalyticsEventInApp("SCR_FragSearch", "")
        return view
    }

    private fun initView(v: View) {
        tvSearch = v.findViewById(R.id.search_tv_enter)
        tvSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                actionClickSearch()
            }
        })
        imgX = v.findViewById(R.id.search_img_x)
        imgX.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Setting empty text also fires afterTextChanged below, which hides this icon
                // again.
                edt.setText("")
                clearData()
            }
        })
        edt = v.findViewById(R.id.search_edt)
        edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                if (edt.text.toString().length > 0) {
                    imgX.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the field does not
                    // shift as text comes and goes.
                    imgX.visibility = View.INVISIBLE
                }
            }
        })
        edt.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
                // Only ACTION_DOWN is handled, so one Enter press starts one search instead of
                // two. Returning true consumes the key so the field does not process it as well.
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        actionClickSearch()
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun actionClickSearch() {
        valueSearch = edt.text.toString()
        // A blank field is ignored, leaving the previous query and results in place.
        if (!TextUtils.isEmpty(valueSearch)) {
            MUtils.keyBoardForceHide(context!!)
            resetData()
        }
    }

    override fun initValue() {}
    override fun loadData() {
        // As an override, this can run before any query is entered; it then only ends the loading
        // state.
        if (!TextUtils.isEmpty(valueSearch)) {
            rcStartLoad()
            // For example, the query cat on page 2 gives pk=<package>;k=cat;page=2;ver=<version
            // code>, with the text inserted as typed.
            val params = ParamObj(MyapiLoader.GET_SEARCH_TYPE,
                    String.format("pk=%s;k=%s;page=%d;ver=%d", MConstants.PACKAGE_APP, valueSearch, page, MConstants.VERSION_CODE), Seleton.getInstance().getuid(context))
            MyapiLoader.postApi(params, object : OnLoopjCompleted {
                override fun taskCompleted(resultsl: String) {
                    if (isAdded) {
                        val itemData = MUtils.getItemData(resultsl)
                        setData(itemData)
                    }
                }

                override fun taskError(resultsl: String) {
                    rcLoadFinish()
                }
            })
        } else rcLoadFinish()
    }
}
