/*
 * Fetches a URL over HTTP and returns the body as text decoded with the given charset name. Any
 * exception gives an empty string, and a non-200 response also gives an empty string, because
 * nothing is appended. The connection is disconnected on both the success and the failure paths.
 */
package com.zendelor.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

//========================================================================================
public class XmlRpcHttp
{
	static public String getHttpDocument(String sURLStr, int nTimeoutMs, String strCharsetName)
	{
        StringBuilder sbufDoc = new StringBuilder();
        HttpURLConnection conn = null;
		try {
			URL url = new URL(sURLStr);
	        conn = (HttpURLConnection)url.openConnection();
	        if (conn != null) {
	        	// Only the connect timeout is set, in milliseconds; reading the body uses the
	        	// connection's default.
	        	conn.setConnectTimeout(nTimeoutMs);
	            conn.setUseCaches(false);
	            // getResponseCode sends the request; any status other than 200 skips reading.
	            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader brx = new BufferedReader(new InputStreamReader(conn.getInputStream(), strCharsetName));
                    String sLineStr;
                    while (true) {
                        sLineStr = brx.readLine();
                        if (sLineStr == null) {
                            break;
                        }
                        // Every line gets a "\n", so CRLF endings become LF and the result ends
                        // with a newline even when the body did not.
                        sLineStr += "\n";
                        sbufDoc.append(sLineStr);
                    }
                    brx.close();
	            }
	            conn.disconnect();
	        }
		} catch(Exception ex) {
			ex.printStackTrace();
			// Disconnecting also closes the response stream that a failed read left open.
			if (conn != null) conn.disconnect();
			return "";
		}
		return sbufDoc.toString();
	}

}
