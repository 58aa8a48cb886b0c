package com.dorritro.module.user.model

import com.dorritro.btmobile.lib.ktbase.BaseViewModel

/** 扫码页 ViewModel（扫码结果由页面直接处理） */
class QRViewModel : BaseViewModel()
