/*
 * Lets the user drill down through three area levels (province, city, district) and returns the
 * district picked. The level field drives everything: its values 0, 1 and 2 pick which key/value
 * lists onItemClick reads and what back does. Tapping a province or a city starts a background
 * task with the chosen keys, but only when the network is up. showProvinces, showCities and
 * showDistricts each refill one pair of lists, set level and push the labels into the single
 * shared adapter. Picking a district returns result code 3 with the names of all three levels and
 * closes the screen.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.ChoiceListAdapter;
import com.solvedor.virtualclinic.entity.AreaBean;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaActivity extends BaseActivity implements OnItemClickListener {
	private TitleBar titleBar = null;

	private ListView listView = null;
	private ChoiceListAdapter adapter = null;

	UserService dataManager = null;

	/**
	 * Current depth: 0 is provinces, 1 is cities, 2 is districts. Only the three show methods set
	 * it; onItemClick and the back handling read it.
	 */
	private int level = 0;

	/**
	 * Keys of the province and city tapped last. provinceKey is reused to reload the cities when
	 * backing out of the district level.
	 */
	String provinceKey = "";
	String cityKey = "";

	private String provinceValue = "";
	private String cityValue = "";

	/**
	 * Each key list stays index-aligned with its value list and with the labels handed to the
	 * adapter, so one item index from onItemClick picks both the key and the name.
	 */
	private List<String> provinceKeys = new ArrayList<String>();
	private List<String> provinceValues = new ArrayList<String>();

	private List<String> cityKeys = new ArrayList<String>();
	private List<String> cityValues = new ArrayList<String>();

	private List<String> districtKeys = new ArrayList<String>();
	private List<String> districtValues = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);

		initViews();
	}

	private void initViews() {
		dataManager = new UserService(this);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.choose_area_title), "", R.drawable.title_back_arrow, "", -1);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		
		// Add header view
		View headerView = LayoutInflater.from(this).inflate(R.layout.choose_area_list_header, null);
		listView.removeHeaderView(headerView);
		listView.addHeaderView(headerView);

		String defaultSelectedValue = getIntent().getStringExtra("default_selected");
		// The list starts with no labels and fills only after a show method runs. The default
		// selection comes from the caller's default_selected extra.
		adapter = new ChoiceListAdapter(this, new String[0], new String[0], defaultSelectedValue);
		listView.setAdapter(adapter);
		
		// Without a connection only the toast appears and the list stays empty.
		if(UserService.isNetworkConnected(this)) {
			new AreaInitTask(this).execute();
		}else{
			dataManager.showToastWithType(getString(R.string.no_network_connection), Toast.LENGTH_SHORT, CenterToastType.ALERT);
		}
	}

	final void showProvinces() {
		provinceKeys.clear();
		provinceValues.clear();
		
		List<AreaBean> list = dataManager.getProvinces();
		level = 0;
		adapter.setChoiceMode(level);
		for (int i = 0; i < list.size(); i++) {
			AreaBean item = list.get(i);
			provinceKeys.add(item.getKey());
			provinceValues.add(item.getValue());
		}
		
		String[] provinceArray = provinceValues.toArray(new String[provinceValues.size()]);
		adapter.setLabels(provinceArray);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same pattern as showProvinces, but the areas come from the caller, so either a task or the
	 * back handler can supply them.
	 */
	final void showCities(List<AreaBean> list) {
		cityKeys.clear();
		cityValues.clear();
		
		level = 1;
		adapter.setChoiceMode(level);
		
		for (int i = 0; i < list.size(); i++) {
			AreaBean item = list.get(i);
			cityKeys.add(item.getKey());
			cityValues.add(item.getValue());
		}
		
		String[] cityArray = cityValues.toArray(new String[cityValues.size()]);
		adapter.setLabels(cityArray);
		adapter.notifyDataSetChanged();
	}

	final void showDistricts(List<AreaBean> list) {
		districtKeys.clear();
		districtValues.clear();

		level = 2;

		adapter.setChoiceMode(level);
		
		for (int i = 0; i < list.size(); i++) {
			AreaBean item = list.get(i);
			districtKeys.add(item.getKey());
			districtValues.add(item.getValue());
		}
		
		String[] districtArray = districtValues.toArray(new String[districtValues.size()]);
		adapter.setLabels(districtArray);
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void clickButtonListener(String which) {
		super.clickButtonListener(which);
		if (which.equals("back")) {
			// Back climbs one level: from provinces it closes the screen, and from cities it
			// reloads provinces. From districts it fetches the cities of provinceKey from
			// dataManager on this thread.
			if (level == 0) {
				finish();
			} else if (1 == level) {
				showProvinces();
			} else {
				List<AreaBean> cities = dataManager.getAreasByParent(provinceKey);
				showCities(cities);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			clickButtonListener("back");
			// super is not called for this press, so the key only climbs one level through
			// clickButtonListener.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if(position == 0)	// header view return directly
			return;
		// List positions include the header. With one header, position 3 maps to itemPosition 2.
		int itemPosition = position - listView.getHeaderViewsCount();
		switch (level) {
		case 0:
			provinceKey = provinceKeys.get(itemPosition);
			provinceValue = provinceValues.get(itemPosition);
			
			if(UserService.isNetworkConnected(this)) {
				// level does not change here; it changes only once a show method runs with the
				// fetched cities.
				new AreaListTask(this).execute(provinceKey);
			}else{
				dataManager.showToastWithType(getString(R.string.no_network_connection), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}
			break;
		case 1:
			cityKey = cityKeys.get(itemPosition);
			cityValue = cityValues.get(itemPosition);
			
			if(UserService.isNetworkConnected(this)) {
				new ChooseAreaTask(this).execute(provinceKey, cityKey);
			}else{
				dataManager.showToastWithType(getString(R.string.no_network_connection), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}
			break;
		case 2:
			adapter.setSelectedIndex(itemPosition);
			adapter.notifyDataSetChanged();

			Intent dataIntent = new Intent();
			dataIntent.putExtra("city_key", districtKeys.get(itemPosition));
			dataIntent.putExtra("city_value", districtValues.get(itemPosition));
			// choose_value joins only the province and city names with a space, while
			// choose_values carries all three names in order.
			dataIntent.putExtra("choose_value", provinceValue + " " + cityValue);
			dataIntent.putExtra("choose_values", new String[] { provinceValue, cityValue, districtValues.get(itemPosition) });
			// The result code is 3, so the caller has to match 3 rather than a standard result
			// code.
			setResult(3, dataIntent);

			finish();
			break;
		}
	}

}
