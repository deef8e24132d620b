package unnamed

/**
 * Flow 接口
 */
interface Flow<out T> {

    /**
     * 收集流中的数据
     */
    suspend fun collect(collector: FlowCollector<T>)
}
