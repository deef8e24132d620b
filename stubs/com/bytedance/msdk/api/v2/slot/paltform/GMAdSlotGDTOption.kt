// Stand-in for the GroMore ad SDK's GDT slot options: accepted and not used.
package com.bytedance.msdk.api.v2.slot.paltform

class GMAdSlotGDTOption {
    class Builder {
        fun setGDTAutoPlayMuted(muted: Boolean) = this
        fun setGDTDetailPageMuted(muted: Boolean) = this
        fun setGDTEnableDetailPage(enable: Boolean) = this
        fun setGDTEnableUserControl(enable: Boolean) = this
        fun setAutoPlayPolicy(policy: Int) = this
        fun setDownAPPConfirmPolicy(policy: Int) = this
        fun build() = GMAdSlotGDTOption()
    }
}
