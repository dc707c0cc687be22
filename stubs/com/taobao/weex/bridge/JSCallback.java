package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex runtime's callback into JS: the host hands one to each module call.
 */
public interface JSCallback {
    /**
     * Weex's JSCallback also has invokeAndKeepAlive; not here.
     */
    void invoke(Object data);
}
