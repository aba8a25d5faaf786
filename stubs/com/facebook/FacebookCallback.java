/*
 * Stand-in for the Facebook SDK's FacebookCallback: how a dialog answers its result.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
}
