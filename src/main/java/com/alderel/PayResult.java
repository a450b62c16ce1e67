package com.alderel;

/**
 * What one item came to: the request data, or the billing service's answer.
 */
final class PayResult {
    final String configKey;
    final int index;
    String data;

    private PayResult(PayItem item) {
        configKey = item.getConfigKey();
        index = item.index;
    }

    static PayResult from(PayItem item) {
        return new PayResult(item);
    }

    void setData(String data) {
        this.data = data;
    }
}
