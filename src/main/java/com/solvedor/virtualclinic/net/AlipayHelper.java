/*
 * Runs an Alipay payment for the given order string through the SDK's PayTask, then wraps the raw
 * result string in an AlipayResult.
 */
package com.solvedor.virtualclinic.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solvedor.virtualclinic.entity.AlipayResult;

public class AlipayHelper
{
    public static AlipayResult pay(Activity activity, String orderInfo)
    {
        PayTask alipay = new PayTask(activity);
        String result = alipay.pay(orderInfo, true);

        return new AlipayResult(result);
    }
}
