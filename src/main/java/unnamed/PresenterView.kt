/*
 * Marker types for page state, plus a reflection helper that finds the class a subclass passes as
 * a generic argument.
 */
package unnamed

import java.lang.reflect.ParameterizedType

/**
 * 页面状态的标记接口，BaseViewModel / BasePresenter 的泛型上界。
 */
interface PresenterView<T>

open class BaseState<T> : PresenterView<T>

/**
 * 取 obj 直接父类的第 index 个泛型参数对应的类。
 */
@Suppress("UNCHECKED_CAST")
fun <T> modelClass(obj: Any, index: Int = 0): Class<T> {
    /**
     * Throws ClassCastException when the direct superclass is not parameterized, as with a
     * subclass of a subclass. An argument such as List<String> resolves to List.
     */
    val type = (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index]
    return (if (type is ParameterizedType) type.rawType else type) as Class<T>
}
