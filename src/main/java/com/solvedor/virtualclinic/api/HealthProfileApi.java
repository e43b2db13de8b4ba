/*
 * Saves and fetches member health profiles over HTTP and keeps the results in DataCache, where
 * getHealthProfile reads them. Both network methods return "" on success, the HttpClient sentinels
 * "Error" or "re-login" as given, or an error text.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.entity.UpdateHealthProfileResultBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

public class HealthProfileApi extends BaseApi {

	public HealthProfileApi(Context c) {
		super(c);
		context = c;
	}

	public String saveHealthProfile(HealthProfileBean pb) {
		String ret = "";

		String url = "https://api.medservice.example/api/member/health-profile/save-update";
		String body = JSON.toJSONString(pb);
		String resultStr = HttpClient.sendRequest(context, url, body, "POST");
		if (resultStr.equals("Error")) {
			ret = "Error";
			return ret;
		}
		if (resultStr.equals("re-login")) {
			ret = "re-login";
			return ret;
		}

		UpdateHealthProfileResultBean uphb = (UpdateHealthProfileResultBean) JsonUtils.parseJson(resultStr, UpdateHealthProfileResultBean.class);
		if (uphb != null) {
			if (uphb.isSuccess()) {
				// The server's fraction becomes a percentage, so 0.75 is stored as 75.0, and the
				// saved bean is cached under the returned customer id.
				pb.setPercentComplete(uphb.getPercentComplete() * 100.0f);
				pb.setProfileId(uphb.getProfileId());
				pb.getCustomer().setId(uphb.getCustomerId());
				DataCache.getInstance().putHealthProfile(uphb.getCustomerId(), pb);
			} else {
				// On a refusal the server message is returned and nothing is cached.
				ret = uphb.getMessage();
			}
		} else {
			ret = "Error";
		}
		return ret;
	}

	public String fetchHealthProfile(String id) {
		String ret = "";

		String url = "https://api.medservice.example/api/member/families/{familyMemberId}/health-profile";
		url = url.replace("{familyMemberId}", id);
		String resultStr = HttpClient.get(context, url);
		if (resultStr.equals("Error")) {
			ret = "Error";
			return ret;
		}
		if (resultStr.equals("re-login")) {
			ret = "re-login";
			return ret;
		}
		// A blank reply caches nothing but still returns "".
		if (!StringUtils.isBlank(resultStr)) {
			HealthProfileBean pb = (HealthProfileBean) JsonUtils.parseJson(
					resultStr, HealthProfileBean.class);
			if (pb != null) {
				// An empty id leaves an empty path segment in the URL and caches the result under
				// "self".
				String key = id.equals("") ? "self" : id;
				DataCache.getInstance().putHealthProfile(key, pb);
			}
		}
		return ret;
	}

	public HealthProfileBean getHealthProfile(String id) {
		return DataCache.getInstance().getHealthProfile(id);
	}
}
