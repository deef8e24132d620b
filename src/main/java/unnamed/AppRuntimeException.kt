/*
 * Declares an unchecked exception type that carries no message or cause.
 */
package unnamed

class AppRuntimeException : RuntimeException()
