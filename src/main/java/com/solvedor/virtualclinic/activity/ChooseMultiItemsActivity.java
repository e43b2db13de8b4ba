/*
 * Presents a yes / no / not sure choice described by a MultiChooseContentObject from the intent;
 * picking the first option reveals a list of items and an optional free-text box. Each option icon
 * carries its checked state in its view tag: selectMainOption writes the tags and isOptionChecked
 * reads them, and saving builds the result from those tags. updateSaveState enables save for the
 * first option only when there is a usable answer, while the second and third options always allow
 * saving. Saving returns result code 1 with the main index and, for the first option, the selected
 * keys and the typed text.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.apapter.ChooseItemsAdapter;
import com.solvedor.virtualclinic.entity.ChooseItemsDetailBean;
import com.solvedor.virtualclinic.entity.MultiChooseContentObject;
import com.solvedor.virtualclinic.view.TitleBar;

public class ChooseMultiItemsActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private TitleBar titleBar = null;

	private ListView listView = null;
	private ChooseItemsAdapter adapter = null;

	private TextView descriptionView = null;

	private View option1Row = null;
	private View option2Row = null;
	private View option3Row = null;

	private ImageView option1Image = null;
	private ImageView option2Image = null;
	private ImageView option3Image = null;

	private TextView option1Text = null;
	private TextView option2Text = null;
	private TextView option3Text = null;

	private EditText inputBox = null;
	private TextView inputHint = null;

	/**
	 * Set once in initViews from the multi_choose_content_obj extra and read by every handler.
	 */
	private MultiChooseContentObject contentObject = null;
	
	private View mainGroup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_multi_items);

		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(this, "back", "save");

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		mainGroup = findViewById(R.id.choose_category_group);
		option1Row = findViewById(R.id.btn_yes);
		option1Text = (TextView) findViewById(R.id.btn_yes_text);
		option1Image = (ImageView) findViewById(R.id.btn_yes_icon);

		option2Row = findViewById(R.id.btn_no);
		option2Text = (TextView) findViewById(R.id.btn_no_text);
		option2Image = (ImageView) findViewById(R.id.btn_no_icon);

		option3Row = findViewById(R.id.btn_not_sure);
		option3Text = (TextView) findViewById(R.id.btn_not_sure_text);
		option3Image = (ImageView) findViewById(R.id.btn_not_sure_icon);

		descriptionView = (TextView) findViewById(R.id.description);

		Bundle data = getIntent().getExtras();
		contentObject = (MultiChooseContentObject) data.getSerializable("multi_choose_content_obj");
		
		titleBar.setButtons(contentObject.getTitle(), "", R.drawable.title_back_arrow, getString(R.string.choose_save), -1);

		if (!org.apache.commons.lang3.StringUtils.isEmpty(contentObject.getDescription())) {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(contentObject.getDescription());
		} else {
			descriptionView.setVisibility(View.GONE);
		}

		// Everything in this block needs at least two main items. With fewer, no option row gets a
		// listener and the adapter stays null.
		if (contentObject.getMainChooseItems() != null && contentObject.getMainChooseItems().length > 1) {
			option1Text.setText(" " + contentObject.getMainChooseItems()[0]);
			option1Row.setOnClickListener(this);

			option2Text.setText(" " + contentObject.getMainChooseItems()[1]);
			option2Row.setOnClickListener(this);

			// Exactly three items show the third row; two items hide it.
			if (contentObject.getMainChooseItems().length == 3) {
				option3Row.setVisibility(View.VISIBLE);
				option3Text.setText(" " + contentObject.getMainChooseItems()[2]);
				option3Row.setOnClickListener(this);
			} else {
				option3Row.setVisibility(View.GONE);
			}

			// set default selection
			if(contentObject.getDefaultSelectedMainItem().equals(contentObject.getMainChooseItems()[1])) {
				// The default string is compared with items 1 and 2. Any other value, including an
				// empty one, checks the first option; for example, items {Yes, No} with default No
				// check option 2.
				selectMainOption(option2Image.getId());
			} else if (contentObject.getMainChooseItems().length == 3 &&
					contentObject.getDefaultSelectedMainItem().equals(contentObject.getMainChooseItems()[2])) {
				selectMainOption(option3Image.getId());
			} else {
				selectMainOption(option1Image.getId());
			}
			
			// disable save button when no main item is selected by default
			if (org.apache.commons.lang3.StringUtils.isEmpty(contentObject.getDefaultSelectedMainItem())) {
				titleBar.setButtonsEnabled(false, false);
			}

			if (contentObject.getAllItems() != null) {
				// category_type is read with getInt, so 0 is used when the extra is absent.
				adapter = new ChooseItemsAdapter(this, contentObject.getAllItems(), data.getInt("category_type"),
						contentObject.getSelectedItems());
				adapter.setMultiSelect(contentObject.isItemMultiLine());
				
				listView.setAdapter(adapter);

				// add an extra edit text at the bottom of the list view
				View footerView = LayoutInflater.from(this).inflate(R.layout.choose_multi_items_footer, null);
				inputBox = (EditText) footerView.findViewById(R.id.input);
				inputHint = (TextView) footerView.findViewById(R.id.input_title);
				inputHint.setText(contentObject.getInputHint());
				if (!org.apache.commons.lang3.StringUtils.isEmpty(contentObject.getInputValue()))
					inputBox.setText(contentObject.getInputValue());
				inputBox.addTextChangedListener(new InputTextWatcher(this));

				if (!contentObject.isHideInputBox()) {
					// The footer is added as not selectable, so taps on it never reach
					// onItemClick. When it is hidden, inputBox still exists and is still read on
					// save.
					listView.addFooterView(footerView, null, false);
				}
			}

			// show available items if need
			if (isOptionChecked(option1Image)) {
				listView.setVisibility(View.VISIBLE);
				// With the first option checked, save starts enabled only if some keys are
				// preselected or a stored input value exists. This overrides the earlier disable.
				if ((adapter != null && adapter.getSelectedKeys().size() > 0) || !org.apache.commons.lang3.StringUtils.isEmpty(contentObject.getInputValue())) {
					titleBar.setButtonsEnabled(true, false);
				} else {
					titleBar.setButtonsEnabled(false, false);
				}
			} else {
				listView.setVisibility(View.GONE);
			}
		}
		
		// The whole option group can be hidden while the list setup above still applies.
		if(contentObject.isHideMainChooseGroup()) {
			mainGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes an icon view id, not a row id; an unknown id changes nothing. Images and tags are
	 * updated together, so the icon shown and the checked state agree.
	 */
	private void selectMainOption(int id) {
		switch (id) {
		case R.id.btn_yes_icon:
			option1Image.setImageResource(R.drawable.radio_checked);
			option2Image.setImageResource(R.drawable.radio_unchecked);
			option3Image.setImageResource(R.drawable.radio_unchecked);

			option1Image.setTag("checked");
			option2Image.setTag("");
			option3Image.setTag("");
			break;
		case R.id.btn_no_icon:
			option1Image.setImageResource(R.drawable.radio_unchecked);
			option2Image.setImageResource(R.drawable.radio_checked);
			option3Image.setImageResource(R.drawable.radio_unchecked);

			option1Image.setTag("");
			option2Image.setTag("checked");
			option3Image.setTag("");
			break;
		case R.id.btn_not_sure_icon:
			option1Image.setImageResource(R.drawable.radio_unchecked);
			option2Image.setImageResource(R.drawable.radio_unchecked);
			option3Image.setImageResource(R.drawable.radio_checked);

			option1Image.setTag("");
			option2Image.setTag("");
			option3Image.setTag("checked");
			break;
		default:
			break;
		}
	}

	/**
	 * A null view or a null tag counts as unchecked.
	 */
	private boolean isOptionChecked(View view) {
		if (view != null && view.getTag() != null)
			return view.getTag().toString().equals("checked");
		else
			return false;
	}

	/**
	 * Save is enabled when any key is selected, or when items are not mandatory and the trimmed
	 * text is non-empty; && binds tighter than ||, so the text path needs all three conditions.
	 * For example, no keys with text "  " gives disabled, while no keys, text "pain" and not
	 * mandatory gives enabled.
	 */
	final void updateSaveState() {
		if ((adapter != null && adapter.getSelectedKeys() != null && adapter.getSelectedKeys().size() > 0)
				|| contentObject.isMustHasChooseItems() == false && inputBox != null && !inputBox.getText().toString().trim().equals("")) {
			titleBar.setButtonsEnabled(true, false);
		} else {
			titleBar.setButtonsEnabled(false, false);
		}
	}

	@Override
	public void clickButtonListener(String which) {
		super.clickButtonListener(which);
		// Only save sets a result; back and any other button finish without one.
		if (which.equals("save")) {
			// hide soft input method
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard opened by the footer input before the screen closes.
			if (inputBox != null)
				imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);

			Intent intent = new Intent();
			if (isOptionChecked(option1Image)) {
				intent.putExtra("choose_main_index", 0);
				if (adapter != null)
					intent.putStringArrayListExtra("choose_keys", adapter.getSelectedKeys());
				if (inputBox != null)
					intent.putExtra("extra_values", inputBox.getText().toString().trim());
			} else if (isOptionChecked(option2Image)) {
				intent.putExtra("choose_main_index", 1);
			} else {
				// Reached whenever neither of the first two icons is tagged checked, which
				// includes the case where the option group was never set up.
				intent.putExtra("choose_main_index", 2);
			}

			setResult(1, intent);
		}

		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			selectMainOption(option1Image.getId());
			listView.setVisibility(View.VISIBLE);
			updateSaveState();
			break;
		case R.id.btn_no:
			selectMainOption(option2Image.getId());
			// No needs no items, so save is enabled at once and the list is hidden; not sure below
			// does the same.
			titleBar.setButtonsEnabled(true, false);
			listView.setVisibility(View.GONE);
			break;
		case R.id.btn_not_sure:
			selectMainOption(option3Image.getId());
			titleBar.setButtonsEnabled(true, false);
			listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For single choice, clear the previous selection unless the clicked item is already selected.
		if (!contentObject.isMultiChoose() && !adapter.getSelectedKeys().contains(((ChooseItemsDetailBean) contentObject.getAllItems().get(position)).getKey())) {
			adapter.clearSelection();
		}
		// The toggle runs after the clear, so in single choice a tap on the selected item
		// unselects it and a tap on another item replaces it. With A selected, tapping B clears A
		// and then selects B; tapping B again leaves nothing selected.
		adapter.toggleSelection(position);

		// Re-evaluated after every tap, since the selection may now be empty.
		updateSaveState();
	}

}
