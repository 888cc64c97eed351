package com.tencent.gamematrix.mc.app.LiveData

/**
 * QQ 环境沟通时使用
 */
data class QqEnvData(val cmd:String,val data:String?)
