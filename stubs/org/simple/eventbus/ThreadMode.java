// Stand-in for AndroidEventBus (org.simple.eventbus): where a subscriber runs (main thread, posting thread, or a new thread).
package org.simple.eventbus;

public enum ThreadMode {
    MAIN, POST, ASYNC
}
