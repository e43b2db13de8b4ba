/*
 * Sends HTTPS requests that carry a shared auth token and returns the response body as a string,
 * or one of the markers "Error", "re-login" or "401". Every request method is static and
 * synchronized, so requests run one at a time through the single static connection field. Each
 * request first calls initSsl, which installs a TLS context built on SystemTrustManager as the
 * process-wide default socket factory. sendRequestTyped is the common path for JSON and form
 * bodies, and post, put and delete reach it through sendForm. get and postWithBasicAuth open their
 * own connections, and only sendRequestTyped and postWithBasicAuth take a refreshed token from a
 * successful response.
 */
package com.solvedor.virtualclinic.net;

import android.content.Context;
import android.util.Base64;

import com.solvedor.virtualclinic.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpClient
{
    /**
     * Reassigned by every request and disconnected in its finally block; only the synchronized
     * methods use it.
     */
    private static HttpsURLConnection connection = null;
    /**
     * Sent as the x-auth-token header on every request. It starts empty and is replaced by
     * setAuthToken or by a non-empty x-auth-token header on a 200 response.
     */
    private static String authToken = "";
    /**
     * Null until initSsl succeeds, so a failed setup is retried on the next request.
     */
    private static SSLContext sslContext = null;
    private static TrustManager trustManager = new SystemTrustManager();

    public static String getAuthToken() {
        return authToken;
    }

    /**
     * Returns the body on 200, "re-login" on 401, and "Error" on any other status or exception;
     * unlike sendRequestTyped it never updates authToken.
     */
    public static synchronized String get(Context context, String url)
    {
        InputStream input = null;
        BufferedReader reader = null;
        String result = "Error";

        try {
            // Must run before openConnection, because a new HttpsURLConnection takes the default
            // socket factory that exists when it is created.
            initSsl();

            URL requestUrl = new URL(url);
            connection = (HttpsURLConnection) requestUrl.openConnection();
            connection.setHostnameVerifier(new SystemHostnameVerifier());
            connection.setConnectTimeout(4000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("x-auth-token", authToken);
            connection.setRequestProperty("Accept-Language", CommonUtils.getLanguageTag(context));

            // getResponseCode sends the request; the second call in the else-if reuses the cached
            // code.
            if (connection.getResponseCode() == 200) {
                input = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(input, "utf-8"));

                char[] array = new char[4096];
                StringBuffer buf = new StringBuffer();
                int readnum;

                while ((readnum = reader.read(array)) != -1) {
                    // Only the filled part of the buffer is appended, so a last read of 100 chars
                    // adds 100 chars, not 4096. Line breaks are kept.
                    buf.append(new String(array, 0, readnum));
                }

                result = buf.toString();
                input.close();
                reader.close();
            } else if (connection.getResponseCode() == 401) {
                // Returning from inside try still runs the finally block, so the connection is
                // disconnected.
                return "re-login";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cleanup runs on success, on error and on the early return, and any exception it
            // throws is only printed.
            try {
                if (connection != null)
                    connection.disconnect();

                if (input != null)
                    input.close();

                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static synchronized String sendRequest(Context context, String url, String content, String method)
    {
        return sendRequestTyped(context, url, content, method, true);
    }

    /**
     * The body is written only when content is non-empty. A null content throws inside the try
     * block, so the method returns "Error".
     */
    public static synchronized String sendRequestTyped(Context context, String url, String content, String method, boolean isJsonContent)
    {
        BufferedReader reader = null;
        InputStream input = null;
        String line = "";
        String result = "Error";

        try {
            initSsl();

            URL requestUrl = new URL(url);
            connection = (HttpsURLConnection) requestUrl.openConnection();
            connection.setHostnameVerifier(new SystemHostnameVerifier());
            connection.setConnectTimeout(4000);

            connection.setDoInput(true);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            // Redirects are not followed, so a 302 matches neither 200 nor 401 and the method
            // returns "Error".
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("x-auth-token", authToken);

            if (isJsonContent)
                connection.setRequestProperty("Content-Type", "application/json");
            else
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            connection.setRequestProperty("Accept-Language", CommonUtils.getLanguageTag(context));

            // An empty body skips setDoOutput, so delete, which passes no params, sends a bare
            // request.
            if (!content.isEmpty()) {
                connection.setDoOutput(true);
                // getBytes uses the platform default charset.
                connection.getOutputStream().write(content.getBytes());
            }

            if (connection.getResponseCode() == 200) {
                // The server may hand out a refreshed token with any successful response
                String tmpToken = connection.getHeaderField("x-auth-token");
                if (tmpToken != null && !tmpToken.equals(""))
                    authToken = tmpToken;

                input = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
                // Cleared so that a 200 with an empty body returns "" rather than "Error".
                result = "";

                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                input.close();
                reader.close();
            } else if (connection.getResponseCode() == 401) {
                return "re-login";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null)
                    connection.disconnect();

                if (input != null)
                    input.close();

                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static synchronized String post(Context context, String url, Map<String, String> params)
    {
        return sendForm(context, url, params, "POST");
    }

    /**
     * Builds key=value pairs joined by '&', in the map's iteration order. Only the values go
     * through CommonUtils.urlEncode; keys are appended as given.
     */
    private static synchronized String sendForm(Context context, String url, Map<String, String> params, String method)
    {
        StringBuffer buf = new StringBuffer();

        if (params != null) {
            int index = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Adds the separator only between pairs, so there is no leading or trailing '&'.
                if (index > 0)
                    buf.append("&");

                buf.append(entry.getKey());
                buf.append("=");
                buf.append(CommonUtils.urlEncode(entry.getValue()));

                index++;
            }
        }

        // With null params the body is "", so no request body is written.
        return sendRequestTyped(context, url, buf.toString(), method, false);
    }

    /**
     * Sends the strings in params as HTTP Basic credentials, along with the current auth token,
     * and writes no request body. It returns "401" instead of "re-login" on 401, which lets
     * callers tell a rejected login from an expired session.
     */
    public static synchronized String postWithBasicAuth(Context context, String url, String[] params)
    {
        BufferedReader reader = null;
        InputStream input = null;
        String line = "";
        String result = "Error";

        try {
            initSsl();

            URL requestUrl = new URL(url);
            connection = (HttpsURLConnection) requestUrl.openConnection();
            connection.setHostnameVerifier(new SystemHostnameVerifier());
            connection.setConnectTimeout(4000);
            connection.setRequestProperty("x-auth-token", authToken);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept-Language", CommonUtils.getLanguageTag(context));

            // Credentials are joined with ':' and sent as HTTP Basic authorization
            if (params != null && params.length > 0) {
                StringBuffer buf = new StringBuffer();
                int index = 0;
                for (String param : params) {
                    // For {"name", "pw"} this builds "name:pw". A single element gives no colon.
                    if (index > 0)
                        buf.append(":");

                    buf.append(param);
                    index++;
                }

                // NO_WRAP keeps the encoded value on one line, since a line break would split the
                // header.
                byte[] bytes = Base64.encode(buf.toString().getBytes(), Base64.NO_WRAP);
                String token = new String(bytes);
                connection.setRequestProperty("Authorization", "Basic " + token);
            }

            if (connection.getResponseCode() == 200) {
                // As in sendRequestTyped, a missing or empty header keeps the current token.
                String tmpToken = connection.getHeaderField("x-auth-token");
                if (tmpToken != null && !tmpToken.equals(""))
                    authToken = tmpToken;

                input = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
                result = "";

                while ((line = reader.readLine()) != null) {
                    result += line;
                }

                input.close();
                reader.close();
            } else if (connection.getResponseCode() == 401) {
                // This does not return early, so the finally block and the final return both run.
                result = "401";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null)
                    connection.disconnect();

                if (input != null)
                    input.close();

                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Replaces the token sent with the next request. Unlike the request methods, this method is
     * not synchronized.
     */
    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static synchronized String delete(Context context, String url)
    {
        // Passes null params, which gives an empty body, so no body is sent.
        return sendForm(context, url, null, "DELETE");
    }

    public static synchronized String put(Context context, String url, Map<String, String> params)
    {
        return sendForm(context, url, params, "PUT");
    }

    private static void initSsl()
    {
        // After a successful setup, later calls do nothing. After a failure the field is reset to
        // null, the request goes ahead with whatever default factory exists, and the next call
        // tries again.
        if (sslContext == null) {
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] {trustManager}, new SecureRandom());
                // This sets the default for every HttpsURLConnection the process creates
                // afterwards, not just the ones created by this class.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                sslContext = null;
                e.printStackTrace();
            }
        }
    }
}
