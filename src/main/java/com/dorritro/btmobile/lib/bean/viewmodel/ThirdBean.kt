package com.dorritro.btmobile.lib.bean.viewmodel

/**
 * 描述:第三方登录回调注册对象
 */
data class ThirdBean(val action: Int,val openid: String, val openType: Int,val pass:String)
