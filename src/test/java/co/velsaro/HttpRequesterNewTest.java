/*
 * Exercises HttpRequesterNew, which sends its request as soon as it is constructed and reports
 * back through AsyncTaskCompleteListener. The listener records the reply and code, or a timeout
 * flag, in fields each test waits on. A good request returns the body with the caller's request
 * code and closes the progress dialog GueUtils opened. An unknown path and an unreachable host
 * both end in onTimeOut with no reply.
 */
package co.velsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterNewTest {

    /**
     * Written by the listener's callbacks and polled by Wait.until, so they stay null, zero and
     * false until a callback runs.
     */
    String reply;
    int replyCode;
    boolean timedOut;

    final AsyncTaskCompleteListener listener = new AsyncTaskCompleteListener() {
        @Override
        public void onTaskCompleted(String response, int code) {
            reply = response;
            replyCode = code;
        }

        @Override
        public void onTimeOut() {
            timedOut = true;
        }
    };

    @Test
    public void replyComesWithTheStoredUserAndClosesTheProgressDialog() throws Exception {
        StoreServer.User user = StoreServer.start().addUser("http@velsaro.test", "rahasia", "Http");
        user.poin = 42;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The id and token under these preference keys identify the logged-in user, so
        // pengaturan.php answers with that user's points, set to 42 above.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("<Xy3ggAI7g8uiHrK", user.id).putString("95FL>jRSp4u", user.token).apply();
        GueUtils.showSimpleProgressDialog(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", activity.getString(R.string.endpoint) + "app/pengaturan.php");
        // The request code 9 comes back unchanged as the code argument of onTaskCompleted.
        new HttpRequesterNew(activity, params, 9, listener);
        Wait.until(() -> reply != null);
        assertEquals(9, replyCode);
        assertEquals(42, new JSONObject(reply).getInt("total_poin"));
        // The progress dialog shown before the request is dismissed once the reply is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedRequestGoesToOnTimeOut() throws Exception {
        StoreServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        // A path the server does not know ends in onTimeOut instead of onTaskCompleted.
        params.put("url", activity.getString(R.string.endpoint) + "tidak/ada.php");
        new HttpRequesterNew(activity, params, 1, listener);
        Wait.until(() -> timedOut);
        assertNull(reply);

        // The flag is reset so the second wait needs a new callback; port 1 on the loopback
        // address has no server behind it, which also ends in onTimeOut.
        timedOut = false;
        params.put("url", "http://127.0.0.1:1/");
        new HttpRequesterNew(activity, params, 1, listener);
        Wait.until(() -> timedOut);
        assertNull(reply);
    }
}
