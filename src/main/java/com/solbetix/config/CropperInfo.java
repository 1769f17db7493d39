/*
 * Builds one string by joining four static getters' results in the order written.
 */
package com.solbetix.config;

import rootFrame.AppVersion;
import rootFrame.DeviceId;
import squareprogressview.TextPart;

import com.facebook.internal.p;

public class CropperInfo {
    public static String describe() {
        return AppVersion.get() + TextPart.get() + p.a() + DeviceId.get();
    }
}
