package com.talvalio.sdk.net.module;

import android.content.Context;

import com.talvalio.sdk.config.Configurationer;

import java.util.HashMap;

/**
 * Headers that tell the SDK server which app and channel a request comes from.
 */
public class ClientInfoWrapper {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * A new map is built on each call, so a caller may add headers to it. The channel id is read
     * from Configurationer at call time.
     */
    public static HashMap<String, String> getHeader(Context context) {
        HashMap<String, String> header = new HashMap<>();
        header.put("X-Package", context.getPackageName());
        header.put("X-Channel-Id", Configurationer.getInstance().getSdkchannel());
        header.put("X-Sdk-Version", SDK_VERSION);
        return header;
    }
}
