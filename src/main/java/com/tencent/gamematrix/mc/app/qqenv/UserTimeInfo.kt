package com.tencent.gamematrix.mc.app.qqenv

/***
 * 用户时间相关信息
 * @property leftFreeTime Int 用户总的剩余免费时长
 * @property leftGiftTime Int 用户总的剩余赠送时长
 * @property totalLeftTime Int 用户总的剩余时长
 * @property isOpenVip Boolean 用户是否开通会员
 * @property isBindOpenid Boolean 用户openID是否有绑定
 */
data class UserTimeInfo (
    val totalLeftTime : Int = 0,
    val leftFreeTime : Int = 0,
    val leftGiftTime : Int = 0,
    val isOpenVip : Boolean = false,
    val isBindOpenid : Boolean = false){
}
