/*
 * Shows the splash screen, fetches the app's remote config and, on success, either offers an
 * update or loads the user and opens the main screen. A flag saved from an earlier config is
 * restored first, so checkOn can show or hide the contact row before any network reply. If the
 * config call fails or cannot be parsed, the error icon is shown and a Firebase Realtime Database
 * node named "FireObj" supplies the message and links instead. The fields link1, link2 and fireObj
 * are shared between these callbacks and the contact click handlers.
 */
package com.app.codev.mv

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mymodel.ConfigData
import com.app.codev.mymodel.FireObj
import com.app.codev.mymodel.ParamObj
import com.app.codev.utils.Utils
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase

class ASplash : ABase() {

    /**
     * URL opened by the first web link; it starts empty and is then replaced by the resource
     * string, the config, or the Firebase node.
     */
    var link1:String="";
    var link2:String="";
    lateinit var linkWeb1: TextView
    lateinit var linkWeb2: TextView
    /**
     * Stays null until the Firebase listener delivers the node; the contact handlers use it only
     * when no config is stored.
     */
    var fireObj: FireObj? = null;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_splash)
        // This must run before checkOn, which reads Utils.IS_ON to decide whether the contact row
        // is visible.
        Utils.IS_ON=MUtils.getBool("on", this);
        checkOn()
        vungleInit();
        MUtils.setUp(this);
        initFireBase();
        initViewLoad()
        initView()
        getCf();
        AnalyticsEventInApp("SCR_ASplash","")
        AdmodInitID();
        // The click lambdas read link1 and link2 when tapped, not when registered, so setting them
        // here after initView still takes effect.
        link1 = getString(R.string.link1);
        link2 = getString(R.string.link2);
    }

    /**
     * Shows loading again and repeats the config request.
     */
    override fun onDisconnect() {
        viewLoadShowLoading();
        getCf();
    }
    fun initView() {
        val tvVs = findViewById<TextView>(R.id.splash_tv_vs)
        tvVs.text = "Version : " + MUtils.getVsCode(this)
        initContact();
    }
    fun initContact(){
        findViewById<ImageView>(R.id.item_contact_img_face).setOnClickListener{
            // The page id comes from the stored config first, then from the Firebase node, then
            // from the built-in default.
            val mypage: String = if (Seleton.getInstance().getConfig(this) != null) {
                Seleton.getInstance().getConfig(this).sFacebookPageID
            } else if (fireObj?.fbid !=null){
                // The check above guards these !! calls; they are needed because fireObj is a
                // mutable property and cannot be smart-cast.
                fireObj!!.fbid !!
            }else{
                 "ExamplePage-100000000000000"
            }
            MUtils.openPage(this, mypage)
        };
        findViewById<ImageView>(R.id.item_contact_img_insta).setOnClickListener{
            val myInstaID: String = if (Seleton.getInstance().getConfig(this) != null) {
                Seleton.getInstance().getConfig(this).instagramId;
            } else if (fireObj?.insta != null){
                fireObj!!.insta !!
            }else{
                "https://www.instagram.com/example_account";
            }
            MUtils.openInstagram(this, myInstaID)
        };
        linkWeb1 = findViewById<TextView>(R.id.item_contact_tv_link_web1)
        linkWeb1.setOnClickListener {
            MUtils.openGoogleApp(this, link1)
        }
        linkWeb2 = findViewById<TextView>(R.id.item_contact_tv_link_web2)
        linkWeb2.setOnClickListener {
            MUtils.openGoogleApp(this, link2)
        }
    }
    /**
     * A success status goes to handleResultConfig and any other status goes to handleErrorCode. An
     * unparsable reply or a transport error falls back to the Firebase node.
     */
    fun getCf() {
        val sPamr = String.format(MyapiLoader.GET_CONFIG_PARAM, MConstants.PACKAGE_APP)
        val objP = ParamObj(MyapiLoader.GET_CONFIG_TYPE, sPamr, "")
        MyapiLoader.postApi(objP, object : OnLoopjCompleted {
            override fun taskCompleted(resultsl: String) {
                val configData = MUtils.getConfigData(resultsl)
                if (configData != null) {
                    if (configData.getr() == MyapiLoader.SUCCESS_STATUS) {
                        handleResultConfig(configData)
                    } else {
                        handleErrorCode(configData.getr(), configData.getm())
                    }
                } else {
                    showIconError()
                    getDatabaseObj()
                }
            }

            override fun taskError(resultsl: String) {
                showIconError()
                getDatabaseObj()
            }
        })
    }

    /**
     * Any exception here shows the error icon, from which the user can retry.
     */
    fun handleResultConfig(data: ConfigData) {
      try{
          if (data.d != null) {
              Seleton.getInstance().setConfig(data.d, this)
              // When isLer is true, the info text is hidden, and the links and Utils.IS_ON keep
              // their current values.
              if (Seleton.getInstance().getConfig(this).isLer) {
                  val tvInfor: View = findViewById(R.id.splash_tv_info)
                  tvInfor.visibility= View.INVISIBLE
              } else {
                  val tvInfor = findViewById<TextView>(R.id.splash_tv_info)
                  tvInfor.text = data.d.msg_splash_screen
                  link1 = data.d.sLinkShareFriend
                  linkWeb1.text = data.d.sLinkShareFriend;
                  linkWeb2.text = data.d.sLinkUpdateApp;
                  link2 = data.d.sLinkUpdateApp;
                  // The flag is also saved so the next launch can restore it. The contact row's
                  // visibility is not recomputed during this launch.
                  Utils.IS_ON = data.d.hdApiOldVersion;
                  MUtils.saveBool("on", data.d.hdApiOldVersion, this);
              }
              // If an update is required and isCloseApp is false, the update prompt is shown and
              // cancelling it continues to loadUser. If an update is required and isCloseApp is
              // true, this branch does nothing further.
              if (Seleton.getInstance().getConfig(this).isUpdateApp) {
                  if (!Seleton.getInstance().getConfig(this).isCloseApp) {
                      showUpdate()
                  }
              } else {
                  loadUser()
              }
          }
      }catch (e:java.lang.Exception){
          showIconError()
      }
    }

    override fun showUpdateOnCancel() {
        loadUser();
    }

    /**
     * The request sends the package, device id, platform and version code. A reply with user data
     * stores the user and opens the main screen. An unparsable reply shows the error icon, and a
     * parsed reply with null data does nothing.
     */
    fun loadUser() {
        showIconProgress()
        val sPamr = String.format(
            MyapiLoader.GET_USER_INFO_PARAM,
            MConstants.PACKAGE_APP, MConstants.DV_ID, MUtils.getFlatform(this), MConstants.VERSION_CODE
        )
        val objP = ParamObj(MyapiLoader.GET_USER_INFO_TYPE, sPamr, "")
        MyapiLoader.postApi(objP, object : OnLoopjCompleted {
            override fun taskCompleted(resultsl: String) {
                val userData = MUtils.getUserData(resultsl)
                if (userData != null) {
                    if (userData.d != null) {
                        Seleton.getInstance().setUser(userData.d, this@ASplash)
                        openMain()
                    }
                } else {
                    showIconError()
                }
            }

            override fun taskError(resultsl: String) {
                showIconError()
                MUtils.toast(this@ASplash, resultsl)
            }
        })
    }

    private fun openMain() {
        // This gives a one-second pause before leaving the splash screen. isCloseApp is checked
        // again when the timer finishes, and a true value keeps the splash screen open.
        object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                val isClose = Seleton.getInstance().getConfig(this@ASplash).isCloseApp
                if (!isClose)
                {
                    Utils.openAMain(this@ASplash)
                    finish();
                }
            }
        }.start()
    }

    private fun getDatabaseObj() {
        val database = Firebase.database
        val myRef = database.getReference("FireObj")
        // The listener stays registered, so every later change to the node calls updateView again.
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
              // A missing node gives null, and updateView then changes nothing.
              fireObj = dataSnapshot.getValue<FireObj>();
                updateView();
            }

            override fun onCancelled(error: DatabaseError) {
                MUtils.toast(this@ASplash, error.toException().toString())
            }
        })
    }
    fun updateView(){
        if (fireObj != null){
            val tvInfor = findViewById<TextView>(R.id.splash_tv_info)
            tvInfor.text = fireObj!!.message
            // A node without link1 or link2 keeps the current link.
            link1 = fireObj!!.link1 ?: link1;
            link2 = fireObj!!.link2 ?: link2;
            linkWeb1.text = link1;
            linkWeb2.text = link2;
        }
    }
    /**
     * The contact row is shown only while Utils.IS_ON is true.
     */
    fun checkOn(){
      val linearLayout = findViewById<LinearLayout>(R.id.linear_item_contact)
      if(!Utils.IS_ON){
          linearLayout.visibility= View.GONE;
      }else{
          linearLayout.visibility= View.VISIBLE;
      }
  }

}
