// Stand-in for the push SDK's Triple (maker's SDK, not fetched): three values by position.
package com.ss.android.push;

public abstract class Triple<L, M, R> {
    public abstract L getLeft();

    public abstract M getMiddle();

    public abstract R getRight();
}
