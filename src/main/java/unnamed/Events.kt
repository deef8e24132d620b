/*
 * Plain event classes. Only EarnGoldEvent and SoundChangeEvent carry mutable fields, while
 * StartDoubleEvent holds a fixed seconds value.
 */
package unnamed

import com.jallenia.base.data.bean.EarnGoldBean

/** EventBus 事件 */
class EarnGoldEvent {
    var earnGoldBean: EarnGoldBean? = null
}

class InitEarnPageEvent

class StartDoubleEvent(val seconds: Int)

class StartUseEvent

class SoundChangeEvent {
    var value: Int = 0
}
