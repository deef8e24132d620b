/*
 * Keeps a PbTask and a ChainTask in private fields and exposes neither.
 */
package unnamed

class PbChainHolder(private val pb: PbTask, private val chainTask: ChainTask)
