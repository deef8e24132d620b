/*
 * Holds the producer node of a linked queue, which is written with a plain field store and read
 * volatilely through Unsafe at the field's offset.
 */
package reactive.internal.util.atomic;

import rx.internal.util.atomic.LinkedQueueNode;

public abstract class ProducerNodeQueue<E> extends LinkedQueuePadding<E> {

    public final void setProducerNode(LinkedQueueNode<E> tvLinkedQueueNode) {
        producerNode = tvLinkedQueueNode;
    }

    // Volatile read through the field offset of producerNode.
    public final LinkedQueueNode<E> getProducerNode() {
        return (LinkedQueueNode<E>) UnsafeAccess.UNSAFE.getObjectVolatile(this, P_NODE_OFFSET);
    }

    public LinkedQueueNode<E> producerNode;

    /**
     * The offset is looked up by the field name producerNode, so renaming that field breaks
     * getProducerNode.
     */
    public static final long P_NODE_OFFSET = UnsafeAccess.fieldOffset(ProducerNodeQueue.class, "producerNode");

}
