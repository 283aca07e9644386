package id.costum;

import android.content.Context;

import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that blocks nothing: it POSTs the params to params.get("url") in the background, as
 * HttpRequesterNew does, and nobody waits for its reply or its failure.
 */
public class NonBlockingRequester {

    public NonBlockingRequester(Context context, HashMap<String, String> params, final int code) {
        // A copy, so removing "url" leaves the caller's map untouched.
        final Map<String, String> data = new HashMap<>(params);
        final String url = data.remove("url");
        // Account fields go in last and replace any param of the same name.
        data.putAll(GueUtils.getAkun(context));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequesterNew.post(url, data);
                } catch (Exception e) {
                    GueUtils.logTryError(null, e);
                }
            }
        }).start();
    }
}
