/*
 * Search screen for medical report items, opened by the chooser with request 10001. Typing is
 * handled by MedicalReportSearchTextWatcher, and a "goon" action schedules
 * MedicalReportSearchTimeoutTask after 300 ms. Cancel, Back and a tap on a result row all go
 * through closeWithResult, which hides the keyboard and later runs MedicalReportChooseTask with
 * the row index, or -1. Confirm instead returns the typed text at once as both "choose_key" and
 * "choose_value", with index -1 and result code 1.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.apapter.QuickSearchDocsAdapter;
import com.solvedor.virtualclinic.entity.quick_search_data.QuickSearchDocsBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;

import java.util.List;

public class SOMedicalReportQuickSearchActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView cancelButton = null;
    TextView confirmButton = null;
    TextView titleText = null;
    EditText searchInput = null;
    View resultContainer = null;
    ListView resultList = null;
    View emptyHint = null;
    ProgressBar progressBar = null;

    private EditTextControlView clearControl = null;

    SecondOpinionApi dataManager = null;
    MedicalReportSearchTask dataLoader = null;
    QuickSearchDocsAdapter resultAdapter = null;
    List<QuickSearchDocsBean> docs;

    /**
     * Built at field initialisation with this activity. It is attached to searchInput in
     * initViews.
     */
    TextWatcher searchWatcher = new MedicalReportSearchTextWatcher(this);

    private void initViews() {
        dataManager = new SecondOpinionApi(this);
        titleText = (TextView) findViewById(R.id.filter_text);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById (R.id.confirm);
        confirmButton.setOnClickListener (this);
        progressBar = (ProgressBar) findViewById (R.id.search_in_progress_bar);
        searchInput = (EditText) findViewById(R.id.filter_doctor_edit);
        clearControl = (EditTextControlView) findViewById(R.id.clear_control);

        resultContainer = findViewById (R.id.result_container);
        resultList = (ListView) findViewById(R.id.quick_search_result);
        resultList.setOnItemClickListener(this);

        emptyHint = findViewById (R.id.empty_hint);

        // Links the clear control to the search field.
        clearControl.bindEditText(searchInput, this);
        searchInput.addTextChangedListener(searchWatcher);
        // Focus starts in the search field.
        searchInput.requestFocus();
    }

    /**
     * Shared by Back, Cancel and row taps. Only a row tap passes a real index.
     */
    private void closeWithResult (int chooseIndex) {
        ((InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow (searchInput.getWindowToken (), 0);
        // The keyboard is hidden first, and the choose task runs 300 ms later. An index of -1
        // means nothing was chosen. The TimerTask runs on a Timer of its own, which ends after
        // it.
        CommonUtils.scheduleOnce(new MedicalReportChooseTask(this, chooseIndex), 300);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down closes through the delayed path with -1 and returns false without calling
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction ()) {
                case KeyEvent.ACTION_DOWN: {
                    closeWithResult (-1);
                    return false;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.cancel: {
                closeWithResult (-1);
                break;
            }
            case R.id.confirm: {
                Intent result = new Intent ();
                // The trimmed input serves as both key and value. This path neither hides the
                // keyboard nor waits, unlike Cancel.
                result.putExtra ("choose_index", -1);
                result.putExtra ("choose_key", searchInput.getText ().toString ().trim ());
                result.putExtra("choose_value", searchInput.getText().toString().trim ());
                setResult(1, result);
                finish();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int chooseIndex, long id) {
        // The list position is passed on unchanged as the chosen index.
        closeWithResult (chooseIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_quick_search_medical_report);
        initViews();
    }

    @Override
    public void clickButtonListener(String action) {
        // Only "goon" is handled, and super.clickButtonListener is not called here.
        if (action.equals("goon")) {
            MedicalReportSearchTimeoutTask task = new MedicalReportSearchTimeoutTask(this);
            CommonUtils.scheduleOnce(task, 300);
        }
    }
}
