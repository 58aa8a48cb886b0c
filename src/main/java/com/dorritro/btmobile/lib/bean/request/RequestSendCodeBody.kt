package com.dorritro.btmobile.lib.bean.request

/** 发送验证码请求体，codeType 1 注册 2 修改密码 4 忘记密码 */
data class RequestSendCodeBody(val account: String, val codeType: Int)
