/*
 * An unchecked exception type that can carry a message, built on RuntimeException.
 */
package unnamed

class AppException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
}
