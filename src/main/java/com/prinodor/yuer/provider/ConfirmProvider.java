/*
 * Declares only the URI and column list of the reminder table, for use with the content resolver.
 */
package com.prinodor.yuer.provider;

import android.net.Uri;

/**
 * 提醒内容提供者
 */
public final class ConfirmProvider extends BaseProvider {
    public static final Uri CONFIRM_URI = Uri.parse(BASE_URI + "/confirm_info");

    public static final String[] CONFIRM_PROJECTION = new String[]{"_id", "confirm_content",
            "confirm_type", "confirm_time", "read_flag", "get_confirm_time"};

    protected ConfirmProvider() {
    }


}
