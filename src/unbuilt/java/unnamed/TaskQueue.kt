/*
 * A singly linked list of TaskNode items; requestHead calls request only on the first node
 * appended.
 */
package unnamed

class TaskQueue {

    private var head: TaskNode? = null
    private var tail: TaskNode? = null

    fun append(task: TaskNode) {
        if (head == null) {
            head = task
        }
        // On the first append tail is null, so only head is set.
        tail?.next = task
        tail = task
    }

    fun requestHead() {
        head?.request()
    }
}
