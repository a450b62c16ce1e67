/*
 * A plain public holder filled through its setters and read by PayController. chargePoint picks
 * the "point." settings key, orderId and orderDate form the extra info, and the image, params and
 * drawables build the pay dialog.
 */
package com.alderel.app;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * What one payment asks for: the charge point, the order and the look of the pay dialog.
 */
public final class PayOption {
    public String chargePoint, orderDate, orderId, bgImage;
    public ViewGroup.LayoutParams bgParams;
    public RelativeLayout.LayoutParams okParams, cancelParams;
    public Drawable okDrawable, cancelDrawable;

    public void setOpenChargePoint(String chargePoint) {
        this.chargePoint = chargePoint;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderID(String orderId) {
        this.orderId = orderId;
    }

    /**
     * image names an app asset, optionally prefixed "assets:/", which showConfirm strips.
     */
    public void setVipBgImageUI(String image, ViewGroup.LayoutParams params) {
        bgImage = image;
        bgParams = params;
    }

    public void setOKButtonUI(RelativeLayout.LayoutParams params, Drawable drawable) {
        okParams = params;
        okDrawable = drawable;
    }

    public void setCancleButtonUI(RelativeLayout.LayoutParams params, Drawable drawable) {
        cancelParams = params;
        cancelDrawable = drawable;
    }
}
