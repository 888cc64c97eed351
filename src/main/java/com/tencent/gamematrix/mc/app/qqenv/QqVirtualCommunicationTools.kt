/*
 * Connects a host environment with the game. Callers register java.util.Observer objects and get
 * their results as JSON strings through update, always with a null Observable. Outgoing requests
 * are QqEnvData values, each a fixed command string plus a payload, posted to
 * QqEnvCommunicationLiveData. The singleton's fields keep the environment flag and only the most
 * recently registered init and queue observers.
 */
package com.tencent.gamematrix.mc.app.qqenv

import android.os.Handler
import com.google.gson.Gson
import com.tencent.gamematrix.gubase.log.api.GULog
import com.tencent.gamematrix.mc.app.LiveData.QqEnvCommunicationLiveData
import com.tencent.gamematrix.mc.app.LiveData.QqEnvData
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig
import com.tencent.gamematrix.mc.app.data.GmMcUserAllInfo
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg
import com.tencent.gamematrix.mc.app.model.GmMcModel
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUserInfo
import java.util.Observer

/***
 * @Description: 御灵系统和游戏的交互器
 */
object QqVirtualCommunicationTools {
    val TAG: String = QqVirtualCommunicationTools::class.java.simpleName

    /**
     * Changed only through setQqVirEnv, which init calls with true.
     */
    var isQQVirtualEnv: Boolean = false //是否在虚拟环境
        private set
    //排队观察者
    var queueInfoObserver: Observer? = null
        /**
         * Each call to addGameQueueCallback replaces the previous observer, so only one queue
         * listener is held at a time.
         */
        private set
    //初始化完毕观察者
    var initFinishObserver: Observer? = null
        private set
    const val INIT_SUCCESS : Int= 0
    const val INIT_FAILED : Int= -1

    const val ALLOCATE_DEVICE_QUEUEING: String = "ALLOCATE_DEVICE_QUEUEING"  //排队中
    const val ALLOCATE_DEVICE_READY: String = "ALLOCATE_DEVICE_READY" //排队结束
     init {
        GULog.i(TAG,"init code")
    }

    /***
     * 初始化
     * @param observer Observer 初始化完成
     */
    fun init(observer: Observer){
        // The flag is set before the observer is stored; init itself never calls the observer.
        setQqVirEnv(true)
        GULog.i(TAG,"start init")
        initFinishObserver = observer
    }


    /***
     * 测试暴露接口
     * @param observer Observer 10秒后收到测试消息
     * @return String 固定返回 success
     */
    fun testCommunicationInterface(observer: Observer): String{
        GULog.i(TAG,"testCommunicationInterface")
        // Handler() with no argument binds to the calling thread's Looper, so this must run on a
        // thread that has one. The update fires after 10000 ms (10 seconds), long after "success"
        // has been returned.
        Handler().postDelayed(Runnable {
            GULog.i(TAG,"start observer update")
            observer.update(null,
                "communication success")
        }, 10000)
        return "success"
    }


    /***
     * 设置qq环境
     * @param isQqVirEnv Boolean true qq环境，false非qq环境
     */
    fun setQqVirEnv(isQqVirEnv: Boolean){
        GULog.i(TAG,"setQqVirEnv: ${isQqVirEnv}")
        isQQVirtualEnv = isQqVirEnv
    }


    /***
     * 添加游戏排队回调
     * @param observer Observer
     */
    fun addGameQueueCallback(observer: Observer) {
        GULog.i(TAG,"addGameQueueCallback")
        queueInfoObserver = observer
    }


    /***
     * 获取用户时长信息
     * @param callBack Observer 获取到的用户时长信息
     */
    fun getUserTimeInfo(callBack: Observer) {
        GULog.i(TAG,"getUserTimeInfo")
        GmMcModel.get().getUserInfo(true,object : GmMcModel.ModelResultListener<GmMcUserAllInfo> {
            override fun onResultSuccess(data: GmMcUserAllInfo?) {
                var isPcCloudGameVip : Boolean =false
                var isQQCloudGameVip : Boolean =false

                if(data?.mMcSideHomeInfo?.vip_info?.enable == 1){
                    isPcCloudGameVip = true
                }
                if(data?.mMcSideHomeInfo?.guest_oauth?.is_vip == 1){
                    isQQCloudGameVip = true
                }
                // VIP needs both flags: vip_info.enable == 1 and guest_oauth.is_vip == 1. For
                // example, enable 1 with is_vip 0 gives false. A null anywhere in either chain
                // also counts as not VIP.
                var isOpenVip:Boolean = isPcCloudGameVip && isQQCloudGameVip
                    var info: UserTimeInfo? = null
                    val gson: Gson = Gson()
                    val user: GmMcUserInfo.UserBean? = data?.mUserBaseInfo?.user
                    // If the user is missing, info stays null and Gson serializes it as the string
                    // "null", which is still sent to the callback.
                    if (user != null) {
                        // isBindOpenid is true only when bindOpenid is non-null and non-empty.
                        info = UserTimeInfo(
                            user.totalFreeTimeSecond,
                            user.leftFreeTimeSecond,
                            user.giftTimeSecond,
                            isOpenVip,
                            user.bindOpenid!=null&&!user.bindOpenid.isEmpty()
                        )
                    }
                    var result = gson.toJson(info)
                    GULog.i(TAG, "onResultSuccess: $result")
                    callBack.update(null,result)

            }

            override fun onResultFail(errorMsg: GmMcErrorMsg?) {
                GULog.i(TAG,"onResultFail")
                // Failures go to the same callback as successes, as the serialized error, so
                // callers must tell the two apart by the JSON content.
                callBack?.update(null,Gson().toJson(errorMsg))
            }

        })
    }



    /***
     * 重启云游
     */
    fun restartCloudGame()
    {
        GULog.i(TAG,"restartCloudGame")
        // The payload is empty here, as in the other commands without arguments; only
        // setVideoResolution sends data.
        var sendData:QqEnvData = QqEnvData("CMD_RESTART_CLOUD_GAME","")
        QqEnvCommunicationLiveData.instance.postValue(sendData)
    }

    /***
     * 请求进入游戏商城
     */
    fun gotoGameMall()
    {
        GULog.i(TAG,"gotoGameMall")
        var sendData:QqEnvData = QqEnvData("CMD_GO_CLOUD_OPEN_VIP","")

        QqEnvCommunicationLiveData.instance.postValue(sendData)
    }


    /***
     *  发送消息,通知要切换分辨率
     * @param resolutionName String 分辨率名称
     *
     */
    fun setVideoResolution(resolutionName: String)
    {
        GULog.i(TAG,"setVideoResolution resolutionName ${resolutionName}")
        // The resolution name travels as the payload for the receiver to apply.
        var sendData:QqEnvData = QqEnvData("CMD_SET_CLOUD_GAME_RESOLUTION",resolutionName)
        QqEnvCommunicationLiveData.instance.postValue(sendData)
    }


    /***
     * 获取当前分辨率列表
     * @return String 返回当前分辨率列表
     */
    fun getCloudGameResolution(): String {
        GULog.i(TAG,"getCloudGameResolution!")
        // Returns the current sharpness list from GmMcCgConfig serialized as JSON.
        return Gson().toJson(GmMcCgConfig.getSharpnessList())
    }


    /***
     *  开始登出
     */
    fun startLogout(){
        GULog.i(TAG,"startLogout")
        var sendData:QqEnvData = QqEnvData("CMD_START_LOGOUT_GAME","")

        QqEnvCommunicationLiveData.instance.postValue(sendData)
    }
}
