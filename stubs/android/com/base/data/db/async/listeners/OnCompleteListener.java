// Stand-in for the in-house ORMLite repository library's async result callback (not served by any registry).
package com.base.data.db.async.listeners;

public interface OnCompleteListener<T> {
    void onComplete(T value);
}
