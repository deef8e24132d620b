// Stand-in for the MSA device-id SDK's listener and id holder (com.bun.miitmdid.interfaces).
package com.bun.miitmdid.interfaces

interface IIdentifierListener {
    fun OnSupport(support: Boolean, idSupplier: IdSupplier?)
}

interface IdSupplier {
    val oaid: String
}
