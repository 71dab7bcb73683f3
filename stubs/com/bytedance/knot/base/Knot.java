// Stand-in for the Knot bytecode-weaving runtime (maker's build tool, not fetched): the weaving
// plugin replaces callOrigin with a call to the hooked original; unwoven there is no original.
package com.bytedance.knot.base;

public class Knot {

    public static void callOrigin(Object... args) {
    }
}
