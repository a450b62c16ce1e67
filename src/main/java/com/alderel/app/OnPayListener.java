/*
 * The app's receiver of a round's ResultBean, called by PayObserver.
 */
package com.alderel.app;

public interface OnPayListener {
    boolean onPostPayResult(ResultBean resultBean);
}
