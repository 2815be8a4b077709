/*
 * Holds seven static final int constants, in increasing order, that other code can reference by
 * name.
 */
package app.resids;

public final class ResourceIds {
    public static final int resId1 = 0x7f0b0028;
    public static final int resId2 = 0x7f0b0029;
    public static final int resId3 = 0x7f0b002a;
    public static final int resId4 = 0x7f0b002b;
    public static final int resId5 = 0x7f0b002c;
    public static final int resId6 = 0x7f0b002d;
    public static final int resId7 = 0x7f0b002e;
}
