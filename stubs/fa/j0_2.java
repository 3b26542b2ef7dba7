// Stand-in for the int iterator base of the copied range code: next() boxes nextInt().
package fa;

import java.util.Iterator;

public abstract class j0_2 implements Iterator<Integer> {
    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }
}
