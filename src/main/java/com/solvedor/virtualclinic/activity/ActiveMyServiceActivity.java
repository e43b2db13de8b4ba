/*
 * Builds one member page per inactive service found in the purchased-service list. When the intent
 * carries an "order_id" extra, only that order's services are used. Otherwise repeated customer
 * names are skipped, pages are capped at ten, and each page gets a dot indicator. The "next" title
 * button reads every page's fields and validates mobile and email, jumping to the first failing
 * page. Only then does it start ActivateServiceTask. The back key and the "back" button show
 * dialog 10011. "exit_active_member" opens a result screen or the stored target and finishes,
 * sending SOMainActivity targets to SOCreateOrderItemActivity.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOIntroduceActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.ViewPagerFragmentAdapter;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.fragment.YBMemberInformationFragment;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one member page per inactive service in a ViewPager, checks each page's mobile and email
 * on "next", then starts ActivateServiceTask.
 */
public class ActiveMyServiceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	//UI
	private TitleBar titleBar = null;
	/**
	 * Number of PurchasedServiceBean entries, not of services; a value of 1 selects the singular
	 * hint wording.
	 */
	int serviceCount = 0;//用于显示
	/**
	 * Set from the first customer reached, even if that customer's service is not inactive.
	 */
	String customerName = "";//服务中显示信息
	/**
	 * Group of the first inactive service that has a non-empty group; later matches never
	 * overwrite it.
	 */
	private String groupId = "";
	String serviceName = "";
	/**
	 * Taken from the same service as groupId. The exit branch replaces an "SO" value with its
	 * display title.
	 */
	String serviceType ="";
	private ViewPager viewPager = null;
	/**
	 * Pages in display order; in list mode index i matches indicator child i.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	SecondOpinionServiceApi serviceDao = null;

	//indicator
	private LinearLayout indicatorLayout = null;
	/**
	 * Dot currently drawn blue; null when there are no dots.
	 */
	private Button currentIndicator = null;
	/**
	 * Page index kept by onPageSelected so onActivityResult can forward to the visible page.
	 */
	private int currentPage = 0;

	UserService userManager = null;
	
	//data
	List<UserBean> members = null;
	
	/**
	 * Chooses between the two order-status hint texts built in initViews.
	 */
	boolean hasOrderId = false;//区分是已开通、待开通或待付款
	/**
	 * In order mode this always equals the "order_id" extra, because only services with that order
	 * id reach the assignment.
	 */
	String orderId = null;//订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_my_service);

		initViews();
	}

	private void initViews() {
		serviceDao = new SecondOpinionServiceApi(this);
		userManager = new UserService(this);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "next");
		titleBar.setButtons(getString(R.string.title_active_my_service),
				getString(R.string.previousStep), -1,
				getString(R.string.nextStep), -1);

		indicatorLayout = (LinearLayout) findViewById(R.id.memberIndicatorGroup);

		// 处理传过来的数据
		List<PurchasedServiceBean> purchasedServiceList = serviceDao
				.filterServices("");
		// Counts beans, so one customer with three services still gives 1.
		serviceCount = purchasedServiceList.size();

		// Incremented only in the list branch, so it stays 0 when an order id is given.
		int count = 0;// 当前显示的顾问组的所有的服务人

		// Filled only in the list branch; there it lets each name get at most one page.
		List<String> customerNames = new ArrayList<String>();// 已添加页面的客户
		
		// A null or empty extra selects the list branch below.
		String gid = getIntent().getStringExtra("order_id");
		// Cleared only in the list branch, so in order mode "next" starts enabled.
		boolean hasCompatedInfo = true;
		for (PurchasedServiceBean bean : purchasedServiceList) {
			List<ServiceBean> services = bean.getServices();
			UserBean customer = bean.getCustomer();

			for (ServiceBean service : services) {
				// Order mode: services of other orders are skipped before any field is read.
				if (!StringUtils.isEmpty(gid)) {
					if (!gid.equals(service.getOrderId())) {
						continue;
					}
					String sid = service.getGroup();
					if(!StringUtils.isEmpty(sid)){
						if(service.getStatus().equals(ServiceBean.STATUS_INACTIVE)){
							if(StringUtils.isEmpty(groupId)){
								groupId = sid;
								serviceType = service.getServiceType();
								serviceName = service.getServiceName();
							}
						}
					}
					if(StringUtils.isEmpty(customerName)){
						customerName = customer.getName();
					}
					if (customerNames.contains(customer.getName())) {
						continue;
					}
					
					// No cap and no indicator here; every inactive service of the order gets its
					// own page.
					if(service.getStatus().equals(ServiceBean.STATUS_INACTIVE)){
						YBMemberInformationFragment frag = new YBMemberInformationFragment();
						frag.setPurchasedService(bean);
						fragments.add(frag);
					}
					
					if(!StringUtils.isEmpty(service.getOrderId())){
						hasOrderId = true;
						orderId = service.getOrderId();
					}
					
				} else {
					String sid = service.getGroup();
					if(!StringUtils.isEmpty(sid)){
						if(service.getStatus().equals(ServiceBean.STATUS_INACTIVE)){
							if(StringUtils.isEmpty(groupId)){
								groupId = sid;
								serviceType = service.getServiceType();
								serviceName = service.getServiceName();
							}
						}
					}
					if(StringUtils.isEmpty(customerName)){
						customerName = customer.getName();
					}
					if (customerNames.contains(customer.getName())) {
						continue;
					}

					// Example: eleven customers with one inactive service each give ten pages; the
					// eleventh is skipped but can still have set groupId or customerName above.
					if (service.getStatus().equals(ServiceBean.STATUS_INACTIVE) && count < 10) {
						YBMemberInformationFragment frag = new YBMemberInformationFragment();
						frag.setPurchasedService(bean);
						fragments.add(frag);

						// Plain LayoutParams values are pixels, so each dot is 16 by 16 pixels.
						Button indicator = new Button(this);
						indicator.setLayoutParams(new ViewGroup.LayoutParams(
								16, 16));
						
						// 当用户信息不完善时，屏蔽下一步按钮
						if (userManager.isUserInfoMissing(customer)) {
							hasCompatedInfo = false;
						}
						
						// Only the first page's dot starts blue, and in list mode only that page's
						// order id decides hasOrderId.
						if (count == 0) {
							indicator.setBackgroundResource(R.drawable.indicator_blue);
							
							if(!StringUtils.isEmpty(service.getOrderId())){
								hasOrderId = true;
								orderId = service.getOrderId();
							}
							
						} else {
							indicator
									.setBackgroundResource(R.drawable.indicator_grey);
						}
						indicatorLayout.addView(indicator);

						// Added after the page is built, so a customer with two inactive services
						// keeps only the page for the first one.
						customerNames.add(customer.getName());
						count++;
					}
					
				}
			}
		}

		// Null when no dots were added, as in order mode; onPageSelected checks for this.
		currentIndicator = (Button) indicatorLayout.getChildAt(0);
		// A single dot is hidden; with zero dots the layout stays visible but empty.
		if (count == 1) {
			indicatorLayout.setVisibility(View.GONE);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPagerMember);
		viewPager.setAdapter(new ViewPagerFragmentAdapter(
				getSupportFragmentManager(), fragments));
		// Keeps every page alive so allMembersFilled and "next" can read all fragments' fields.
		// Values below 1, such as -1 when there are no pages, fall back to
		// ViewPager's default of 1.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(this);
		
		// Starts the state that updateNextButton recomputes later from the page fields.
		titleBar.setButtonsEnabled(hasCompatedInfo, false);

		TextView infoMsg = (TextView) findViewById(R.id.active_service_hint_content);
		String hintContent = getResources().getString(R.string.active_spannable_hint);

		String msgForMulitple = getResources().getString(R.string.active_service_member_cl);
		if(serviceCount == 1){
			msgForMulitple = getResources().getString(R.string.active_service_memeber);
		}
		String orderStatus = "";
		String serviceTypeTip = "";
		// When the first page (list mode) or any matching service (order mode) has an order id,
		// the "already" status string is used; otherwise the "apply buy" one.
		if(hasOrderId){
			// 已开通服务
			if ("SO".equals(serviceType)) {// 第二诊疗意见
				serviceTypeTip = getResources().getString(R.string.title_second_order);
			}
			orderStatus = getResources().getString(R.string.service_status_already);
		}else{
			// 待开通服务
			if ("SO".equals(serviceType)) {// 第二诊疗意见
				serviceTypeTip = getResources().getString(R.string.title_second_order_left);
			}
			orderStatus = getResources().getString(R.string.service_status_apply_buy);	
		}
		
		// The resource must consume the six arguments in this order: name, group, service name,
		// type tip, member wording, status.
		hintContent = String.format(hintContent, customerName, groupId, serviceName, serviceTypeTip, msgForMulitple, orderStatus);

		// 插入超链接文字
		String serviceWord = getResources().getString(R.string.customer_service);
		// indexOf finds the first occurrence, so the span covers the word where it first appears
		// after substitution. If the word is absent, start is -1 and setSpan throws.
		hintContent = hintContent.replace("$customer_service$", serviceWord);
		int start = hintContent.indexOf(serviceWord);
		SpannableString ss2 = new SpannableString(hintContent);
		int end = start + serviceWord.length();
		ss2.setSpan(new CustomerServiceLinkSpan(this), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod the span is drawn but does not react to taps.
		infoMsg.setMovementMethod(LinkMovementMethod.getInstance());
		infoMsg.setText(ss2);

		TextView passwordTip = (TextView) findViewById(R.id.forget_password);
		passwordTip.setOnClickListener(this);
	}

	/**
	 * 校验手机号
	 * 
	 * @param mobile
	 */
	private String checkMobile(String mobile) {
		// Returns "" when valid, so callers test with equals("") rather than for null.
		boolean isVaild = CommonUtils.isPhoneNumber(mobile);
		if (!isVaild) {
			return getString(R.string.wrong_mobile_format);
		}
		return "";
	}

	/**
	 * 校验电子邮箱格式
	 * 
	 * @param email
	 * @return
	 */
	public String checkEmail(String email) {
		// Same contract as checkMobile: "" means valid, otherwise a message to show.
		boolean isVaild = CommonUtils.isEmail(email);
		if (!isVaild) {
			return getString(R.string.wrong_email_format);
		}
		return "";
	}

	/**
	 * 校验所有人员信息是否填写完整
	 * 
	 * @return
	 */
	private boolean allMembersFilled() {
		// Reads each fragment's views directly, which relies on every page staying created. With
		// no pages the loop is skipped and the method returns true.
		for (Fragment fragment : fragments) {
			YBMemberInformationFragment member = (YBMemberInformationFragment) fragment;
			// Text fields count as empty after trim; relation, gender and birthday fail on null or
			// "".
			if (member.nameEdit.getText().toString().trim().equals("")) {
				return false;
			}

			if (member.mobileEdit.getText().toString().trim().equals("")) {
				return false;
			}
			
			if (member.emailEdit.getText().toString().trim().equals("")) {
				return false;
			}

			if (member.relation == null || member.relation.equals("")) {
				return false;
			}

			if (member.gender == null || member.gender.equals("")) {
				return false;
			}

			if (member.birthday == null || member.birthday.equals("")) {
				return false;
			}
		}
		return true;
	}

	/***** 控制界面下一步按钮是否可用 *************/
	public void updateNextButton() {
		// Rechecks every page, so one incomplete page disables "next" for all.
		if (allMembersFilled()) {
			titleBar.setButtonsEnabled(true, false);
		} else {
			titleBar.setButtonsEnabled(false, false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		
		// Only the key-down of back is intercepted, and it returns false after showing the dialog;
		// every other event goes to the default dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			clickButtonListener("back");
		}else{
			ret = super.dispatchKeyEvent(event);
		}
		
		return ret;
	}
	
	@Override
	public void clickButtonListener(String imgId) {		
		super.clickButtonListener(imgId);
		if(imgId.equals("back")){
			// Shows the dialog instead of finishing, so the back key and the back button behave
			// alike.
			showNormalDialog(10011);
		}else if(imgId.equals("next")){
			// Rebuilt on each press; after an early return it holds only the pages that passed.
			members = new ArrayList<UserBean>();

			// Page index of the member being checked. Example: page 0 passes and page 1 has a bad
			// mobile, so the pager moves to index 1 and members holds one entry.
			int position = 0;
			for (Fragment fragment : fragments) {
				UserBean info = new UserBean();
				YBMemberInformationFragment member = (YBMemberInformationFragment) fragment;
				info.setId(member.customerId);
				info.setName(member.nameEdit.getText().toString().trim());
				info.setGender(member.gender);
				info.setRelation(member.relation);
				info.setBirthday(member.birthday);
				
				// Mobile is checked before email, so a page with both wrong reports only the
				// mobile message.
				String mobile = member.mobileEdit.getText().toString().trim();
				String result_mobile = checkMobile(mobile);
				if(!result_mobile.equals("")){
					viewPager.setCurrentItem(position);
					CommonUtils.showToast(this, result_mobile, 0, false, null);
					return;
				}
				info.setMobile(mobile);
				
				String email = member.emailEdit.getText().toString().trim();
				String result_email = checkEmail(email);
				if(!result_email.equals("")){
					viewPager.setCurrentItem(position);
					CommonUtils.showToast(this, result_email, 0, false, null);
					return;
				}
				info.setEmail(email);
				
				members.add(info);
				position = position + 1;
			}
			
			// Reached only after every page passed, so members has one entry per page when the
			// task is created.
			if(UserService.isNetworkConnected(this)){
				new ActivateServiceTask(this).execute();
			}else{
				userManager.showToastWithType(getString(R.string.not_available_without_network), 0, CenterToastType.ALERT);
			}
			
		}else if(imgId.equals("exit_active_member")){
			// 判断是否为首次添加服务，为首次则弹出提示页面，否则前往转向页面
			boolean isFirstAdded = getIntent().getBooleanExtra("isFirstTimeToActive", false);
			if(isFirstAdded){
				Intent cdhIntent = new Intent(this, ResultWithLinkActivity.class);
				String resultTip = getResources().getString(R.string.active_service_result);
				// Overwrites the field itself, so serviceType holds the display title from here
				// on.
				if("SO".equals(serviceType)){
					serviceType = getResources().getString(R.string.title_second_order);
				}
				String msgForMulitple = getResources().getString(R.string.active_result_member_cl);
				if(serviceCount == 1){
					msgForMulitple = getResources().getString(R.string.active_result_member);
				}
				// The third argument is always an empty string here.
				resultTip = String.format(resultTip, customerName, msgForMulitple, "", serviceType);
				resultTip = resultTip + "\n\n" + getResources().getString(R.string.active_service_hint);
				cdhIntent.putExtra("imageResource", R.drawable.yb_succeed_img);
				cdhIntent.putExtra("subTitle", getString(R.string.success_active_service));
				cdhIntent.putExtra("description", resultTip);
				cdhIntent.putExtra("mainLink", getString(R.string.my_orders));
				cdhIntent.putExtra("subLink", getString(R.string.return_main_page));
				cdhIntent.putExtra("targetActivityForMainLink", MyHealthDataManagementActivity.class.getName());
				//取得原有跳转，并重新设置跳转目标
				Class targetClass = getTargetActivityAndClear();
				if(targetClass != null){
					if(targetClass.getName().equals(SOMainActivity.class.getName())){
						setTargetPageName(SOCreateOrderItemActivity.class.getName());
					}else{
						setTargetPageName(targetClass.getName());
					}
				}
				
				startActivity(cdhIntent);
			}else{
				//直接回到服务申请界面
				Class targetClass = getTargetActivityAndClear();
				if(targetClass != null){
					Intent autoIntent = null;
					if(targetClass.getName().equals(SOMainActivity.class.getName())){
						autoIntent = new Intent(this, SOCreateOrderItemActivity.class);
					}else{
						autoIntent = new Intent(this, targetClass);
					}
					startActivity(autoIntent);
				}
				
			}
			
			// Runs in both branches, so this screen never stays open after exit.
			finish();//返回
		}

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// 转发给当前页
		Fragment fragment = (Fragment) viewPager.getAdapter()
				.instantiateItem(viewPager, currentPage);
		fragment.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}



	@Override
	public void onPageSelected(int position) {
		// Updated before the dots so results go to the newly selected page even when there are no
		// dots.
		currentPage = position;
		if(currentIndicator != null){
			currentIndicator.setBackgroundResource(R.drawable.indicator_grey);
		}
		// getChildAt returns null past the last child, for example in order mode where no dots
		// exist.
		Button newIndicator = (Button) indicatorLayout.getChildAt(position);
		// 按订单号显示时没有指示点
		if(newIndicator != null){
			newIndicator.setBackgroundResource(R.drawable.indicator_blue);
		}
		currentIndicator = newIndicator;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.forget_password:
			Intent intent = new Intent(this,  SOIntroduceActivity.class);
			startActivity(intent);
			break;
		default:break;
		}
	}

}
