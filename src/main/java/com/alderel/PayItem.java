/*
 * Splits its spec on commas into type, key, title and amount. index starts at -1 and enabled at
 * true until the round sets them or complete() turns the item off. build() turns the item and the
 * round's settings into the URL-encoded form body that PayRequestTask posts.
 */
package com.alderel;

import android.content.Context;

import java.net.URLEncoder;

/**
 * One item of a charge point, from its settings entry "type,configKey,title,amount".
 */
final class PayItem {
    private final int type;
    private final String configKey, title, amount;
    int index = -1;
    boolean enabled = true;

    PayItem(String spec) {
        // Fewer than four fields throws ArrayIndexOutOfBoundsException and a non-numeric type
        // throws NumberFormatException; only the type is trimmed. E.g. "2,a,Gold,100" gives type
        // 2, key "a".
        String[] f = spec.split(",");
        type = Integer.parseInt(f[0].trim());
        configKey = f[1];
        title = f[2];
        amount = f[3];
    }

    int getType() {
        return type;
    }

    String getConfigKey() {
        return configKey;
    }

    String getTitle() {
        return title;
    }

    String getAmount() {
        return amount;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A completed item is not asked about again. */
    void complete() {
        enabled = false;
    }

    /**
     * The request data for this item; without a pay code, the marker that fails the round.
     */
    String build(Context context, String channel, String appKey, String payCode, int platform, String appId,
                 String extraInfo, int loadType, String notifyUrl) {
        // Null and "" are treated alike; the marker text replaces the form data.
        if (StringUtil.isEmpty(payCode)) return "MM代码服务器下发数据有误";
        String[] pairs = {"package", context.getPackageName(), "channel", channel, "appKey", appKey, "payCode", payCode,
                "platform", "" + platform, "appId", appId, "extra", extraInfo, "loadType", "" + loadType,
                "notifyUrl", notifyUrl, "key", configKey, "title", title, "amount", amount};
        StringBuilder data = new StringBuilder();
        try {
            // Names and values alternate; each value is URL-encoded as UTF-8 and the pairs are
            // joined with "&", e.g. "package=com.x&channel=c1&...".
            for (int i = 0; i < pairs.length; i += 2)
                data.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not occur.
            throw new IllegalStateException(e);
        }
        return data.toString();
    }
}
