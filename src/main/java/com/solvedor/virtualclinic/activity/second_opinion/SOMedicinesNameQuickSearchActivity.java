/*
 * A search screen for medicine names. The user picks a result from the list, or supplies a photo
 * taken with the camera or chosen from the gallery. Typing is handled by
 * MedicinesNameSearchTextWatcher, which fills the fields for the list, adapter and progress bar.
 * Leaving the screen by back key, back button or list tap goes through finishWithSelection, which
 * hands the index to a MedicinesSearchResultTask after 300 ms. A photo is returned straight away
 * with result code 1, choose_index -1, an empty choose_value and the file path as image_path.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.apapter.QuickSearchDocsAdapter;
import com.solvedor.virtualclinic.entity.quick_search_data.QuickSearchDocsBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.YBToast;

import java.io.File;
import java.util.List;

/**
 * @category 用药搜索
 * */
public class SOMedicinesNameQuickSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ImageButton backButton = null;
    private EditText searchInput = null;
    private View photoButton = null;
    View emptyView = null;
    ListView resultList = null;
    View resultContainer = null;
    ProgressBar progressBar = null;
    private EditTextControlView searchBox = null;
    SecondOpinionApi dataManager = null;
    MedicinesNameSearchTask searchTask = null;
    QuickSearchDocsAdapter resultAdapter = null;
	List<QuickSearchDocsBean> results;
	/**
	 * Created when the field is initialised with this activity, and attached to the input in
	 * initViews.
	 */
	TextWatcher searchWatcher = new MedicinesNameSearchTextWatcher(this);

	private void initViews() {
		this.dataManager = new SecondOpinionApi(this);
		this.backButton = ((ImageButton)findViewById(R.id.search_meds_name_back));
		this.backButton.setOnClickListener(this);
		this.progressBar = ((ProgressBar)findViewById(R.id.progressbar));
		this.searchInput = ((EditText)findViewById(R.id.search_meds_name_input));
		this.searchBox = ((EditTextControlView)findViewById(R.id.search_box));
		this.photoButton = findViewById(R.id.search_meds_name_take_photo_button);
		this.photoButton.setOnClickListener(this);
		this.emptyView = findViewById(R.id.empty_view);

		this.resultList = ((ListView)findViewById(R.id.search_meds_name_result));
		this.resultList.setOnItemClickListener(this);
		this.resultContainer = findViewById(R.id.result_list_container);
		this.searchBox.bindEditText(this.searchInput, this);
		this.searchInput.addTextChangedListener(this.searchWatcher);
		this.searchInput.requestFocus();
	}

    /**
     * Hides the soft keyboard, marks the chosen row in the adapter if one exists, and defers the
     * result to a task run once after 300 ms. The back paths pass -1.
     */
    private void finishWithSelection(int id)
    {
        ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        if (this.resultAdapter != null) {
            this.resultAdapter.setSelectedIndex(id);
        }
        CommonUtils.scheduleOnce(new MedicinesSearchResultTask(this, id), 300L);
    }

    @Override
    public void clickButtonListener(String buttonName)
    {
        if (buttonName.equals("goon")) {
            // "goon" schedules a MedicinesSearchTimeoutTask after the same 300 ms delay.
            CommonUtils.scheduleOnce(new MedicinesSearchTimeoutTask(this), 300L);
        }else if (buttonName.equals("take_photo")) {

			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(Constants.baseDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The previous capture is deleted first, so the existence check in onActivityResult
			// sees only a picture written by this request.
			CommonUtils.deleteFile(Constants.takePicturePath);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.takePicturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(getImageByCamera, 10001);

		} else if (buttonName.equals("get_photo")) {
            // Uses the system pick action limited to image types; its result comes back as a URI
            // under request 10002.
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            startActivityForResult(intent, 10002);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back-key presses leave through finishWithSelection with -1, the same as the on-screen
        // back button.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK
                && event.getAction()== KeyEvent.ACTION_DOWN) {
            finishWithSelection(-1);
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath;
        Intent i;
        switch (requestCode) {
            case 10001:
                imagePath = Constants.takePicturePath;
                File imgFile = new File(imagePath);
                // A missing file, as after a cancelled capture, leaves the screen open with no
                // result.
                if (imgFile.exists()) {
                    i = new Intent();
                    i.putExtra("choose_index", -1);
                    i.putExtra("choose_value", "");
                    i.putExtra("image_path", imagePath);
                    setResult(1, i);
                    finish();
                }
                break;
            case 10002:
                if (data != null) {
                    Uri uri = data.getData();
                    String type = data.getType();
                    String path = null;

                    try {
                        // A file-scheme URI, with an image type or no type, is converted to a
                        // media-store content URI. The media store is asked for the _id whose
                        // _data column equals the decoded path.
                        if ((uri.getScheme().equals("file")) && (type == null || type.contains("image/"))) {
                            path = uri.getEncodedPath();
                            if (path != null) {
                                path = Uri.decode(path);

                                ContentResolver cr = getContentResolver();
                                StringBuffer buff = new StringBuffer();
                                buff.append("(").append("_data").append("=").append("?").append(")");
                                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, buff.toString(), new String[]{path}, null);

                                int index = 0;
                                try {
                                    // When several rows match, the loop keeps the last row's _id;
                                    // when none match, index stays 0.
                                    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                                        index = cur.getColumnIndex("_id");
                                        index = cur.getInt(index);
                                    }
                                } finally {
                                    cur.close();
                                }

                                // Only a found id replaces the URI. Otherwise the original URI is
                                // queried as is below.
                                if (index != 0) {
                                    Uri uriTemp = Uri.parse("content://media/external/images/media/" + index);
                                    if (uriTemp != null) {
                                        uri = uriTemp;
                                    }
                                }
                            }
                        }

                        String[] proj = new String[1];
                        proj[0] = "_data";

                        // loadInBackground is called directly, so the _data query runs
                        // synchronously in this callback. A null cursor shows an error toast
                        // instead of returning.
                        CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                        Cursor cursor = loader.loadInBackground();
                        if (cursor != null) {
                            try {
                                int column_index = cursor.getColumnIndexOrThrow("_data");
                                cursor.moveToFirst();
                                path = cursor.getString(column_index);
                            } finally {
                                cursor.close();
                            }
                            // The resolved file path is returned in the same extras layout as the
                            // camera branch.
                            Intent goback = new Intent();
                            goback.putExtra("choose_index", -1);
                            goback.putExtra("choose_value", "");
                            goback.putExtra("image_path", path);
                            setResult(1, goback);
                            finish();
                        } else {
                            this.dataManager.showToastWithType(getString(R.string.capture_image_error), 0, YBToast.CenterToastType.ALERT);
                        }
                    } catch (Exception ex) {
                        // Any exception while resolving the path, such as a null scheme or a
                        // failed query, ends in the same error toast.
                        this.dataManager.showToastWithType(getString(R.string.capture_image_error), 0, YBToast.CenterToastType.ALERT);
                    }
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_meds_name_back:
                finishWithSelection(-1);
                break;
            case R.id.search_meds_name_take_photo_button:
            	//检查网络连接
            	if(!BaseApi.isNetworkConnected(this)) {
            		this.dataManager.showToastWithType(getString(R.string.network_unavailable), 0, YBToast.CenterToastType.ALERT);
            	} else {
                    // With a network but no Wi-Fi, dialog 10017 is shown; on Wi-Fi, dialog 10003
                    // is shown. Without any network, only the toast is shown.
                    if (!com.solvedor.virtualclinic.api.SecondOpinionApi.isWifiConnected(this)) {
                        showNormalDialog(10017);
                    } else {
                        showNormalDialog(10003);
                    }
            	}
            	
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_meds_name);

        this.initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        finishWithSelection(position);
    }

}
