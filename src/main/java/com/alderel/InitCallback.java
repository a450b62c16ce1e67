/*
 * Pay registers one to start its round once SDK initialisation completes.
 */
package com.alderel;

public interface InitCallback {
    void onComplete();
}
