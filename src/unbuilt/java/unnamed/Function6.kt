/*
 * Declares a six-parameter function type extending VarargFunction with result type R.
 */
package unnamed

interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : VarargFunction<R>
