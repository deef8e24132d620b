package unnamed

/**
 * Implementation of [RandomSource] that uses a [java.util.Random] generator as its source.
 */
abstract class RandomIntSource : RandomSource() {
    /** The [java.util.Random] source used by this class. */
    abstract val random: java.util.Random

    /**
     * Every call delegates to random, so the full Int range, negatives included, can be returned.
     */
    override fun nextInt() = random.nextInt()
}
