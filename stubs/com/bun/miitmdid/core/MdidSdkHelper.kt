// Stand-in for the MSA device-id SDK (com.bun.miitmdid): the device's advertising id is its
// ANDROID_ID, handed to the listener at once; where the device has none, it answers "not
// supported" with an empty id.
package com.bun.miitmdid.core

import android.content.Context
import android.provider.Settings
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

object MdidSdkHelper {
    fun InitSdk(context: Context, logOn: Boolean, listener: IIdentifierListener) {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        listener.OnSupport(id.isNotEmpty(), object : IdSupplier {
            override val oaid = id
        })
    }
}
