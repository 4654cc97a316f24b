/*
 * Gives the payment web page a JavaScript bridge for reporting the payment outcome as JSON.
 * onPayCompleted moves to the main thread and parses the text with ShengftPayResult. It then shows
 * a toast for unparsable JSON or a failed payment, or on success a dialog whose button brings
 * PayCenterActivity back to the front.
 */
package com.solrelor.msdk.billing.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.solrelor.msdk.billing.activity.PayCenterActivity;

public class ShengftPayJSAPI {

    private static final String Tag = "ShengftPayJSAPI_Tag";

    private Context _context;

    public ShengftPayJSAPI(Context context) {
        _context = context;
    }

    /**
     * The annotation lets page script call this method once the object is added to a web view as a
     * JavaScript interface.
     */
    @JavascriptInterface
    public void onPayCompleted(final String jsonResult) {
        // The page calls this on the web view's bridge thread, which has no message loop: the
        // toast and dialog are shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Log.d(Tag, jsonResult);

                Log.d(Tag, "onPayCompleted jsonResult is null? " + (jsonResult == null));

                ShengftPayResult payResult = ShengftPayResult.parseJSON(jsonResult);

                // parseJSON returns null when the text is not valid JSON or lacks ret_code,
                // ret_msg or tid.
                if (payResult == null) {
                    Toast.makeText(_context, "json解析失败", Toast.LENGTH_LONG).show();
                } else if (!payResult.isSuccess()) {
                    // 支付失败
                    Toast.makeText(_context, payResult.retMsg, Toast.LENGTH_LONG).show();
                }
                else {
                    // pay success
                    AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                    builder.setTitle("提示");
                    builder.setMessage("恭喜，支付成功！");
                    builder.setPositiveButton("返回游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(_context, PayCenterActivity.class);
                            // CLEAR_TOP closes the payment screens stacked above an existing
                            // PayCenterActivity in the task instead of piling another copy on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            _context.startActivity(intent);
                        }
                    });
                    builder.show();
                }
            }
        });
    }
}
