// Stand-in for the maker's reactive library (not available here): where a piece of a chain runs.
package com.taptap.reactor;

public abstract class Scheduler {
    public abstract void schedule(Runnable task);
}
