/*
 * Manages the member's purchased services held in DataCache and the catalogue of second-opinion
 * services. The purchased list is filled either from the server by loadPurchasedServices or from
 * cached users by collectSOPurchases. filterServices builds per-customer views by service-type
 * prefix, and the other queries scan those views for status. loadSOServices keeps the catalogue in
 * a static list shared by all instances.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.SOServiceBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondOpinionServiceApi extends BaseApi {
	public SecondOpinionServiceApi(Context c) {
		super(c);
	}

	public boolean hasInactiveService(String serviceType) {

		// True as soon as any service matching the type prefix is inactive; a blank type checks
		// all services.
		List<PurchasedServiceBean> pslst = filterServices(serviceType);

		for (PurchasedServiceBean psb : pslst) {
			for (ServiceBean sb : psb.getServices()) {
				if (sb.getStatus().equals(ServiceBean.STATUS_INACTIVE)) {
					return true;
				}
			}
		}

		return false;
	}


	/**
	 * Always returns ""; soServices is replaced by the parsed list, or by an empty list when the
	 * load fails.
	 */
	public String loadSOServices() {
		String resultStr = HttpClient.get(context, "https://api.medservice.example/api/services/so");
		soServices = JsonUtils
				.parseList(resultStr, SOServiceBean.class);
		if (soServices == null)
			soServices = new ArrayList<SOServiceBean>();
		return "";
	}

	public String loadPurchasedServices() {
		String ret = "";
		String resultStr = HttpClient.get(context, "https://api.medservice.example/api/member/services");
		if (resultStr.equals("Error")) {
			ret = "Error";
			return ret;
		}
		if (resultStr.equals("re-login")) {
			ret = "re-login";
			return ret;
		}
		// Clearing and refilling keeps the cached list object, so earlier references see the new
		// content.
		DataCache.getInstance().getPurchasedServices().clear();
		DataCache.getInstance().getPurchasedServices().addAll(
				JsonUtils.parseList(resultStr, PurchasedServiceBean.class));
		return ret;
	}

	public void clearPurchased(){
		DataCache.getInstance().clearPurchasedServices();
	}

	public void collectSOPurchases() {
		List<PurchasedServiceBean> plst = new ArrayList<PurchasedServiceBean>();
		for (UserBean ub : DataCache.getInstance().getUsers()) {
			List<ServiceBean> l = ub.getSecondOpinionServices();
			for(ServiceBean sb:l){
				// Tags each service as SO so filterServices("SO") matches them.
				sb.setServiceType("SO");
			}
			// Users with no second-opinion services get no entry; the result replaces the cached
			// purchases.
			if (l != null && l.size() > 0) {
				PurchasedServiceBean psb = new PurchasedServiceBean();
				psb.setCustomer(ub);
				psb.setServices(l);
				plst.add(psb);
			}
		}
		DataCache.getInstance().getPurchasedServices().clear();
		DataCache.getInstance().getPurchasedServices().addAll(plst);
	}

	public List<PurchasedServiceBean> filterServices(String serviceType) {
		List<PurchasedServiceBean> pss = null;
		// A blank type returns the cached list itself, so changes to it change the cache;
		// otherwise new wrappers are built.
		if (StringUtils.isBlank(serviceType)) {
			pss = DataCache.getInstance().getPurchasedServices();
		} else {
			pss = new ArrayList<PurchasedServiceBean>();
			for (PurchasedServiceBean pb : DataCache.getInstance().getPurchasedServices()) {
				List<ServiceBean> servs = pb.getServices();
				if (servs != null && servs.size() > 0) {
					List<ServiceBean> lex = new ArrayList<ServiceBean>();
					for (ServiceBean sb : servs) {
						// Prefix match: type SO keeps services whose type starts with SO, and
						// customers left with none are dropped.
						if (sb.getServiceType().startsWith(serviceType)) {//过滤条件
							lex.add(sb);
						}
					}
					if (lex.size() > 0) {
						PurchasedServiceBean psb = new PurchasedServiceBean();
						psb.setCustomer(pb.getCustomer());
						psb.setServices(lex);
						pss.add(psb);
					}
				}
			}
		}
		return pss;
	}

	public List<ArrayList<String>> getServiceNamesAndCodes(String memberName) {
		// Returns two parallel lists, names at index 0 and codes at index 1, of active SO services
		// with a non-blank code for the customer whose name equals memberName. A code seen twice
		// is listed once, so codes C1, C1, C2 give names for C1 and C2 only.
		List<ArrayList<String>> res = new ArrayList<ArrayList<String>>();

		ArrayList<String> codes = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();

		for (PurchasedServiceBean psb : filterServices("SO")) {
			if (psb.getCustomer().getName().equals(memberName))
				for (ServiceBean sb : psb.getServices()) {
					if (!StringUtils.isBlank(sb.getServiceCode())) {
						if (ServiceBean.STATUS_ACTIVE.equals(sb.getStatus()) && !codes.contains(sb.getServiceCode())) {
							names.add(sb.getServiceName());
							codes.add(sb.getServiceCode());
						}
					}
				}
		}
		res.add(names);
		res.add(codes);
		return res;
	}

	public boolean hasActionableService(String serviceType) {
		List<PurchasedServiceBean> plst = filterServices(serviceType);
		for (PurchasedServiceBean psb : plst) {
			for (ServiceBean sb : psb.getServices()) {
				if (ServiceBean.STATUS_ACTIVE.equals(sb.getStatus()))
					return true;

				// A pending service counts only when it still needs enrolment.
				if (ServiceBean.STATUS_PENDING.equals(sb.getStatus())
						&& sb.isNeedEnroll()) {
					return true;
				}
			}
		}

		return false;
	}

	public List<SOServiceBean> getSoServices() {
		return soServices;
	}

	/**
	 * Static, so the catalogue loaded by one instance is returned by getSoServices on any other.
	 */
	private static List<SOServiceBean> soServices = new ArrayList<SOServiceBean>();
}
