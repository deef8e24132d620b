package unnamed

/** 新手任务的类型，即服务端 newbieTaskList 的 type。 */
enum class JtaskType(val value: Int) {
    FIRST_WITHDRAWAL(1), BIND_MOBILE(2), BIND_WECHAT(3), INVITATION_CODE(4)
}
