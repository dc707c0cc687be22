package com.authreal.api;

/**
 * Stand-in for the identity SDK's result listener: each flow answers it with a JSON string.
 */
public interface OnResultListener {
    void onResult(String result);
}
