/*
 * Posts form parameters to a URL with the Apache HTTP client and returns the response body as
 * text. post sends the parameters as a UTF-8 form body and returns the body decoded as UTF-8 only
 * for status 200. Any other status or any exception gives an empty string.
 */
package com.draroren.xqjyt.helper;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    public static String post(String url, List<NameValuePair> params) {
        Log.e("web_params", url);
        appendParams(url, params);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(params, "UTF-8");
            httpPost.setEntity(uefEntity);
            HttpResponse response = httpClient.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();

                byte[] resultData = EntityUtils.toByteArray(entity);
                String newInfo = new String(resultData, "UTF-8");
                Log.e("web_result",newInfo + "");
                return newInfo;
            }
        } catch (Exception e) {
            Log.e("NetHelper", "______________读取数据失败" + e.toString() + "_____________");
            e.printStackTrace();
            // After a failure, the client's connection manager is shut down before the method
            // falls through to the empty-string return.
            httpClient.getConnectionManager().shutdown();
        }
        return "";
    }

    /**
     * Adds "&name=value" for each pair without URL-encoding; for example, base "a?x=1" with the
     * pair (k, v) gives "a?x=1&k=v". A null name or value throws inside the loop, which is caught,
     * so the pairs added before it are returned.
     */
    public static String appendParams(String url, List<NameValuePair> params) {
        String tempUrl = url;
        if (params != null) {
            try {
                for (int i = 0; i < params.size(); i++) {
                    String key = params.get(i).getName();
                    String val = params.get(i).getValue();
                    tempUrl = tempUrl + "&" + key.toString() + "=" + val.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempUrl;
    }

}
