/*
 * Performs one blocking HTTP GET and packs the outcome into a RetJson. Its ret holds the HTTP
 * status code or one of the CldHttpSapErrorCode failure values. Its JSON object holds the parsed
 * body only for a 200 response that contains a '{'. LicenseAPI calls it from its worker threads
 * through the shared instance.
 */
package com.belbetra.kglicense;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一发起http请求
 */
public class CldLicenseSap {

  private static CldLicenseSap mCldTruckSap = null;
  private static final String TAG = "LICENSE_API";

  /**
   * Creates the shared instance on the first call and returns that same instance afterwards.
   */
  public static CldLicenseSap getInstanse() {
    if (mCldTruckSap == null) {
      mCldTruckSap = new CldLicenseSap();
    }
    return mCldTruckSap;
  }

  public RetJson httpGetRequest(String urlStr, int timeOut) {
    int localTimeOut = timeOut;
    JSONObject jsonObj = new JSONObject();
    RetJson retClass = new RetJson(jsonObj, -1);
    // An empty URL returns SAP_PARAMS_ERROR without making any network call.
    if (urlStr.isEmpty()) {
      Log.e(TAG, "httpGetRequest 参数非法");
      retClass.setRet(CldHttpSapErrorCode.SAP_PARAMS_ERROR);
      return retClass;
    }

    try {
      URL url = new URL(urlStr);
      // Rebuilding through the multi-argument URI constructor quotes characters that are illegal
      // in the path or query instead of failing on them.
      URI HTTP_URI = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(),
          null);
      // 查询参数中含有加密的安全码，不写入日志
      Log.i(TAG, "httpGetRequest HTTP_URI = " + HTTP_URI.getScheme() + "://"
          + HTTP_URI.getRawAuthority() + HTTP_URI.getRawPath());

      HttpGet httpRequest = new HttpGet(HTTP_URI);
      HttpClient client = new DefaultHttpClient();
      // The timeout is in milliseconds and applies to establishing the connection.
      client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, localTimeOut);
      HttpResponse httpResponse = client.execute(httpRequest);

      int ret = httpResponse.getStatusLine().getStatusCode();
      retClass.setRet(ret);
      if (ret == HttpStatus.SC_OK) {
        String resultJson = EntityUtils.toString(httpResponse.getEntity());
        // Parsing starts at the first '{', so any text before the JSON body is skipped. A body
        // without a '{' leaves the empty object in place.
        int idex = resultJson.indexOf('{');
        Log.i(TAG, "idex = " + idex);
        if (idex >= 0) {
          jsonObj = new JSONObject(resultJson.substring(idex));
          retClass.setJSONObject(jsonObj);
        }
      }
    } catch (ClientProtocolException e) {
      retClass.setRet(CldHttpSapErrorCode.SAP_CP_ERROR);
      e.printStackTrace();
      return retClass;
    } catch (IOException e) {
      retClass.setRet(CldHttpSapErrorCode.SAP_IO_ERROR);
      e.printStackTrace();
      return retClass;
    } catch (URISyntaxException e) {
      retClass.setRet(CldHttpSapErrorCode.SAP_URI_ERROR);
      e.printStackTrace();
      return retClass;
    } catch (JSONException e) {
      retClass.setRet(CldHttpSapErrorCode.SAP_JS_ERROR);
      e.printStackTrace();
      return retClass;
    }
    Log.i(TAG, "httpGetRequest ret = " + retClass.getRet() + ", result = "
        + retClass.getJsonObj().toString());
    return retClass;
  }

  /**
   * Result holder: ret starts as the constructor value and is later set to an HTTP status or an
   * error code. jSonObj starts empty until setJSONObject replaces it.
   */
  public class RetJson {
    private int ret;
    private JSONObject jSonObj;

    public RetJson(JSONObject jsononj, int retVal) {
      jSonObj = new JSONObject();
      ret = -1;
      ret = retVal;
    }

    public void setJSONObject(JSONObject jsononj) {
      jSonObj = jsononj;
    }

    public void setRet(int retVal) {
      ret = retVal;
    }

    public JSONObject getJsonObj() {
      return jSonObj;
    }

    public int getRet() {
      return ret;
    }
  }

}
