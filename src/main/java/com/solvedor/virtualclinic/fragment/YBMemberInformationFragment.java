/*
 * Shows and edits the customer details of a purchased service inside ActiveMyServiceActivity: name
 * (read-only), relation, gender, birthday, mobile and email. setPurchasedService must run before
 * onCreateView, which reads the customer to fill the views and copies the stored relation, gender
 * and birthday into the public fields. Relation and gender are picked in ChooseItemActivity and
 * come back by request code in onActivityResult. Birthday comes from the shared date picker
 * through clickButtonListener. Every change, including edits to mobile and email, ends with a call
 * to activity.updateNextButton.
 */
package com.solvedor.virtualclinic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.ActiveMyServiceActivity;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.dialog.DatePickerDialogManager;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.ExpandItemView;

public class YBMemberInformationFragment extends
		BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, ButtonClickListener {

	private ExpandItemView relationItem = null;
	private ExpandItemView genderItem = null;
	private ExpandItemView birthdayItem = null;
	
	/**
	 * Taken from the customer in onCreateView.
	 */
	public String customerId = null;
	public EditText nameEdit = null;
	public EditText mobileEdit = null;
	public EditText emailEdit = null;
	
	/**
	 * These hold the customer's stored values or, after a choice, entries of gender_description
	 * and relation_description; the items display the matching entries of genders and relations
	 * instead.
	 */
	public String gender = null;
	public String relation = null;
	/**
	 * Holds the text shown in birthdayItem: either the customer's value or the
	 * CommonUtils.formatDate output for the picked date.
	 */
	public String birthday = null;
	
	private PurchasedServiceBean purchasedService = null;
	private UserBean customer = null;
	
	ActiveMyServiceActivity activity = null;
	
	/**
	 * The bean must be non-null, since getCustomer is called on it.
	 */
	public void setPurchasedService(PurchasedServiceBean bean) {
		purchasedService = bean;
		customer = purchasedService.getCustomer();
	}
	
	private void startChooseItem(String title, String[] titles,
			String[] images, int requestCode, String defaultSelected) {
		// Sends the display titles, the optional descriptions and the preselected entry; the
		// request is started from the host activity with the given request code.
		Intent i = new Intent(getActivity(), ChooseItemActivity.class);
		i.putExtra("title", title);
		i.putExtra("titles", titles);
		i.putExtra("descriptions", images);
		i.putExtra("default_selected", defaultSelected);
		getActivity().startActivityForResult(i, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves the fields unchanged and skips updateNextButton.
		if (data != null) {
			switch (requestCode) {
			case 1:
				// The returned index is used in both parallel arrays: with choose_index 1, gender
				// becomes gender_description[1] and the item shows genders[1]; a missing extra
				// gives index 0.
				int index = data.getIntExtra("choose_index", 0);
				gender = getResources().getStringArray(R.array.gender_description)[index];
				
				String[] descriptions1 = getResources().getStringArray(R.array.genders);
				genderItem.setDetailText(descriptions1[index]);
				break;
			case 2:
				int relationIndex = data.getIntExtra("choose_index", 0);
				relation = getResources().getStringArray(R.array.relation_description)[relationIndex];
				
				String[] descriptions = getResources().getStringArray(R.array.relations);
				relationItem.setDetailText(descriptions[relationIndex]);
				break;
			default:
				break;
			}
			
			// Runs for any non-null result, including request codes other than 1 and 2.
			activity.updateNextButton();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ev_relation:
			String[] relations = getResources().getStringArray(R.array.relations);
			// A null or empty stored relation opens the chooser with nothing preselected;
			// otherwise the stored value goes through CommonUtils.findKeyByValue with the
			// relations and relation_description arrays, and its result becomes the preselection.
			if (customer.getRelation() == null || customer.getRelation().equals("")) {
				startChooseItem(getString(R.string.relation), relations, null, 2, "");
			} else {
				String key = CommonUtils.findKeyByValue(relations, 
						getResources().getStringArray(R.array.relation_description), customer.getRelation());
				startChooseItem(getString(R.string.relation), relations, null, 2, key);
			}
			break;
		case R.id.ev_gender:
			String[] genders = getResources().getStringArray(R.array.genders);
			// Gender follows the same pattern with request code 1 and the genders and
			// gender_description arrays.
			if (customer.getGender() == null || customer.getGender().equals("")) {
				startChooseItem(getString(R.string.gender), genders, null, 1, "");
			} else {
				String key = CommonUtils.findKeyByValue(genders, getResources().getStringArray(R.array.gender_description), customer.getGender());
				startChooseItem(getString(R.string.gender), genders, null, 1, key);
			}
			break;
		case R.id.ev_birthday:
			// This fragment is passed as the listener, and clickButtonListener handles the tag
			// "select_date_save".
			DatePickerDialogManager.getInstance().showDatePicker(getActivity(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (ActiveMyServiceActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_my_service_information, null);
		
		// customer must already be set through setPurchasedService, or this dereference fails.
		customerId = customer.getId();
		
		nameEdit = (EditText) view.findViewById(R.id.edit_name);
		nameEdit.setEnabled(false);
		nameEdit.setText(customer.getName());
		
		genderItem = (ExpandItemView) view.findViewById(R.id.ev_gender);
		relationItem = (ExpandItemView) view.findViewById(R.id.ev_relation);
		birthdayItem = (ExpandItemView) view.findViewById(R.id.ev_birthday);
		
		genderItem.setOnClickListener(this);
		birthdayItem.setOnClickListener(this);
		
		genderItem.setChevronVisible(true);
		birthdayItem.setChevronVisible(true);
		
		mobileEdit = (EditText) view.findViewById(R.id.edit_mobile);
		emailEdit = (EditText) view.findViewById(R.id.edit_email);
		
		((EditTextControlView) view.findViewById(R.id.etcv_mobile)).bindEditText(mobileEdit, this);
		((EditTextControlView) view.findViewById(R.id.etcv_email)).bindEditText(emailEdit, this);
		
		relationItem.setTag(getString(R.string.relation));
		relationItem.setTitleDetailIcon(getString(R.string.relation),
				getString(R.string.relation_detail), -1);
		// a relation that is already set can no longer be changed
		if (customer.getRelation() != null) {
			relation = customer.getRelation();
			String relationDescription = CommonUtils.findKeyByValue(
					getResources().getStringArray(R.array.relations), 
					getResources().getStringArray(R.array.relation_description),
					relation);
			relationItem.setDetailText(relationDescription);
			relationItem.setArrowVisible(false);
			relationItem.setBackgroundColor(getResources().getColor(R.color.background));
		} else {
			// Only an unset relation gets a click listener, so the ev_relation case in onClick is
			// reached only then.
			relationItem.setOnClickListener(this);
		}
		
		genderItem.setTag(getString(R.string.gender));
		genderItem.setTitleDetailIcon(getString(R.string.gender),
				getString(R.string.gender_detail), -1);
		// Gender stays clickable whether or not a value is stored.
		genderItem.setOnClickListener(this);
		if (customer.getGender() != null) {
			gender = customer.getGender();
			String sex = CommonUtils.findKeyByValue(
					getResources().getStringArray(R.array.genders), 
					getResources().getStringArray(R.array.gender_description),
					gender);
			genderItem.setDetailText(sex);
		}
		
		birthdayItem.setTag(getString(R.string.birthday));
		birthdayItem.setTitleDetailIcon(getString(R.string.birthday),
				getString(R.string.birthday_detail), -1);
		birthdayItem.setOnClickListener(this);
		if (customer.getBirthday() != null) {
			birthday = customer.getBirthday();
			birthdayItem.setDetailText(birthday);
		}
		
		// The divider lines for mobile and email become visible only when the customer has a value
		// for that field.
		if (customer.getMobile() != null) {
			View line_mobile = view.findViewById(R.id.view_line_mobile);
			line_mobile.setVisibility(View.VISIBLE);
			mobileEdit.setText(customer.getMobile());
		}
		// The watcher is attached after the initial setText, so filling in the stored value does
		// not trigger updateNextButton.
		mobileEdit.addTextChangedListener(textWatcher);
		if (customer.getEmail() != null) {
			View line_email = view.findViewById(R.id.view_line_email);
			line_email.setVisibility(View.VISIBLE);
			emailEdit.setText(customer.getEmail());
		}
		emailEdit.addTextChangedListener(textWatcher);
		
		return view;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Validation runs when a field loses focus; only edit_email is checked, and a non-empty
		// checkEmail result is shown as a toast.
		if (!hasFocus) {
			String result = "";
			switch (v.getId()) {
			case R.id.edit_email:
				result = activity.checkEmail(emailEdit.getText().toString().trim());
				break;
			default:
				break;
			}
			// result stays "" for other views, so they produce no toast.
			if (!result.equals("")) {
				CommonUtils.showToast(getActivity(), result, Toast.LENGTH_SHORT, true, null);
			}
		}
	}
	
	/**
	 * Shared by the mobile and email fields; it is created with the fragment, before onCreateView
	 * attaches it.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			activity.updateNextButton();
		}
	};

	@Override
	public void clickButtonListener(String tag) {
		// Other tags are ignored here, and the other two listener methods do nothing.
		if (tag.equals("select_date_save")) {
			birthday = CommonUtils.formatDate(DatePickerDialogManager
					.getInstance().getSelectedDate());
			birthdayItem.setDetailText(birthday);
			activity.updateNextButton();
		}
	}

	@Override
	public void clickListListener(String tag, int index, Model model) {
		
	}

	@Override
	public void clickButtonListener(String tag, String data) {
		
	}

}
