/*
 * Sends a GET or POST request on an AsyncTask and passes the response body as a string to an
 * HttpResponse callback. Parameters are encoded by QueryStringBuilder; GET appends them to the URL
 * and POST writes them as a form-urlencoded body. The body is read line by line on the background
 * thread. onPostExecute then runs on the main thread and hands the text, a fixed fallback string
 * after an IOException, or null after any other exception, to the callback. Each call starts its
 * own task, but every task reports to the single callback given to the constructor.
 */
package com.solrelor.msdk.framework.net.http;

import android.os.AsyncTask;
import android.util.Log;

import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.QueryStringBuilder;
import com.solrelor.msdk.framework.utility.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    // #region members
    // 请求HTTP头
    private NameValueCollection _requestHeaders;

    public void post(String url, NameValueCollection parameters) {
        // Returns at once; the result arrives later through the HttpResponse callback.
        submit(url, "POST", parameters);
    }

    public void get(String url, NameValueCollection parameters) {
        submit(url, "GET", parameters);
    }

    // 服务器响应
    private HttpResponse _response;

    // #endregion members

    // #region constructor
    public HttpRequest(HttpResponse response) {
        // A null response is allowed; results are then dropped in onPostExecute.
        _response = response;

        _requestHeaders = new NameValueCollection();
    }
    // #endregion constructor

    protected void submit(String url, String method, final NameValueCollection parameters) {
        // Each submit creates and runs a new AsyncTask, so several requests from one HttpRequest
        // can be in flight at the same time.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Log.d("HttpRequest_Tag", "doInBackground");

                String resultData = null;
                HttpURLConnection conn = null;
                BufferedReader reader = null;
                QueryStringBuilder builder = new QueryStringBuilder(parameters);
                try {
                    if (method == "GET") {
                        // For a url u with parameters a=1 and b=2, the request goes to u?a=1&b=2,
                        // with the pair order set by the Hashtable.
                        String requestUrl = StringUtils.format("{0}?{1}", url, builder.toString());
                        //GET
                        URL ourl = new URL(requestUrl);
                        conn = (HttpURLConnection) ourl.openConnection();
                        //设置请求头
                        conn.setConnectTimeout(5000);
                        conn.setDoOutput(false);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestMethod(method);
                        Log.d("HttpRequest_Tag", "GET requestUrl is " + url);
                    } else if (method == "POST") {
                        //POST
                        URL ourl = new URL(url);
                        conn = (HttpURLConnection) ourl.openConnection();
                        //设置请求头
                        conn.setConnectTimeout(5000);
                        // Output must be enabled before getOutputStream can be used to write the
                        // request body.
                        conn.setDoOutput(true);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.setRequestMethod(method);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        Log.d("HttpRequest_Tag", "POST requestUrl is " + url);
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "utf-8"));
                        //设置参数---将参数传给bw
                        bw.write(builder.toString());
                        // Flushing pushes the encoded parameters into the request body before the
                        // response is read below.
                        bw.flush();
                    }

                    //读取返回内容
                    if (conn != null) {
                        // HttpURLConnection throws an IOException here for error statuses, so
                        // those requests end in the fallback string, not the error body.
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

                        StringBuffer dataBuffer = new StringBuffer();
                        String lineBuffer;
                        // readLine strips line terminators, so a multi-line body reaches the
                        // callback joined without newlines.
                        while ((lineBuffer = reader.readLine()) != null) {
                            dataBuffer.append(lineBuffer);
                        }
                        Log.d("HttpRequest_Tag", "result length is " + dataBuffer.length());
                        resultData = dataBuffer.toString();
                    } else {
                        // Reached only when neither branch opened a connection; the generic catch
                        // below then leaves the result null.
                        throw new Exception("HttpURLConnection is null");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("HttpRequest_Tag", "catch IOException " + e.getMessage());
                    // This fixed string is passed to the callback in place of a body whenever
                    // connecting, writing or reading throws an IOException.
                    resultData = "{\"ret_code\"=-1,\"ret_msg\"=\"服务器请求异常\"}";
                } catch (Exception e) {
                    // Any non-IO exception leaves resultData null, so the callback receives null.
                    e.printStackTrace();
                    Log.d("HttpRequest_Tag", "catch Exception" + e.getMessage());
                } finally {
                    // Runs on success and failure alike: the reader is closed first, then the
                    // connection is disconnected.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("HttpRequest_Tag", "catch " + e.getMessage());
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return resultData;
            }

            @Override
            protected void onPostExecute(String data) {

                // Runs on the main thread with the value returned from doInBackground.
                Log.d("HttpRequest_Tag", "onPostExecute");
                super.onPostExecute(data);
                //即处理请求返回数据
                if (_response != null) {
                    _response.onResponse(data);
                }
            }
        }.execute();
    }
}
