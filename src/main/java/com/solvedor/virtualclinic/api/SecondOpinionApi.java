/*
 * Client for second-opinion requests and the medical search cores. Each method fills placeholders
 * in a fixed URL, sends the call through HttpClient with the shared context, and turns the reply
 * into a status string, a bean or a list; most check HttpClient's "Error" and "re-login" sentinels
 * first. loadSO stores its result in a static field that getCurrentSO and clearCurrentSO share
 * across all instances, so loadSO must run before getCurrentSO returns anything.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solvedor.virtualclinic.entity.MailInformationBean;
import com.solvedor.virtualclinic.entity.ReturnBean;
import com.solvedor.virtualclinic.entity.quick_search_data.QuickSearchDocsBean;
import com.solvedor.virtualclinic.entity.quick_search_data.QuickSearchResultBean;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.entity.so_use_data.SORequestStatusBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

public class SecondOpinionApi extends BaseApi {
	public SecondOpinionApi(Context c) {
		super(c);
	}

	public MailInformationBean getMailingInfo() {
		// No sentinel check here: the raw reply goes straight to the parser.
		String resultStr = HttpClient.get(context, "https://api.medservice.example/api/mailing-address");
		return (MailInformationBean) JsonUtils.parseJson(resultStr, MailInformationBean.class);

	}

	/**
	 * Like updateSO, sendMailing and deleteSORequest, this passes "Error" and "re-login" straight
	 * through and otherwise returns JsonUtils.getErrorMessage of the body.
	 */
	public String signSOTerms(String familyMemberId) {
		String ret = "";
		String url = "https://api.medservice.example/api/member/sign-tos";
		HashMap<String, String> params = new HashMap<String, String>();
		// Sent as form parameters rather than a JSON body; the terms type is fixed to SO.
		params.put("type", "SO");
		params.put("customerId", familyMemberId);
		String resultStr = HttpClient.post(context, url, params);
		if (resultStr.equals("Error")) {
			ret = "Error";
			return ret;
		}
		if (resultStr.equals("re-login")) {
			ret = "re-login";
			return ret;
		}
		ret = JsonUtils.getErrorMessage(resultStr);
		return ret;
	}

	public String updateSO(UseSOBean val) {
		String ret = "";
		String url = "https://api.medservice.example/api/member/families/{familyMemberId}/so-request/";
		// The request id is appended after the trailing slash, so the path ends with so-request/
		// followed by that id.
		url = url.replace("{familyMemberId}", val.getCustomer().getId())
				+ val.getId();
		// The whole bean, customer and id included, is serialized as the PUT body.
		String params = JSON.toJSONString(val);
		String resultStr = HttpClient.sendRequest(context, url, params, "PUT");
		if (resultStr.equals("Error")) {
			ret = "Error";
			return ret;
		}
		if (resultStr.equals("re-login")) {
			ret = "re-login";
			return ret;
		}
		ret = JsonUtils.getErrorMessage(resultStr);
		return ret;
	}

	public String sendMailing(String cusId, String id, MailInfoBean mib){
		String ret = "";
		String url = "https://api.medservice.example/api/member/families/{familyMemberId}/so-request/{id}/mailing";
		url = url.replace("{familyMemberId}", cusId).replace("{id}", id);
		String params = JSON.toJSONString(mib);
		String resultStr = HttpClient.sendRequest(context, url, params, "POST");
		if (resultStr.equals("Error")) {
			ret = "Error";
			return ret;
		}
		if (resultStr.equals("re-login")) {
			ret = "re-login";
			return ret;
		}
		ret = JsonUtils.getErrorMessage(resultStr);
		return ret;
	}

	public ReturnBean createSORequest(String familyMemberId, String code) {
		String url = "https://api.medservice.example/api/member/families/{familyMemberId}/so-request/?serviceCode=";
		// The service code is appended to the serviceCode query parameter, and the POST body is
		// empty.
		url = url.replace("{familyMemberId}", familyMemberId) + code;
		String body = "";
		String resultStr = HttpClient.sendRequest(context, url, body, "POST");
		ReturnBean retb = new ReturnBean();
		// Sentinels are wrapped in a ReturnBean with success false and the sentinel as its
		// message, so callers check one type.
		if (resultStr.equals("Error")) {
			retb.setSuccess(false);
			retb.setMessage("Error");
			return retb;
		}
		if (resultStr.equals("re-login")) {
			retb.setSuccess(false);
			retb.setMessage("re-login");
			return retb;
		}

		retb = (ReturnBean) JsonUtils.parseJson(resultStr, ReturnBean.class);
		return retb;
	}


	public String deleteSORequest(String cusId, String sid) {
		String ret = "";
		String url = "https://api.medservice.example/api/member/families/{familyMemberId}/so-request/";
		url = url.replace("{familyMemberId}", cusId) + sid;
		String resultStr = HttpClient.delete(context, url);

		if (resultStr.equals("Error")) {
			ret = "Error";
			return ret;
		}
		if (resultStr.equals("re-login")) {
			ret = "re-login";
			return ret;
		}
		ret = JsonUtils.getErrorMessage(resultStr);
		return ret;
	}

	public String loadSO(String cusId, String id) {
		String res = "";

		String url = "https://api.medservice.example/api/member/families/{familyMemberId}/so-request/key/?expand=report,mailing";
		// Replaces the literal key segment with the request id; the expand parameter names report
		// and mailing.
		url = url.replace("{familyMemberId}", cusId).replace("key", id);
		String resultStr = HttpClient.get(context, url);

		if (resultStr.equals("Error")) {
			res = "Error";
			return res;
		}
		if (resultStr.equals("re-login")) {
			res = "re-login";
			return res;
		}
		// Whatever parseJson returns replaces currentSO, and "" is returned either way.
		currentSO = (UseSOBean) JsonUtils.parseJson(resultStr, UseSOBean.class);
		return res;

	}

	public List<SORequestStatusBean> getSOSummary() {
		String url = "https://api.medservice.example/api/member/families-so-summary";
		String resultStr = HttpClient.get(context, url);
		// No sentinel check: the reply is parsed as a list directly.
		List<SORequestStatusBean> sorsbs = JsonUtils.parseList(resultStr,SORequestStatusBean.class);

		return sorsbs;
	}

	public List<QuickSearchDocsBean> searchMedicine(String key) {
		String enUrl = "https://www.medservice.example:8983/solr/vir-medicine-en/select?indent=on&q=\"key\"&wt=json";
		String jianUrl = "https://www.medservice.example:8983/solr/vir-medicine/select?indent=on&q=\"key\"&wt=json";
		// A language tag containing "en" selects the -en core; any other tag selects the default
		// core.
		String rightUrl = (CommonUtils.getLanguageTag(context).contains("en")) ? enUrl : jianUrl;

		// The term is escaped, then URL-encoded, and placed inside the quotes of q, so the core
		// searches it as one phrase.
		rightUrl = rightUrl.replace("key", CommonUtils.urlEncode(CommonUtils.escapeRegex(key)));

		String result = HttpClient.get(context, rightUrl);
		QuickSearchResultBean bean = (QuickSearchResultBean) JsonUtils.parseJson(result, QuickSearchResultBean.class);
		// Returns null when the reply does not parse or has no response part.
		if (bean == null || bean.getResponse() == null)
			return null;

		return bean.getResponse().getDocs();
	}

	public List<QuickSearchDocsBean> searchMedicalReports(String key) {
		String enUrl = "https://www.medservice.example:8983/solr/medical-report-en/select?indent=on&q=\"key\"&wt=json";
		String jianUrl = "https://www.medservice.example:8983/solr/medical-report/select?indent=on&q=\"key\"&wt=json";
		String res = (CommonUtils.getLanguageTag(context).contains("en")) ? enUrl : jianUrl;
		// Same language choice, escaping and quoting as searchMedicine, on the medical-report
		// cores.
		res = res.replace("key", CommonUtils.urlEncode(CommonUtils.escapeRegex(key)));

		String result = HttpClient.get(context, res);
		QuickSearchResultBean bean = (QuickSearchResultBean) JsonUtils.parseJson(result, QuickSearchResultBean.class);
		if (bean == null || bean.getResponse() == null)
			return null;
		return bean.getResponse().getDocs();
	}

	public UseSOBean getCurrentSO() {
		return currentSO;
	}
	public void clearCurrentSO() {
		currentSO = null;
	}
	/**
	 * Static, so the request loaded by any instance is visible to all of them until
	 * clearCurrentSO.
	 */
	private static UseSOBean currentSO = null;

}
