/*
 * A single static flag, false until set, read by c.b.
 */
package a;

/**
 * Debug flag of the crash reporter; Themis.initAll sets it for a debuggable app.
 */
public class a_2 {
    public static boolean a = false;
}
