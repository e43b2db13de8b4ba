/*
 * Process-wide in-memory store for the API classes: every field is static, so all callers share
 * one copy whether they go through getInstance or the static methods. Getters create an empty
 * value when a field is null, because clearAll sets most fields to null on a user switch; setters
 * replace whole values. Choose-item beans live in their own map keyed by type, which clearAll
 * leaves in place.
 */
package com.solvedor.virtualclinic.api;

import com.solvedor.virtualclinic.entity.AreaBean;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCache {
	private static DataCache instance = null;
	private static UserBean user = null;
	private static ArrayList<UserBean> users = new ArrayList<UserBean>();
	private static OrderBean order = new OrderBean();
	private static List<OrderBean> orders = new ArrayList<OrderBean>();
	private static List<AreaBean> areaList = new ArrayList<AreaBean>();
	private static Map<String /** cityCode **/, List<AreaBean>> areasByCity = new HashMap<String, List<AreaBean>>();
	private static Map<String/** districtCode **/, List<AreaBean>> areasByDistrict = new HashMap<String, List<AreaBean>>();
	private static Map<String/** customerId **/, HealthProfileBean> healthProfiles = new HashMap<String, HealthProfileBean>();
	private static List<PurchasedServiceBean> purchasedServices = new ArrayList<PurchasedServiceBean>();
	private static Map<String/** chooseItemListType **/, ChooseItemsSourceBean> chooseItems = new HashMap<String, ChooseItemsSourceBean>();

	/**
	 * Lazily creates the single instance, which only gives access to the shared static fields.
	 */
	public static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}

	public void resetOrder() {
		order = new OrderBean();
	}

	public static ChooseItemsSourceBean getChooseItem(String type) {
		return chooseItems.get(type);
	}

	public static void putChooseItem(String key, ChooseItemsSourceBean item) {
		chooseItems.put(key, item);
	}

	/**
	 * Keeps the caller's list itself, which may be null; getOrders then supplies an empty one.
	 */
	public static void setOrders(List<OrderBean> lst) {
		orders = lst;
	}

	public static List<OrderBean> getOrders() {
		if (orders == null) {
			orders = new ArrayList<OrderBean>();
		}
		return orders;
	}

	public UserBean getUser() {
		if (user == null) {
			user = new UserBean();
		}
		return user;
	}

	public OrderBean getOrder() {
		if (order == null) {
			order = new OrderBean();
		}
		return order;
	}

	public void setOrder(OrderBean ob) {
		order = ob;
	}

	public void setUser(UserBean ub) {
		user = ub;
	}

	public ArrayList<UserBean> getUsers() {
		if (users == null) {
			users = new ArrayList<UserBean>();
		}
		return users;
	}

	public List<AreaBean> getAreaList() {
		if (areaList == null) {
			areaList = new ArrayList<AreaBean>();
		}
		return areaList;
	}

	public void putAreas(String cityCode, List<AreaBean> list) {
		if (areasByCity == null) {
			areasByCity = new HashMap<String, List<AreaBean>>();
		}
		areasByCity.put(cityCode, list);
	}

	/**
	 * On a miss this returns a new empty list that is not stored, so adding to it caches nothing;
	 * use putAreas instead.
	 */
	public List<AreaBean> getAreas(String cityCode) {
		if (areasByCity == null) {
			areasByCity = new HashMap<String, List<AreaBean>>();
		}
		List<AreaBean> list = areasByCity.get(cityCode);
		if (list == null) {
			list = new ArrayList<AreaBean>();
		}
		return list;
	}

	public void putAreasByDistrict(String districtCode, List<AreaBean> list) {
		if (areasByDistrict == null) {
			areasByDistrict = new HashMap<String, List<AreaBean>>();
		}
		areasByDistrict.put(districtCode, list);
	}

	/**
	 * The key is looked up in the map filled by putAreasByDistrict.
	 */
	public List<AreaBean> getAreasByDistrict(String cityCode) {
		if (areasByDistrict == null) {
			areasByDistrict = new HashMap<String, List<AreaBean>>();
		}
		List<AreaBean> list = areasByDistrict.get(cityCode);
		if (list == null) {
			list = new ArrayList<AreaBean>();
		}
		return list;
	}

	public void putHealthProfile(String customerId, HealthProfileBean pb) {
		if (healthProfiles == null) {
			healthProfiles = new HashMap<String, HealthProfileBean>();
		}
		// A null profile is ignored, so an earlier profile for the same id stays cached.
		if (pb != null) {
			healthProfiles.put(customerId, pb);
		}

	}

	public HealthProfileBean getHealthProfile(String customerId) {
		if (healthProfiles == null) {
			healthProfiles = new HashMap<String, HealthProfileBean>();
		}
		// Returns null when no profile is cached for the id.
		return healthProfiles.get(customerId);
	}

	public List<PurchasedServiceBean> getPurchasedServices() {
		if (purchasedServices == null) {
			purchasedServices = new ArrayList<PurchasedServiceBean>();
		}
		return purchasedServices;
	}

	public void clearPurchasedServices() {
		// Nulling the field after clearing lets getPurchasedServices hand out a fresh list, while
		// callers still holding the old list see it empty.
		if (purchasedServices != null) {
			purchasedServices.clear();
			purchasedServices = null;
		}
	}

	public void clearAll() {
		// Empties and drops users, orders, purchased services, areas and health profiles, and
		// drops the current user; later getters rebuild empty values.
		if (users != null) {
			users.clear();
			users = null;
		}
		if (orders != null) {
			orders.clear();
			orders = null;
		}
		clearPurchasedServices();

		// The current order is dropped only when its item list is non-null; otherwise it stays.
		if (order != null && order.getItems() != null) {
			order.getItems().clear();
			order = null;
		}

		user = null;

		if (areaList != null) {
			areaList.clear();
			areaList = null;
		}
		if (areasByCity != null) {
			areasByCity.clear();
			areasByCity = null;
		}
		if (areasByDistrict != null) {
			areasByDistrict.clear();
			areasByDistrict = null;
		}
		if (healthProfiles != null) {
			healthProfiles.clear();
			healthProfiles = null;
		}
	}
}
