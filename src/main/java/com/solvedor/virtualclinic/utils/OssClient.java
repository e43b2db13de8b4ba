package com.solvedor.virtualclinic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.b_2;

import java.io.InputStream;

public class OssClient {
    private b_2 ossClient = null;
    private static OssClient instance = null;

    /**
     * One instance per process, created on the first call.
     */
    public static OssClient getInstance(Context context) {
        if (instance == null)
            instance = new OssClient();
        return instance;
    }

    /**
     * The client is built on first use with that call's context, then reused for every later call.
     */
    private b_2 createClient(Context context) {
        if (ossClient == null) {
            com.alibaba.sdk.android.oss.common.a.f credentailProvider
                    = new com.alibaba.sdk.android.oss.common.a.f("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            // client configuration
            com.alibaba.sdk.android.oss.a_2 conf = new com.alibaba.sdk.android.oss.a_2();
            conf.c(15000);
            conf.b(15000);
            conf.a(5);
            conf.d(2);

            ossClient = new com.alibaba.sdk.android.oss.c(context, "http://oss-cn-shanghai.aliyuncs.com", credentailProvider, conf);
        }
        return ossClient;
    }

    /**
     * Returns null on any failure, or when the data does not decode as an image.
     */
    public Bitmap downloadBitmap(Context context, String key) {
        com.alibaba.sdk.android.oss.model.e get = new com.alibaba.sdk.android.oss.model.e("solvedor-pic", key);

        try {
            com.alibaba.sdk.android.oss.model.f result = createClient(context).a(get);
            Log.d("Content-Length", "" + result.b());

            InputStream inputStream = result.a();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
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
     * Returns "" on success and "Error" when the client or service throws. Other runtime
     * exceptions reach the caller.
     */
    public String uploadImage(Context context, String key, byte[] bytes) {
        com.alibaba.sdk.android.oss.model.k put = new com.alibaba.sdk.android.oss.model.k("solvedor-pic", key, bytes);

        try {
            createClient(context).a(put);
            return "";
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return "Error";
    }
}
