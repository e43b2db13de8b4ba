/*
 * Collects one additional mailed report: courier, waybill number, area, and the sender's name,
 * phone and address, entered in a MailCheckReportView. Submit is enabled only while all six values
 * are non-empty, and it is re-evaluated on "data_changed" and after each chooser result. The
 * barcode scanner, courier list and area chooser are opened with request codes 103, 104 and 108,
 * and onActivityResult writes their answers back into the view. On submit, a waybill number
 * already in the current request's mailings or an invalid phone is rejected with a toast;
 * otherwise a new MailInfoBean is filled and UploadReportTask is started.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.ChooseAreaActivity;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.ScanBarCodeActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.start_to_use_so.MailCheckReportView;

import java.util.List;

/**
 * 补寄报告单
 */
public class SOSupplementReportActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar = null;
	MailCheckReportView reportView = null;
	private Button submitButton = null;
	SecondOpinionApi dataManager = null;
	MailInfoBean mailInfo = null;
	/**
	 * customerId and requestId come from the intent extras, which the guide page forwards.
	 */
	String customerId = "";
	String requestId = "";

	/**
	 * Returns true only when a current request is loaded and one of its mailings has exactly this
	 * waybill number; the match is case-sensitive. A missing request or an empty mailing list
	 * gives false.
	 */
	private boolean isWaybillRegistered(String orderNumber) {
		if (dataManager.getCurrentSO() == null) {
			return false;
		}
		List<MailInfoBean> mailings = dataManager.getCurrentSO().getMailings();
		if (mailings != null && mailings.size() > 0) {
			for (MailInfoBean bean : mailings) {
				if (bean.getWaybillNumber().equals(orderNumber)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Needs dataManager to be created first, as onCreate does. Submit starts disabled because the
	 * form is empty, and ReturnAddressTask starts as soon as the views are wired.
	 */
	private void initViews() {
		customerId = getIntent().getStringExtra("customer_id");
		requestId = getIntent().getStringExtra("requestId");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.supplement_report), "", R.drawable.titlebar_tips_return_button, "", -1);
		reportView = (MailCheckReportView) findViewById(R.id.mail_report_view);
		reportView.setMainClickListener(this);
		reportView.hideSecondHint();
		reportView.hideDividers();
		reportView.hideAreaHint();
		reportView.hideThirdDivider();
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		updateSubmitButton();
		new ReturnAddressTask(SOSupplementReportActivity.this).execute();
	}

	private void updateSubmitButton() {
		if (isFormComplete()) {
			submitButton.setClickable(true);
			submitButton.setEnabled(true);
		} else {
			submitButton.setClickable(false);
			submitButton.setEnabled(false);
		}
	}

	/**
	 * StringUtils.isEmpty treats null like "", so a missing value blocks submit, while a value
	 * made only of spaces counts as filled.
	 */
	private boolean isFormComplete() {
		if (!StringUtils.isEmpty(reportView.getExpressName()) && !StringUtils.isEmpty(reportView.getOrderNum()) && !StringUtils.isEmpty(reportView.getAreaKey()) && !StringUtils.isEmpty(reportView.getBackUserName()) && !StringUtils.isEmpty(reportView.getBackUserPhone()) && !StringUtils.isEmpty(reportView.getBackMailAddressDetail())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An empty phone passes this check; isFormComplete is what requires a phone before submit can
	 * be tapped.
	 */
	public boolean isPhoneValid() {
		String phone = reportView.getBackUserPhone();
		return StringUtils.isEmpty(phone) ? true : CommonUtils.isPhoneNumber(phone);
	}

	@Override
	public void clickButtonListener(String name) {
		super.clickButtonListener(name);
		if (name.equals("back")) {
			// Back returns to the guide page, which stays open under this one.
			finish();
		} else if (name.equals("scan")) {
			// If this call does not open the scanner, gotRequestPermissionsResult opens it once
			// the permission is granted, or shows a toast if it is refused.
			if (requestPermissions(Manifest.permission.CAMERA)) {
				startActivityForResult(new Intent(this, ScanBarCodeActivity.class), 103);
			}
		} else if (name.equals("choose_express")) {
			// When no courier list is available, no chooser page opens.
			ChooseItemsSourceBean chooseItems = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
			if (chooseItems != null) {
				Intent intentItem = new Intent(this, ChooseItemActivity.class);
				intentItem.putExtra("title", getString(R.string.express_name));
				intentItem.putExtra("titles", chooseItems.getAllValues());
				intentItem.putExtra("descriptions", "");
				intentItem.putExtra("default_selected", reportView.getExpressName());
				startActivityForResult(intentItem, 104);
			}
		} else if (name.equals("choose_area")) {
			startActivityForResult(new Intent(this, ChooseAreaActivity.class), 108);
		} else if (name.equals("data_changed")) {
			updateSubmitButton();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			clickButtonListener("back");
			result = false;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void gotRequestPermissionsResult(boolean isAllow, String permission) {
		super.gotRequestPermissionsResult(isAllow, permission);
		if (isAllow) {
			startActivityForResult(new Intent(this, ScanBarCodeActivity.class), 103);
		} else {
			dataManager.showToastWithType(getString(R.string.no_camera_permission), Toast.LENGTH_SHORT, CenterToastType.ALERT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 103:
				String result = data.getStringExtra("scan_result");
				reportView.setOrderNum(result);
				break;
			case 104:
				int index = data.getIntExtra("choose_index", 0);
				ChooseItemsSourceBean chooseItems = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
				reportView.setExpressName(chooseItems.getAllValues()[index]);
				break;
			case 108:
				String value1 = data.getStringExtra("choose_value");
				String key = data.getStringExtra("city_key");
				String value2 = data.getStringExtra("city_value");
				String area;
				if ("en-US".equals(CommonUtils.getLanguageTag(this))) {
					area = value1 + "\n" + value2;
				} else {
					area = value1 + " " + value2;
				}
				reportView.setArea(key, area);
				break;
			default:
				break;
			}
			updateSubmitButton();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.submit_button) {
			if (isWaybillRegistered(reportView.getOrderNum())) {
				reportView.showWarning();
				dataManager.showToastWithType(getString(R.string.warning_mail_order_number_duplicated), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			} else {
				if (!isPhoneValid()) {
					dataManager.showToastWithType(getString(R.string.toast_phone_not_600), Toast.LENGTH_SHORT, CenterToastType.ALERT);
				} else {
					// A new record on every submit: the prefilled one belongs to the loaded request.
					mailInfo = new MailInfoBean();
					ChooseItemsSourceBean chooseItems = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
					mailInfo.setExpressCompany(chooseItems.getKeyByValue(reportView.getExpressName()));
					mailInfo.setCityId(reportView.getAreaKey());
					mailInfo.setCountry(reportView.getAreaValue());
					mailInfo.setWaybillNumber(reportView.getOrderNum());
					mailInfo.setAddress(reportView.getBackMailAddressDetail());
					mailInfo.setSender(reportView.getBackUserName());
					mailInfo.setMobile(reportView.getBackUserPhone());
					new UploadReportTask(SOSupplementReportActivity.this).execute();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplement_mail_report);
		dataManager = new SecondOpinionApi(this);
		initViews();
	}
}
