/*
 * A generic function type, called with any number of nullable arguments and returning R.
 */
package unnamed

interface FunctionalCallable<R> : FunctionBase<R>, VarargFunction<R> {
    override fun call(vararg args: Any?): R
}
