package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the outside analytics SDK (not the real library), under the name the app calls.
 * a(context, configId, segmentsCallback, debug) starts it; a(page, pageAttributes,
 * userAttributes) tracks a page view. It sends nothing: it keeps what it received, in order, in
 * pageViews, with the config id it was started with, so a run can read it.
 */
public class a_2 {

    public static volatile Context context;
    public static volatile String configId;
    public static volatile boolean debug;
    public static final List<PageView> pageViews = new CopyOnWriteArrayList<>();

    public static void a(Context ctx, String config, Object segmentsCallback, boolean dbg) {
        context = ctx.getApplicationContext();
        configId = config;
        debug = dbg;
    }

    public static void a(String page, Bundle pageAttributes, Bundle userAttributes) {
        pageViews.add(new PageView(configId, page, new Bundle(pageAttributes), new Bundle(userAttributes)));
    }

    public static final class PageView {
        public final String configId;
        public final String page;
        public final Bundle pageAttributes;
        public final Bundle userAttributes;

        PageView(String configId, String page, Bundle pageAttributes, Bundle userAttributes) {
            this.configId = configId;
            this.page = page;
            this.pageAttributes = pageAttributes;
            this.userAttributes = userAttributes;
        }
    }
}
