/*
 * Holds remote app settings that Gson fills from JSON keys, plus a check against the build's
 * version code that adjusts those settings. The caller deserializes the JSON into ConfigObj and
 * then calls checkTrailer. checkTrailer compares the shared MConstants.VERSION_CODE with the
 * server's current and trailer version numbers. It then rewrites a set of boolean flags in place
 * and may overwrite MConstants.VERSION_CODE, which changes what later code reading that constant
 * sees.
 */
package com.app.codev.mymodel

import com.app.codev.mutils.MConstants
import com.google.gson.annotations.SerializedName

/**
 * Each annotated property maps one JSON key. A key missing from the JSON keeps the default (empty
 * string, false or 0). The last three properties have no key and are set only by code such as
 * checkTrailer.
 */
data class ConfigObj(
    @SerializedName("hd.admod.id.banner")
    var sAdmodBannerID: String = "",
    @SerializedName("hd.admod.id.fullscreen")
    var sAdmodFullScreenID: String = "",
    @SerializedName("hd.admod.isshow")
    var isShowAdmod: Boolean = false,
    @SerializedName("hd.admod.forceclick")
    var isForceClick: Boolean = false,
    @SerializedName("hd.force.update")
    var isForceUpdateApp: Boolean = false,
    @SerializedName("hd.versioncode.current")
    var versionCurrentServer: Int = 0,
    @SerializedName("hd.versioncode.trailer")
    var versionTrailerServer: Int = 0,
    @SerializedName("hd.promote.app.version")
    var promoteAppVersion: Int = 0,
    @SerializedName("hd.serverlink")
    var serverLink: String = "",
    @SerializedName("hd.sublink")
    var serverSubLink: String = "",
    @SerializedName("hd.server.duongtang.pattern")
    var serverDuongtangPatter: String = "",
    @SerializedName("hd.link.update")
    var sLinkUpdateApp: String = "",
    @SerializedName("hd.link.rate")
    var sLinkRate: String = "",
    @SerializedName("hd.link.share.friend")
    var sLinkShareFriend: String = "",
    @SerializedName("hd.admod.full.count")
    var numberAdmodFullCount: Int = 0,
    @SerializedName("hd.admod.full.exit.show")
    var isShowAdmodFullExitApp: Boolean = false,
    @SerializedName("hd.admod.nativeadvanced.enable")
    var isAdmodNativeAdvancedEnable: Boolean = false,
    @SerializedName("hd.admod.nativeadvanced.id")
    var sAdmodNativeAdvancedID: String = "",
    @SerializedName("hd.iscloseapp")
    var isCloseApp: Boolean = false,
    @SerializedName("hd.message")
    var msg_main_screen: String = "",
    @SerializedName("hd.promote.app")
    var sPromoteAppOther: String = "",
    @SerializedName("hd.price.view")
    var number_decrease_view: Int = 0,
    @SerializedName("hd.add.view")
    var number_add_view: Int = 0,
    @SerializedName("hd.private.policy")
    var sLinkPrivatePolicy: String = "",
    @SerializedName("hd.private.help")
    var sLinkPrivateHelp: String = "",
    @SerializedName("hd.splash.msg")
    var msg_splash_screen: String = "",
    @SerializedName("hd.msg.movie.parse.error")
    var msg_movie_parse_error: String = "",
    @SerializedName("hd.app.ytb.list")
    var isEnableYoutubeList: Boolean = false,
    @SerializedName("hd.is.download")
    var isDownloadMV: Boolean = false,
    @SerializedName("hd.cast.enable")
    var isCastVideo: Boolean = false,
    @SerializedName("hd.facebook.page.id")
    var sFacebookPageID: String = "",
    @SerializedName("hd.facebook.page.active")
    var isFacebookPageActive: Boolean = false,
    @SerializedName("hd.ad.chartboost.appid")
    var sChartBoostAppID: String = "",
    @SerializedName("hd.ad.chartboost.appsig")
    var sChartBoostSigID: String = "",
    @SerializedName("hd.ad.unity.id")
    var sUnityAdsAppID: String = "",
    @SerializedName("hd.ad.vungle.id")
    var sVungleID: String = "",
    @SerializedName("hd.ad.startapp.enable")
    var isStartappEnable: Boolean = false,
    @SerializedName("hd.ad.startapp.id")
    var sStartAppID: String = "",
    @SerializedName("url-encode-type")
    var sTypeEncode: String = "",
    @SerializedName("hd.tab.home.enable")
    var isTabHomeEnable: Boolean = false,
    @SerializedName("hd.tab.cate.enable")
    var isTabCateEnable: Boolean = false,
    @SerializedName("hd.google.enable")
    var isGoogleEnable: Boolean = false,
    @SerializedName("hd.data.random.enable")
    var isDataRandomEnable: Boolean = false,
    @SerializedName("hd.data.random.number")
    var sDataRandomNumber: String = "",
    @SerializedName("hd.admod.id.app")
    var sAdmodAppID: String = "",
    @SerializedName("hd.admod.id.reward")
    var sAdmodRewardID: String = "",
    @SerializedName("hd.ad.appnext.video")
    var sAppnextID: String = "",
    @SerializedName("hd.cate.suggest")
    var sCateSuggest: String = "",
    @SerializedName("hd.dcma.enable")
    var isDcmaEnable: Boolean = false,
    @SerializedName("hd.dcma.list")
    var sDcmaList: String = "",
    @SerializedName("hd.stop.play")
    var isStopPlay: Boolean = false,
    @SerializedName("hd.stop.play.index")
    var iStopPlayIndex: Int = 0,
    @SerializedName("hd.fb.id.enable")
    var isFbAdsEnable: Boolean = false,
    @SerializedName("hd.admod.banner.atmain.enable")
    var isAdmodBannerAtmainEnable: Boolean = false,
    @SerializedName("hd.admod.nativeadvanced.chapter.enable")
    var isAdmodNativeAdvancedChapterEnable: Boolean = false,
    @SerializedName("hd.admod.nativedetails.enable")
    var isNativeDetailsEnable: Boolean = false,
    @SerializedName("hd.play.backup")
    var isPlayBackup: Boolean = false,
    @SerializedName("hd.instagram.id")
    var instagramId: String = "",
    @SerializedName("hd.hide.redirect")
    var isHideRedirect: Boolean = false,
    @SerializedName("hd.update.message")
    var msgUpdate: String = "",
    @SerializedName("hd.title.change")
    var sTitleChange: String = "",
    @SerializedName("hd.api.old.version")
    var hdApiOldVersion: Boolean = false,

    var isLer: Boolean = false,
    var isUpdateApp: Boolean = false,
    var sSubTutorial: String = ""
) {
    // Runs two version checks in order, and the second can undo the first. Example: VERSION_CODE
    // 10, versionCurrentServer 12, versionTrailerServer 10. The first check sets isUpdateApp true,
    // then 10 >= 10 enters the trailer branch and resets it to false. With versionTrailerServer
    // left at its default 0, any non-negative VERSION_CODE enters the trailer branch.
    fun checkTrailer() {
        // Nếu version hiện tại thấp hơn version trên sever thì cập nhật
        if (MConstants.VERSION_CODE < versionCurrentServer) {
            // This is only set to true here, never back to false, so a true value from an earlier
            // call persists unless the trailer branch below clears it.
            isUpdateApp = true
        }

        // Nếu version hiện tại không thấp hơn version trailer trên sever thì tắt quảng cáo và ko cập nhật
        if (MConstants.VERSION_CODE >= versionTrailerServer) {
            // The build is at or past the trailer version, so the branch turns off the ad,
            // download, Facebook page, native-ad and home-tab flags that the server sent.
            isLer = true
            isForceClick = false
            isShowAdmod = false
            isShowAdmodFullExitApp = false
            isStartappEnable = false
            isDownloadMV = false
            isFacebookPageActive = false
            // This overrides the update request raised by the first check, so a build in this
            // branch never reports an update.
            isUpdateApp = false
            isAdmodNativeAdvancedEnable = false
            isAdmodNativeAdvancedChapterEnable = false
            isAdmodBannerAtmainEnable = false
            isFbAdsEnable = false
            isTabHomeEnable = false
            // Unlike the other flags in this branch, this one is forced on.
            isDcmaEnable = true
            // Overwrites the shared constant with the server's trailer number, which can lower it.
            // Example: VERSION_CODE 12 with trailer 10 leaves VERSION_CODE at 10 for all later
            // readers. A later call then compares against 10 in both checks.
            MConstants.VERSION_CODE = versionTrailerServer
        } else {
            // Clears isLer explicitly, so a true value left by an earlier call with different
            // server numbers does not carry over.
            isLer = false
        }
    }
}
