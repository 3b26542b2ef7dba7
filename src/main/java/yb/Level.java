package yb;

/**
 * A difficulty: the share of each word-length bucket that words are drawn from. The word data
 * lists the most common words of each length first.
 */
public abstract class Level {
    /** First index drawn from a bucket of the given size. */
    public abstract int from(int size);

    /** Index after the last one drawn from a bucket of the given size. */
    public abstract int to(int size);
}
