package com.talvalio.sdk.net;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs SDK server requests off the main thread. The server answers {code, msg, data}: code 0 is
 * a success with data as text, any other code a failure; no answer is failure -1.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    /**
     * A cached pool has no thread limit, so each request starts at once on a free or new thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RequestManager getInstance() {
        return instance;
    }

    public void excute(final HttpClient client, final RequestBase<?> request, final Response response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = new JSONObject(client.execute(request));
                } catch (IOException | JSONException e) {
                    response.onFailure(-1, e.toString());
                    return;
                }
                // An answer without a code counts as failure -1.
                int code = answer.optInt("code", -1);
                String msg = answer.optString("msg");
                if (code == 0) {
                    // Data of any JSON type is passed on as text, so an object becomes its JSON
                    // and a number its digits. Absent data or JSON null gives null.
                    response.onSuccess(code, msg, answer.isNull("data") ? null : answer.opt("data").toString());
                } else {
                    response.onFailure(code, msg);
                }
            }
        });
    }
}
