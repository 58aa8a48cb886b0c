package com.dorritro.btmobile.lib.bean.entity

/** Return type of calls whose response body is ignored. */
class NoBodyEntity
