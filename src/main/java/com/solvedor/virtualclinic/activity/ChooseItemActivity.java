/*
 * Shows a single-choice list built from the titles and descriptions arrays in the intent extras,
 * and returns the tapped row to the caller with result code 1.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.apapter.StringListAdapter;
import com.solvedor.virtualclinic.view.TitleBar;

public class ChooseItemActivity extends BaseActivity implements OnItemClickListener {
	private TitleBar titleBar = null;
	private ListView listView = null;
	private TextView descriptionView = null;
	protected StringListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_item);

		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(this, "back", "");

		descriptionView = (TextView) findViewById(R.id.list_des);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);

		Intent intent = getIntent();
		// getExtras is used without a null check, so callers must pass extras, including title.
		Bundle data = intent.getExtras();

		titleBar.setButtons(data.getString("title"), "", R.drawable.title_back_arrow, "", -1);

		String description = data.getString("description");
		
		// The description view is made visible only when there is text; otherwise it keeps its
		// layout visibility.
		if (!org.apache.commons.lang3.StringUtils.isEmpty(description)) {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}

		String[] combineWords = data.getStringArray("titles");
		String[] defaultValues = data.getStringArray("descriptions");

		// A missing default_selected falls back to the empty string.
		adapter = new StringListAdapter(this, combineWords, defaultValues, data.getString("default_selected", ""));
		listView.setAdapter(adapter);
	}

	@Override
	public void clickButtonListener(String which) {
		super.clickButtonListener(which);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// No header is added, so position indexes the adapter directly. The selection is marked
		// before the screen finishes.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		// The caller gets both the row index and the adapter's selected item string.
		intent.putExtra("choose_index", position);
		intent.putExtra("choose_value", adapter.getSelectedItem());
		setResult(1, intent);

		finish();
	}
}
