/*
 * Lets the user say whether they have had operations and, if so, list each one by name and date,
 * then hands the result back to the caller. initViews reads a HealthProfileSurgeryHistoryBean from
 * the "operation_info" extra and uses it to fill the rows and preset the yes/no choice. The yes/no
 * state exists only as tags on the two radio icons, which setChoice writes and isChecked reads.
 * Title bar, list and dialog events arrive as string tags in clickButtonListener. Input changes
 * re-run updateSaveState, and "save" copies the rows into the bean and finishes with result code
 * 1.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.dialog.DatePickerDialogManager;
import com.solvedor.virtualclinic.dialog.DialogController;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileSurgeryBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileSurgeryHistoryBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.start_to_use_so.OperationHistoryItemView;
import com.solvedor.virtualclinic.view.start_to_use_so.YBBigItemListView;

import java.util.ArrayList;
import java.util.List;

public class SOFillOperationItemsActivity extends BaseActivity implements View.OnClickListener{

	//declare components
	private TitleBar titleBar = null;
	/**
	 * Holds one OperationHistoryItemView row per operation, each built from the template given to
	 * initList.
	 */
	private YBBigItemListView itemList = null;
	private TextView tipText = null;
	
	//define operation views
	private View yesView = null;
	private View noView = null;
	private ImageView yesIcon = null;
	private ImageView noIcon = null;
	private TextView yesLabel = null;
	private TextView noLabel = null;
	
	/**
	 * Bean received from the caller and returned on save; collectSurgeries writes into it, so it
	 * must be non-null by the time save is tapped.
	 */
	private HealthProfileSurgeryHistoryBean surgeryHistory = null;
	/**
	 * Row whose date picker is open: set in clickListListener before the picker shows, and read
	 * when "select_date_save" arrives.
	 */
	private int selectedIndex = 0;
	
	private void initViews(){
		titleBar = (TitleBar)findViewById(R.id.app_title_bar);
		titleBar.setClickListener(this, "back", "save");
		
		itemList = (YBBigItemListView)findViewById(R.id.list_history);
		itemList.setAddButtonText(getString(R.string.add_operation_history));
		
		//add operation view
		OperationHistoryItemView templateView = new OperationHistoryItemView(this);
		itemList.initList(templateView, this, null);
		
		yesView = findViewById(R.id.yes_layout);
		yesLabel =  (TextView)findViewById(R.id.yes_text);
		
		yesIcon = (ImageView)findViewById(R.id.yes_radio_button);
		
		noView = findViewById(R.id.no_layout);
		noLabel =  (TextView)findViewById(R.id.no_text);
		noIcon = (ImageView)findViewById(R.id.no_radio_button);
		
		tipText = (TextView)findViewById(R.id.tip_text);
		
		//get data from intent
		surgeryHistory= (HealthProfileSurgeryHistoryBean) getIntent().getExtras().getSerializable("operation_info");
		
		//update view contents
		titleBar.setButtons(getString(R.string.operation_history), "", R.drawable.arrow_back, getString(R.string.save), -1);
		
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(getString(R.string.filling_operation_history_label));
		
		// Index 0 labels the yes option and index 1 the no option.
		String[] labels = getResources().getStringArray(R.array.has_or_not_option);
		yesLabel.setText(" " + labels[0]);
		yesView.setOnClickListener(this);
		
		noLabel.setText(" " + labels[1]);
		noView.setOnClickListener(this);
		
		//update item list
		if(surgeryHistory != null)
		{
			// Each stored surgery becomes a row with its month normalised by CommonUtils; with no
			// stored surgeries, one empty row is added so there is a row to fill.
			if(surgeryHistory.getSurgery() != null && surgeryHistory.getSurgery().size() > 0)
			{
				for(int i =0 ; i < surgeryHistory.getSurgery().size(); i++)
				{
					OperationHistoryItemView historyView = (OperationHistoryItemView)itemList.addItem();
					historyView.setOperationDate(CommonUtils.normalizeMonth(surgeryHistory.getSurgery().get(i).getDate()));
					historyView.setOperationName(surgeryHistory.getSurgery().get(i).getName());
				}
			}
			else
			{
				itemList.addItem();
			}
			
			String[] healthHistoryOptions = getResources().getStringArray(R.array.has_other_health_disorder);
			// Only a stored exist value exactly equal to the second entry of this array selects
			// "no"; a null, empty or any other value selects "yes".
			String healthHistoryIndex = healthHistoryOptions[1];
			if(surgeryHistory != null && !StringUtils.isEmpty(surgeryHistory.getExist()) && surgeryHistory.getExist().equals(healthHistoryIndex))
			{
				setChoice(noIcon.getId());
			}
			else
			{
				setChoice(yesIcon.getId());
			}
			
			// The list is visible only while "yes" is selected.
			if(isChecked(yesIcon))
			{
				itemList.setVisibility(View.VISIBLE);
			}
			else
			{
				itemList.setVisibility(View.GONE);
			}
			
			// Sets the save and add buttons from the state just restored, before the user changes
			// anything.
			updateSaveState();
		}
	}

	/**
	 * handle selection of group item
	 * 处理组选项点击后的图标反相更换和数据选择
	 */
	private void setChoice(int id){
		// Keeps the two icons exclusive: the chosen one gets the green image and the "checked"
		// tag, the other the gray image and an empty tag; any other id changes nothing.
		switch(id)
		{
		case R.id.yes_radio_button:
			yesIcon.setImageResource(R.drawable.circle_green_checked);
			noIcon.setImageResource(R.drawable.circle_gray_unchecked);
			yesIcon.setTag("checked");
			noIcon.setTag("");
			break;
		case R.id.no_radio_button:
			yesIcon.setImageResource(R.drawable.circle_gray_unchecked);
			noIcon.setImageResource(R.drawable.circle_green_checked);
			yesIcon.setTag("");
			noIcon.setTag("checked");
			break;
		}
	}
	
	/**
	 * determine whether the view is checked
	 * 判断radio button是否被选中
	 */
	private boolean isChecked(View v){
		// Only the exact tag "checked" counts; a null view or a null tag gives false.
		if(v != null && v.getTag() != null && v.getTag().toString().equals("checked"))
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	private void updateSaveState(){
		// With "no" selected, saving is allowed at once because no rows are needed. With "yes",
		// save and the add button are enabled only when every row is filled, so no row can be
		// added or saved while one is incomplete.
		if(isChecked(noIcon))
		{
			titleBar.setButtonsEnabled(true, false);
			return;
		}
		
		if(itemList.isAllItemsFilled())
		{
			titleBar.setButtonsEnabled(true, false);
			itemList.setAddButtonClickable(true);
		}
		else
		{
			titleBar.setButtonsEnabled(false, false);
			itemList.setAddButtonClickable(false);
		}
	}
	
	private void collectSurgeries(){
		
		// Each inner list is read by position as name at 0 and date at 1.
		List<List<String>> surgeries = itemList.getAllFilledData();
		List<HealthProfileSurgeryBean> surgeryList = new ArrayList<HealthProfileSurgeryBean>();
		// With "no" selected the list stays empty, so saving replaces any earlier surgeries with
		// none.
		if(isChecked(yesIcon))
		{
			for(int i = 0; i<surgeries.size();i++)
			{
				HealthProfileSurgeryBean surgery = new HealthProfileSurgeryBean();
				surgery.setName(surgeries.get(i).get(0));
				surgery.setDate(surgeries.get(i).get(1));
				surgeryList.add(surgery);
			}
		}
		
		surgeryHistory.setSurgery(surgeryList);
		
	}
	
	@Override
	public void clickButtonListener(String tag) {
		super.clickButtonListener(tag);
		if(tag.equals("save"))
		{
			collectSurgeries();
			Intent i = new Intent();
			Bundle data = new Bundle();
			// "Yes" returns choose_main_index 0 plus the bean, with exist set to "0", under
			// choose_keys; "no" returns only index 1 and no bean.
			if(isChecked(yesIcon))
			{
				i.putExtra("choose_main_index", 0);
				surgeryHistory.setExist("0");
				data.putSerializable("choose_keys", surgeryHistory);
			}
			else
			{
				data.putInt("choose_main_index", 1);
			}
			
			i.putExtras(data);
			SOFillOperationItemsActivity.this.setResult(1, i);
			this.finish();
		}else if(tag.equals("check_input")){
			updateSaveState();
		}else if(tag.equals("select_date_save")){
			// The picked date is written to the row recorded in selectedIndex, then the save state
			// is rechecked, since a filled date can complete the list.
			java.util.Date date = DatePickerDialogManager.getInstance().getSelectedDate();
			String dateText =CommonUtils.formatDate(date);
			((OperationHistoryItemView)itemList.getItemView(selectedIndex)).setOperationDate(dateText);
			updateSaveState();
			
		} else if (tag.equals("delete_item")) {
			// A delete tap only opens a DialogController dialog of type 10016; the selected row is
			// removed later, when the "finish" tag arrives.
			DialogController dialog = new DialogController();
			dialog.setClickListener(this, this);
			try {
				dialog.showDialogWithType(getSupportFragmentManager(), 10016);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(tag.equals("finish")){
			try {
				itemList.removeSelectedItem();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Any other tag, including "back", closes the screen without setting a result.
			finish();
		}
		
	}
	
	@Override
	public void clickListListener(String tag, int item, Model model) {
		if(tag.equals("chooseDate"))
		{
			// The row is remembered here because the later "select_date_save" tag carries no row
			// index.
			selectedIndex = item;
			DatePickerDialogManager.getInstance().showDatePicker(SOFillOperationItemsActivity.this, this);
			
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.yes_layout:
			setChoice(R.id.yes_radio_button);
			itemList.setVisibility(View.VISIBLE);
			updateSaveState();
			break;
		case R.id.no_layout:
			// Choosing "no" enables save directly and hides the list. The rows stay in place, but
			// collectSurgeries ignores them while "no" is selected.
			setChoice(R.id.no_radio_button);
			titleBar.setButtonsEnabled(true, false);
			itemList.setVisibility(View.GONE);
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_to_use_so_bigitem_list_activity);
		
		initViews();
		
	}

}
