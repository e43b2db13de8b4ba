/*
 * Lets the user pick medical report items from an indexed list, and returns the chosen keys as
 * "choose_values" with result code 1. Selection state lives in chooseAdapter's keys. Each selected
 * key is mirrored as an item view in resultView, tagged with the key, so a row tap, a chip delete
 * or a quick-search result can keep both in step. Items found by
 * SOMedicalReportQuickSearchActivity (request 10001) are added the same way and scrolled into
 * view. updateSaveState runs after every change so that Save is enabled only while something is
 * selected. onCreate starts MedicalReportItemLoadTask only after initViews has wired the views.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.apapter.IndexedChooseItemsAdapter;
import com.solvedor.virtualclinic.entity.ChooseItemsDetailBean;
import com.solvedor.virtualclinic.view.OnItemCheckedListener;
import com.solvedor.virtualclinic.view.QuickSearchBar;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.start_to_use_so.MedicalReportChoseResultItemView;
import com.solvedor.virtualclinic.view.start_to_use_so.MedicalReportChoseResultView;

import java.util.ArrayList;
import java.util.List;

public class SOMedicalReportItemChooseActivity extends BaseActivity implements
    View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
    OnItemCheckedListener {

  private TitleBar titleBar = null;
  ListView listView = null;
  private QuickSearchBar quickSearchBar = null;
  IndexedChooseItemsAdapter chooseAdapter = null;
  SecondOpinionApi dataManager = null;
  List<ChooseItemsDetailBean> items = new ArrayList<ChooseItemsDetailBean>();
  private MedicalReportChoseResultView resultView = null;
  private TextView headerText = null;
  /**
   * Set by onItemChecked just before it calls setSelection. The next onScroll then reads the
   * header one row further down and clears the flag.
   */
  private boolean ignoreNextScroll = false;
  private View searchEntryView = null;

  private void updateHeader(int firstVisibleItem) {
    // Row 0 hides the floating header. Any other first visible row shows that row's category from
    // the adapter.
    if (firstVisibleItem == 0) {
      headerText.setVisibility(View.GONE);
    } else {
      headerText.setText(chooseAdapter.getCategoryAt(firstVisibleItem));
      headerText.setVisibility(View.VISIBLE);
    }
  }

  private void addResultItem(ChooseItemsDetailBean bean) {
    MedicalReportChoseResultItemView itemView = new MedicalReportChoseResultItemView(this);
    // The tag is the item key, which is how removeResultItem and the "del_chose_result_item"
    // action find this view again.
    itemView.setTag(bean.getKey());
    itemView.setMainClickListener(this);
    itemView.setName(bean);
    resultView.addItemView(itemView);
  }

  private void removeResultItem(String tag) {
    resultView.removeItem(tag);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    if (!ignoreNextScroll) {
      updateHeader(firstVisibleItem);
    } else {
      // One-shot shift after a programmatic jump. For example, first visible row 5 reads the
      // category of row 6, while row 0 stays 0. The flag is then cleared.
      updateHeader(firstVisibleItem > 0 ? firstVisibleItem + 1 : firstVisibleItem);
      ignoreNextScroll = false;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Only a fling collapses the result panel; touch scrolling leaves it as it is.
    if (scrollState == SCROLL_STATE_FLING) {
      resultView.collapse();
    }
  }

  private void initViews() {
    dataManager = new SecondOpinionApi(this);
    titleBar = (TitleBar) findViewById(R.id.title_bar);
    titleBar.setClickListener(this, "back", "save");
    headerText = (TextView) findViewById(R.id.letter_head);

    searchEntryView = findViewById(R.id.quick_search_entry);
    searchEntryView.setOnClickListener(this);
    resultView = (MedicalReportChoseResultView) findViewById(R.id.result_view);
    listView = (ListView) findViewById(R.id.country_lvcountry);
    listView.setOnItemClickListener(this);
    listView.setOnScrollListener(this);
    titleBar.setButtons(getString(R.string.text_doctor_chose_items_title), "", R.drawable.orange_switch_bg, getString(R.string.text_save), -1);
    quickSearchBar = (QuickSearchBar) findViewById(R.id.search_bar);
    quickSearchBar.setSearchListener(this);
    // Runs before onCreate starts the load task, while chooseAdapter is still null, so Save starts
    // out disabled.
    updateSaveState();
  }

  protected void updateSaveState() {
    // The first title button is enabled only when at least one key is selected. The second is
    // always passed false.
    if (chooseAdapter != null && chooseAdapter.getSelectedKeys() != null
        && chooseAdapter.getSelectedKeys().size() > 0) {
      titleBar.setButtonsEnabled(true, false);
    } else {
      titleBar.setButtonsEnabled(false, false);
    }
  }

  @Override
  public void onItemChecked(int index, boolean selected) {
      try {
          ignoreNextScroll = true;
          // Jumps to the row returned by findSectionPosition. Any exception, including one from a
          // missing adapter, is printed and the jump is skipped.
          int toIndex = chooseAdapter.findSectionPosition(index, selected);
          listView.setSelection(toIndex);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  @Override
  public void clickButtonListener(String action) {
    super.clickButtonListener(action);

    // Only "save" sets a result. Every action, "back" included, finishes the screen.
    if (action.equals("save")) {
    	Intent intent = new Intent();
      	intent.putStringArrayListExtra("choose_values", chooseAdapter.getSelectedKeys());
      	setResult(1, intent);
    }

    finish();
  }

  @Override
  public void clickButtonListener(String action, String params) {
    // Deleting a chip removes its view, then toggles the same key to deselect it in the adapter.
    if (action.equals("del_chose_result_item")) {
        removeResultItem(params);
        chooseAdapter.toggleKey(params);
        updateSaveState();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (data != null && requestCode == 10001) {
        String key = data.getStringExtra("choose_key");
        String value = data.getStringExtra("choose_value");

        // Blank keys or values, and keys that are already selected, are ignored.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value) && !chooseAdapter.isKeySelected(key)) {
            chooseAdapter.toggleKey(key);
            ChooseItemsDetailBean bean = new ChooseItemsDetailBean();
            bean.setValue(value);
            bean.setKey(key);
            addResultItem(bean);
            resultView.expand();
            int position = chooseAdapter.indexOfKey(key);

            if (position > -1) {
                // Scrolls so that about six rows sit above the found item. For example, position
                // 10 becomes 4, and position 3 becomes 0.
                if (position > 6) {
                    position -= 6;
                } else {
                    position = 0;
                }

                listView.setSelection(position);
            }
        }

        // Runs for any non-null result from request 10001, even when nothing was added.
        updateSaveState();
     }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.quick_search_entry: {
        Intent intent = new Intent(this, SOMedicalReportQuickSearchActivity.class);
        startActivityForResult(intent, 10001);
        break;
    }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_health_info_chose_items);
    initViews();
    MedicalReportItemLoadTask task = new MedicalReportItemLoadTask(this);
    task.execute();
  }

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// toggleItemAt returns the row's new state. True adds a chip for that row; false removes the
	// chip tagged with its key.
	if (chooseAdapter.toggleItemAt(position)) {
        addResultItem((ChooseItemsDetailBean) chooseAdapter.getItem(position));
	}
	else {
        removeResultItem(((ChooseItemsDetailBean) chooseAdapter.getItem(position)).getKey());
	}

	updateSaveState();
}
}
