/*
 * Lists second-opinion services and returns the tapped one to the calling activity. onCreate sets
 * up the views and starts ServiceListLoadTask; onItemClick reads the adapter field, which
 * initViews does not set, so it has to be assigned before any item is tapped.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.apapter.SOServiceAdapter;
import com.solvedor.virtualclinic.view.TitleBar;

public class SOServiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private TitleBar titleBar = null;
	ListView listView = null;
	View emptyView = null;
	
	SOServiceAdapter adapter = null;
	SecondOpinionServiceApi serviceManager = null;

	private void initViews(){
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back","");
		
		listView = (ListView)findViewById(R.id.lst_service);
		emptyView = (View)findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		serviceManager = new SecondOpinionServiceApi(this);
		
		titleBar.setButtons(getString(R.string.txt_choose_service), "", R.drawable.back_btn, "", -1);
	}

	@Override
	public void clickButtonListener(String tag) {
		super.clickButtonListener(tag);
		// Any title-bar tag closes the screen without setting a result.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_opinion_choose_service);

		initViews();
		new ServiceListLoadTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
		
		Intent intent = new Intent();
		intent.putExtra("choose_index", position);
		intent.putExtra("choose_value", adapter.getSelectedService());
		// Returns result code 1 with the tapped position and the adapter's selected service after
		// marking the selection.
		setResult(1, intent);
		finish();
	}
}
