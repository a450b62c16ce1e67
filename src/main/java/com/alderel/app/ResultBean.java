package com.alderel.app;

/**
 * The outcome of one payment round: success only when the billing service said paid.
 */
public final class ResultBean {
    private final boolean success;
    private final int detailCode;

    public ResultBean(boolean success, int detailCode) {
        this.success = success;
        this.detailCode = detailCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getDetailCode() {
        return detailCode;
    }
}
