/*
 * Downloads and uploads images in an object storage bucket through the OSS SDK. getInstance hands
 * out one shared OssClient. The SDK client is built lazily on the first download or upload, using
 * that call's context, and reused afterwards. Both operations report SDK failures through their
 * return values.
 */
package com.solvedor.virtualclinic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.OSS;

import java.io.InputStream;

public class OssClient {
    private OSS ossClient = null;
    private static OssClient instance = null;

    /**
     * The context is unused here; it reaches the SDK only through downloadBitmap or uploadImage.
     */
    public static OssClient getInstance(Context context) {
        if (instance == null)
            instance = new OssClient();
        return instance;
    }

    /**
     * Built once per OssClient and kept. It uses 15-second connect and socket timeouts, at most 5
     * concurrent requests and up to 2 retries on error.
     */
    private OSS createClient(Context context) {
        if (ossClient == null) {
            com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider credentailProvider
                    = new com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            // client configuration
            com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
            conf.setConnectionTimeout(15000);
            conf.setSocketTimeout(15000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);

            ossClient = new com.alibaba.sdk.android.oss.OSSClient(context, "http://oss-cn-shanghai.aliyuncs.com", credentailProvider, conf);
        }
        return ossClient;
    }

    public Bitmap downloadBitmap(Context context, String key) {
        com.alibaba.sdk.android.oss.model.GetObjectRequest get = new com.alibaba.sdk.android.oss.model.GetObjectRequest("solvedor-pic", key);

        try {
            com.alibaba.sdk.android.oss.model.GetObjectResult result = createClient(context).getObject(get);
            // Logs the object's content length for debugging.
            Log.d("Content-Length", "" + result.getContentLength());

            InputStream inputStream = result.getObjectContent();
            try {
                // The stream is closed after decoding whether or not it succeeds. BitmapFactory
                // returns null for data it cannot decode, and any exception also ends in null.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } finally {
                inputStream.close();
            }
        } catch (ClientException e1) {
            e1.printStackTrace();
        } catch (ServiceException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return null;
    }

    /**
     * An empty string means success and "Error" means a client or service failure. Other runtime
     * exceptions reach the caller.
     */
    public String uploadImage(Context context, String key, byte[] bytes) {
        com.alibaba.sdk.android.oss.model.PutObjectRequest put = new com.alibaba.sdk.android.oss.model.PutObjectRequest("solvedor-pic", key, bytes);

        try {
            createClient(context).putObject(put);
            return "";
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return "Error";
    }
}
