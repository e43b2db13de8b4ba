/*
 * Collects the purpose and the callback timing for a second-opinion request carried in the
 * UseSOBean extra "so_request_bean". Each of the two rows opens a chooser through
 * startActivityForResult: request 1 is the multi-choice purpose list and request 2 is the
 * single-choice callback timing. onActivityResult writes the answers into the bean and into the
 * row text, then updateSubmitState enables submit once both rows have left their placeholder text.
 * Submit runs RequestPurposeTask, while close and back both go to the service history for the
 * bean's customer.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.ChooseMultiItemsActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.ChooseItemsDetailBean;
import com.solvedor.virtualclinic.entity.MultiChooseContentObject;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBasicExistChooseBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Get purpose when using SO service.
 * 
 */
public class SORequestPurposeActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar = null;
	private ExpandItemView purposeItem = null;
	private ExpandItemView callbackItem = null;
	private Button submitButton = null;

	SecondOpinionApi requestManager = null;
	/**
	 * Shared by every handler and updated in place, so the chosen purpose and callback timing
	 * travel with the bean to RequestPurposeTask.
	 */
	UseSOBean requestBean = null;

	/**
	 * Build selected items text
	 * 
	 * @param selectedItemKeys
	 * @return String
	 */
	private String buildSelectedText(List<String> selectedItemKeys) {
		// Each selected key is turned into display text through CommonUtils.findKeyByValue, using
		// the parallel so_purposes and so_purpose_codes arrays, with one line per key. Two keys
		// give "first\nsecond", and an empty list gives "".
		StringBuffer sb = new StringBuffer();
		String[] allTitles = getResources().getStringArray(R.array.so_purposes);
		String[] allKeys = getResources().getStringArray(
				R.array.so_purpose_codes);
		for (int i = 0; i < selectedItemKeys.size(); i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(CommonUtils.findKeyByValue(allTitles, allKeys,
					selectedItemKeys.get(i)));
		}
		return sb.toString();
	}

	/**
	 * Init view
	 */
	private void initViews() {
		requestManager = new SecondOpinionApi(this);

		// Get request bean
		requestBean = (UseSOBean) getIntent().getExtras().getSerializable(
				"so_request_bean");
		// With no bean the activity is closed and none of the views below are set up.
		if (requestBean == null) {
			finish();
		} else {
			// Creating an empty purpose up front lets onActivityResult and onClick call
			// getPurpose() setters without null checks.
			if (requestBean.getPurpose() == null) {
				// Init purpose
				HealthProfileBasicExistChooseBean purpose = new HealthProfileBasicExistChooseBean();
				requestBean.setPurpose(purpose);
			}

			// Title bar
			titleBar = (TitleBar) findViewById(R.id.title_bar);
			titleBar.setClickListener(this, "", "close");
			titleBar.setButtons(
					getString(R.string.page_title_additional_information), "",
					-1, "", R.drawable.cart_no);

			// purpose item
			purposeItem = (ExpandItemView) findViewById(R.id.so_request_purpose);
			purposeItem.setOnClickListener(this);
			// These placeholder strings are what updateSubmitState compares against, so changing
			// them here must match there.
			purposeItem.setTitleDetailIcon(
					getString(R.string.so_request_purpose_title),
					getString(R.string.choose_including_nothing), -1);

			// callback item
			callbackItem = (ExpandItemView) findViewById(R.id.so_call_back);
			callbackItem.setOnClickListener(this);
			callbackItem.setTitleDetailIcon(
					getString(R.string.page_title_callback),
					getString(R.string.callback_24_hours), -1);

			submitButton = (Button) findViewById(R.id.so_submit_purpose_btn);
			submitButton.setOnClickListener(this);
			updateSubmitState();
		}
	}

	/**
	 * Update submit button state
	 */
	private void updateSubmitState() {
		// Validity is judged by the displayed text. Submit stays disabled while either row still
		// shows its placeholder, so both a purpose and a callback timing must be chosen.
		boolean isValid = true;
		if (purposeItem.getDetailValue().equals(
				getString(R.string.choose_including_nothing))
				|| callbackItem.getDetailValue().equals(
						getString(R.string.callback_24_hours))) {
			isValid = false;
		}
		submitButton.setEnabled(isValid);
		submitButton.setClickable(isValid);
	}

	@Override
	public void clickButtonListener(String code) {
		super.clickButtonListener(code);

		// Close request
		Intent i = new Intent(this, SOServiceHistoryActivity.class);
		// Every code, not just "close", ends here and opens the service history for the request's
		// customer.
		i.putExtra("customer_id", requestBean.getCustomer().getId());
		startActivity(i);
		finish();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent dispatcherEvent) {
		// Deal with back button
		if (dispatcherEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& dispatcherEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key reuses the close path, and returning false stops the default back
			// handling.
			clickButtonListener("close");
			return false;
		} else {
			return super.dispatchKeyEvent(dispatcherEvent);
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// When no data intent comes back, the bean and rows are left as they were.
		if (data != null) {
			// Any request code other than 1 is treated as the callback-timing result.
			if (reqCode == 1) {
				// If the requestCode is 1, get purpose
				ArrayList<String> selectedItemKeys = data
						.getStringArrayListExtra("choose_keys");
				String inputValue = data.getStringExtra("extra_values");
				requestBean.getPurpose().setCode(selectedItemKeys);
				requestBean.getPurpose().setInput(inputValue);

				// Set display text
				String displayText = buildSelectedText(selectedItemKeys);
				// Free-text input is added on its own line only when it is non-empty.
				if (StringUtils.isEmpty(inputValue)) {
					purposeItem.setDetailText(displayText);
				} else {
					purposeItem.setDetailText(displayText
							+ "\n" + inputValue);
				}
			} else {
				// Otherwise, get call back timing
				int whichItem = data.getIntExtra("choose_index", 0);
				// Save key
				requestBean
						.setCallbackTiming(getResources().getStringArray(
								R.array.so_calling_back_timing)[whichItem]);
				// The index defaults to 0 when absent. The same index selects the stored key from
				// so_calling_back_timing and the shown text from so_calling_back_timing_detail, so
				// the two arrays must stay aligned.
				callbackItem.setDetailText(getResources().getStringArray(
						R.array.so_calling_back_timing_detail)[whichItem]);
			}

			// Update submit button state
			updateSubmitState();
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = null;

		switch (v.getId()) {
		case R.id.so_submit_purpose_btn:
			// Submit purpose
			new RequestPurposeTask(this).execute();
			break;

		case R.id.so_call_back:
			// Show single choice list
			i = new Intent(this, ChooseItemActivity.class);
			i.putExtra("title", getString(R.string.page_title_callback));
			i.putExtra("titles",
					getResources()
							.getStringArray(R.array.so_calling_back_timing_detail));
			i.putExtra("descriptions", "");
			// The current row text is passed as the preselection only after a timing has been
			// stored, so the chooser does not preselect the placeholder.
			if (StringUtils.isEmpty(requestBean.getCallbackTiming())) {
				i.putExtra("default_selected", "");
			} else {
				i.putExtra("default_selected", callbackItem.getDetailValue());
			}
			startActivityForResult(i, 2);
			break;

		case R.id.so_request_purpose:
			// Show multi choice list
			MultiChooseContentObject multiChooseObject = new MultiChooseContentObject();
			multiChooseObject
					.setTitle(getString(R.string.so_request_purpose_title));
			multiChooseObject
					.setDescription(getString(R.string.so_request_purpose_desc));

			// Build all items using string array
			String[] allTitles = getResources().getStringArray(
					R.array.so_purposes);
			String[] allKeys = getResources().getStringArray(
					R.array.so_purpose_codes);

			List<ChooseItemsDetailBean> allChooseItems = new ArrayList<ChooseItemsDetailBean>();
			// Items are built from the parallel title and key arrays by index, so so_purpose_codes
			// needs at least as many entries as so_purposes.
			for (int index = 0; index < allTitles.length; index++) {
				ChooseItemsDetailBean detailBean = new ChooseItemsDetailBean();
				detailBean.setKey(allKeys[index]);
				detailBean.setValue(allTitles[index]);
				allChooseItems.add(detailBean);
			}
			multiChooseObject.setAllItems(allChooseItems);

			// Set other parameters
			multiChooseObject.setIsMultiChoose(true);
			multiChooseObject.setIsHideMainChooseGroup(true);
			multiChooseObject.setIsItemMultiLine(true);

			multiChooseObject.setMainChooseItems(getResources()
					.getStringArray(R.array.so_purpose_main_items));
			multiChooseObject.setInputHint(getString(R.string.more_information));
			multiChooseObject.setInputValue(requestBean.getPurpose().getInput());

			// Previously chosen codes are handed back so the chooser reopens with them already
			// selected.
			if (requestBean.getPurpose() != null
					&& requestBean.getPurpose().getCode() != null) {
				// If purpose is not null and code is not null
				multiChooseObject.setSelectedItems(requestBean.getPurpose()
						.getCode());
			}

			i = new Intent(this, ChooseMultiItemsActivity.class);
			i.putExtra("multi_choose_content_obj", multiChooseObject);
			// Request code 1 routes the result to the purpose branch of onActivityResult.
			startActivityForResult(i, 1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_request_purpose);

		initViews();
	}

}
