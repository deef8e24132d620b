// Stand-in for the GroMore ad SDK's AdError (com.bytedance.msdk): a load or show failure.
package com.bytedance.msdk.api

class AdError(val code: Int, val message: String)
