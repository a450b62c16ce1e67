/*
 * The constructor reads the shared settings and derives a fixed Config, a Session with its status
 * and the LoaderConfig. Each key parsed as a number must be present and numeric, or construction
 * throws. createTask() fills a PayTask with the charge point's items, keys and an observer that
 * reports to the app's listener. Both dialog buttons dismiss the dialog before handing the choice
 * to the ConfirmCallback. showError records the code it shows in detailCode, where it stays until
 * a later service answer overwrites it.
 */
package com.alderel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alderel.app.OnPayListener;
import com.alderel.app.PayOption;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

/**
 * Builds one payment round from the settings and the PayOption, shows its dialog and its errors.
 * detailCode keeps what last decided the round: the billing service's answer or the error shown.
 */
public final class PayController {
    final Context context;
    final Config config;
    final LoaderConfig loaderConfig;
    /**
     * Background requests write it and the observer reads it on other threads, hence volatile.
     */
    volatile int detailCode;
    private final PayOption option;
    private final OnPayListener listener;
    private final Properties settings;
    private final Session session;
    private Dialog dialog;

    public PayController(Activity activity, PayOption option, OnPayListener listener) {
        context = activity;
        this.option = option;
        this.listener = listener;
        settings = ConfigReader.read(activity);
        config = new Config(settings, option);
        // parseInt throws NumberFormatException when sessionStatus is absent or not a number; the
        // same holds for timeout below.
        session = new Session(Integer.parseInt(settings.getProperty("sessionStatus")));
        // The timeout is in milliseconds. It serves as both connect and read timeout of every
        // request and as the round's timeoutMillis.
        loaderConfig = new LoaderConfig(settings.getProperty("serviceUrl"), Integer.parseInt(settings.getProperty("timeout")));
    }

    /**
     * The round for the option's charge point: one group that holds the point's items.
     */
    public PayTask createTask() {
        PayTask task = new PayTask(this);
        // A LinkedHashMap keeps the groups in insertion order; here it holds at most one group.
        task.groups = new LinkedHashMap();
        // E.g. chargePoint "03" reads key "point.03"; a value "2,a,Gold,100;9,b,Gem,200" becomes
        // two PayItems in one group keyed "03". Without that key the map stays empty.
        String items = settings.getProperty("point." + option.chargePoint);
        if (items != null) {
            List list = new ArrayList();
            for (String item : items.split(";")) list.add(new PayItem(item));
            task.groups.put(option.chargePoint, list);
        }
        task.appKey = settings.getProperty("appKey");
        task.loadType = Integer.parseInt(settings.getProperty("loadType"));
        task.timeoutMillis = loaderConfig.timeout;
        task.loaderConfig = loaderConfig;
        // The observer passes whatever detailCode holds when the round ends.
        task.observer = new PayObserver(this, listener);
        return task;
    }

    Session getSession() {
        return session;
    }

    void showError(int code) {
        detailCode = code;
        // The code appears in hexadecimal, e.g. 65540 shows as "计费错误：0x10004".
        Toast.makeText(context, "计费错误：0x" + Integer.toHexString(code), Toast.LENGTH_SHORT).show();
    }

    /**
     * The pay dialog: the option's background image from the app's assets, its OK and close images.
     */
    void showConfirm(final ConfirmCallback callback, String title) {
        RelativeLayout layout = new RelativeLayout(context);
        ImageView background = new ImageView(context);
        // "assets:/N2.png" becomes the asset name "N2.png"; a missing asset raises the IOException
        // caught below.
        try (InputStream in = context.getAssets().open(option.bgImage.replace("assets:/", ""))) {
            background.setImageDrawable(Drawable.createFromStream(in, option.bgImage));
        } catch (IOException e) {
            // The dialog shows without its background.
        }
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        // The option's bgParams are copied into RelativeLayout params for the background.
        layout.addView(background, new RelativeLayout.LayoutParams(option.bgParams));
        final ImageView ok = new ImageView(context);
        ImageView close = new ImageView(context);
        // One listener serves both buttons; identity with ok tells which one was pressed.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, whichever button was pressed.
                reset();
                callback.onConfirm(v == ok);
            }
        };
        ok.setImageDrawable(option.okDrawable);
        ok.setOnClickListener(click);
        layout.addView(ok, option.okParams);
        close.setImageDrawable(option.cancelDrawable);
        close.setOnClickListener(click);
        layout.addView(close, option.cancelParams);
        dialog = new Dialog(context);
        dialog.setTitle(title);
        // Not cancelable, so the back key cannot dismiss it; only the two buttons end it.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Does nothing when no dialog was shown or it has already closed.
     */
    void reset() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * payCode and defaultPayCode stay mutable; the request task uses defaultPayCode whenever
     * payCode is empty.
     */
    static final class Config {
        String chargeMode, channel, payCode, defaultPayCode, notifyUrl;
        final int platform;
        private final String appId;
        final ExtraInfo extraInfo = new ExtraInfo();

        Config(Properties p, PayOption option) {
            chargeMode = p.getProperty("chargeMode");
            channel = p.getProperty("channel");
            payCode = p.getProperty("payCode");
            defaultPayCode = p.getProperty("defaultPayCode");
            notifyUrl = p.getProperty("notifyUrl");
            platform = Integer.parseInt(p.getProperty("platform"));
            appId = p.getProperty("appId");
            // Joins order id and date with a comma, e.g. "A17" and "d1" give "A17,d1"; a null part
            // appears as the text null.
            extraInfo.value = option.orderId + "," + option.orderDate;
        }

        String getAppId() {
            return appId;
        }
    }

    static final class ExtraInfo {
        String value;
    }

    /**
     * One Stats instance per controller is shared by every task that controller creates.
     */
    static final class Session {
        private final Stats stats = new Stats();
        private final int status;

        Session(int status) {
            this.status = status;
        }

        Stats getStats() {
            return stats;
        }

        int getStatus() {
            return status;
        }
    }

    static final class Stats {
        /**
         * successCount and failCount are incremented by PayRequestTask on its background thread
         * and read by PayObserver.
         */
        int total, state, invalidCount, successCount, failCount;
        int[] states;
        String resultText;
    }
}
