/*
 * Shows a form for adding a family member or editing an existing one, then submits it. initViews
 * reads the intent extras ("default_user", "default", "mode") to pick the member or create a new
 * one, and sets the required fields and visible sections for the mode. Relation, gender and area
 * picks arrive in onActivityResult, and the birthday arrives through the date picker's
 * "select_date_save" button. All of these go into draftMember, while typed values stay in the
 * EditTexts. Each change calls refreshSaveState to enable or disable the save button. On "save",
 * validateInput checks mobile and email, copies the field and draft values into member, and runs
 * AddMemberTask if the network is connected.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.dialog.DatePickerDialogManager;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class AddMemberActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private TitleBar titleBar = null;
    /**
     * The bean that save writes into and submits. It comes from the "default_user" extra, from the
     * cached family list, or is a new empty UserBean.
     */
    UserBean member = null;
    /**
     * Holds relation, gender, birthday and area picks until save. For a new member it is the same
     * object as member, so picks land in member at once. For an existing member it is a separate
     * partial copy, so picks reach member only on save.
     */
    private UserBean draftMember = null;
    private ExpandItemView relationItem = null;
    private ExpandItemView genderItem = null;
    private ExpandItemView birthdayItem = null;
    private ExpandItemView areaItem = null;
    private EditText nameEdit = null;
    private EditText mobileEdit = null;
    private EditText emailEdit = null;
    private EditText postcodeEdit = null;
    EditText addressEdit = null;
    private View areaSection = null;
    private View nameRow = null;
    private TextView noteText1 = null;
    private TextView noteText2 = null;
    private TextView noteText3 = null;
    private TextView serviceText = null;
    UserService memberManager = null;
    SecondOpinionServiceApi serviceManager = null;
    /**
     * A value of 1 shows the area section and notes and makes relation, gender and birthday
     * required. When editing, 1 or 2 selects the modify title. It stays 0 when there are no
     * extras.
     */
    private int mode = 0;
    /**
     * Stays -1 until a choice comes back, then indexes the parallel gender arrays.
     */
    private int genderIndex = -1;
    private int relationIndex = -1;
    /**
     * Position in the cached family list, used only when no "default_user" bean is passed.
     */
    private int defaultIndex;

    private void initViews() {
        serviceManager = new SecondOpinionServiceApi(this);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setClickListener(this, "back", "save");
        relationItem = (ExpandItemView) findViewById(R.id.relation);
        genderItem = (ExpandItemView) findViewById(R.id.gender);
        birthdayItem = (ExpandItemView) findViewById(R.id.birthday);
        nameRow = findViewById(R.id.name_row);
        this.serviceText = (TextView) findViewById(R.id.tel_contact_us);
        nameEdit = (EditText) findViewById(R.id.name);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        emailEdit = (EditText) findViewById(R.id.email);
        areaSection = findViewById(R.id.area_section);
        areaItem = (ExpandItemView) findViewById(R.id.area);
        postcodeEdit = (EditText) findViewById(R.id.postcode);
        addressEdit = (EditText) findViewById(R.id.address);
        noteText1 = (TextView) findViewById(R.id.add_profile_note);
        noteText2 = (TextView) findViewById(R.id.passport_note);
        noteText3 = (TextView) findViewById(R.id.english_form_note);
        ((EditTextControlView) findViewById(R.id.mobile_etcv)).bindEditText(mobileEdit, this);
        ((EditTextControlView) findViewById(R.id.email_etcv)).bindEditText(emailEdit, this);
        ((EditTextControlView) findViewById(R.id.postcode_etcv)).bindEditText(postcodeEdit, this);
        ((EditTextControlView) findViewById(R.id.address_etcv)).bindEditText(addressEdit, this);
        relationItem.setOnClickListener(this);
        genderItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        memberManager = new UserService(this);
        // Bundle.getInt returns 0 for a missing key, so without "default_user" the first cached
        // family is edited whenever the cache is not empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.member = (UserBean) bundle.getSerializable("default_user");
            defaultIndex = bundle.getInt("default");
            // The bounds check keeps a stale or negative index from reaching get. An out-of-range
            // index leaves member null, so a new member is created below.
            if (member == null && defaultIndex > -1 && defaultIndex < memberManager.getCachedFamilies().size()) {
                this.member = memberManager.getCachedFamilies().get(defaultIndex);
            }
            mode = bundle.getInt("mode");
        }
        if (mode == 1) {
            areaSection.setVisibility(View.VISIBLE);
            areaItem.setTitleAndHint(getString(R.string.add_member_textview_area_left_string),getString(R.string.add_member_textview_area_left_string_hint), -1);
            areaItem.setTag(getString(R.string.add_member_textview_area_left_string));
            areaItem.setOnClickListener(this);
            noteText1.setVisibility(View.VISIBLE);
            noteText2.setVisibility(View.VISIBLE);
            noteText3.setVisibility(View.VISIBLE);
            relationItem.setRequired(true);
            genderItem.setRequired(true);
            birthdayItem.setRequired(true);
        }else {
            relationItem.setRequired(false);
            genderItem.setRequired(false);
            birthdayItem.setRequired(false);
            areaSection.setVisibility(View.GONE);
            noteText1.setVisibility(View.GONE);
            noteText2.setVisibility(View.GONE);
            noteText3.setVisibility(View.GONE);
        }
        relationItem.setTitleAndHint(getString(R.string.add_member_textview_relation_left_string),getString(R.string.add_member_textview_relation_left_string_hint), -1);
        genderItem.setTitleAndHint(getString(R.string.add_member_textview_gender_left_string),getString(R.string.add_member_textview_gender_left_string_hint), -1);
        birthdayItem.setTitleAndHint(getString(R.string.add_member_textview_birth_left_string),getString(R.string.add_member_textview_birth_left_string_hint), -1);
        relationItem.setTag(getString(R.string.add_member_textview_relation_left_string));
        genderItem.setTag(getString(R.string.add_member_textview_gender_left_string));
        birthdayItem.setTag(getString(R.string.add_member_textview_birth_left_string));
        // New member: the save button starts disabled, and draftMember aliases member.
        if (member == null) {
            titleBar.setButtons(getString(R.string.add_member_textview_addtitle_string), "", R.drawable.edit_btn_title_bg,
                    getString(R.string.dialog_confirm_btn), -1);
            member = new UserBean();
            draftMember = member;
            titleBar.setButtonsEnabled(false, false);
        } else {
            // Only selection fields are copied into the draft. Name, mobile, email, postcode and
            // address go straight into the EditTexts and are read back from them on save.
            draftMember = new UserBean();
            draftMember.setGender(member.getGender());
            draftMember.setCountry(member.getCountry());
            draftMember.setCountryId(member.getCountryId());
            draftMember.setState(member.getState());
            draftMember.setStateId(member.getStateId());
            draftMember.setCity(member.getCity());
            draftMember.setCityId(member.getCityId());
            draftMember.setRelation(member.getRelation());
            draftMember.setBirthday(member.getBirthday());
            if(mode == 1||mode == 2){
                titleBar.setButtons(getString(R.string.add_member_textview_modifytitle_t_string), "", R.drawable.edit_btn_title_bg,
                        getString(R.string.dialog_confirm_btn), -1);
            }else{
                titleBar.setButtons(getString(R.string.add_member_textview_title_string), "", R.drawable.edit_btn_title_bg,
                        getString(R.string.dialog_confirm_btn), -1);
            }
            titleBar.setButtonsEnabled(true, false);
            if (!member.getRelation().isEmpty()) {
                // The stored relation value is mapped back to its localized label through the two
                // parallel arrays before being shown.
                String relationLocalStringSelected = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.item_title_relationArray),getResources().getStringArray(R.array.item_title_relationarrayvalues),member.getRelation());
                relationItem.setDetailText(relationLocalStringSelected);
            }
            birthdayItem.setDetailText(member.getBirthday());
            String genderLocalStringSelected = CommonUtils
                    .findKeyByValue(getResources().getStringArray(R.array.item_title_genderArray),
                            getResources().getStringArray(R.array.item_title_genderarrayvalues), member.getGender());
            genderItem.setDetailText(genderLocalStringSelected);
            nameEdit.setText(member.getName());
            // The "$customer_service$" placeholder is replaced by the phone string, and a
            // clickable span covers exactly that phone text. For example, with a 10-character
            // number found at index 20, the span covers indices 20 to 30.
            String text = getString(R.string.tel_contact_us_string_add_member_hint);
            String mobile = getResources().getString(R.string.tel_contact_us_customer_service_phone);
            String text2 = text.replace("$customer_service$", mobile);
            int start = text2.indexOf(mobile);
            SpannableString sp = new SpannableString(text2);
            sp.setSpan(new CustomerServiceLinkSpan(this), start, start + mobile.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.serviceText.setText(sp);
            this.serviceText.setMovementMethod(LinkMovementMethod.getInstance());
            // A fully transparent highlight colour stops the link from flashing a background when
            // tapped.
            this.serviceText.setHighlightColor(Color.argb(0, 0, 0, 0));
            // Relation is shown as fixed when editing. onClick also opens the relation chooser
            // only if the relation or the member id is empty.
            relationItem.setArrowVisible(false);
            relationItem.setBackgroundColor(getResources().getColor(R.color.color_navi_bg));
            // An existing non-empty name is locked against edits.
            if (!StringUtils.isEmpty(member.getName())) {
                nameRow.setBackgroundColor(getResources().getColor(R.color.color_navi_bg));
                nameEdit.setEnabled(false);
                nameEdit.setClickable(false);
            }
            mobileEdit.setText(member.getMobile());
            emailEdit.setText(member.getEmail());
            if (member.getCountry() != null) {
                // For the en-US language tag the city goes on its own line; other languages keep
                // it on one line.
                if ("en-US".equals(CommonUtils.getLanguageTag(this))) {
                    areaItem.setDetailText(member.getCountry() + " " + member.getState() + "\n" + member.getCity());
                } else {
                    areaItem.setDetailText(member.getCountry() + " " + member.getState() + " " + member.getCity());
                }
            }
            if (member.getPostcode() != null) {
                postcodeEdit.setText(member.getPostcode());
            }
            if (member.getAddress() != null) {
                addressEdit.setText(member.getAddress());
            }
        }
        // Watchers are attached after the fields are filled in, so the initial setText calls do
        // not trigger save-state checks.
        nameEdit.addTextChangedListener(mTextWatcher);
        mobileEdit.addTextChangedListener(mTextWatcher);
        emailEdit.addTextChangedListener(mTextWatcher);
        postcodeEdit.addTextChangedListener(mTextWatcher);
        addressEdit.addTextChangedListener(addressTextWatcher);
        mobileEdit.setOnFocusChangeListener(this);
        emailEdit.setOnFocusChangeListener(this);
        postcodeEdit.setOnFocusChangeListener(this);
        addressEdit.setOnFocusChangeListener(this);
        // Save stays disabled in every case until a text change or a selection calls
        // refreshSaveState.
        titleBar.setButtonsEnabled(false, false);
    }

    /**
     * A separate BaseTextWatcher instance for the address field, built on this activity like the
     * inherited mTextWatcher.
     */
    TextWatcher addressTextWatcher = new BaseTextWatcher(this);

    /**
     * Passes the current city as the preselected entry. The choice returns in onActivityResult
     * under the given request code (3 from onClick).
     */
    private void openAreaChooser(int requestCode) {
        Intent intent = new Intent(this, ChooseAreaActivity.class);
        intent.putExtra("default_selected", member.getCity());
        startActivityForResult(intent, requestCode);
    }

    /**
     * action is "save" or "delete". Without a network only an alert toast is shown and nothing is
     * sent.
     */
    private void submitMember(String action) {
        if (BaseApi.isNetworkConnected(this)) {
            new AddMemberTask(this).execute(action);
        } else {
            memberManager.showToastWithType(getString(R.string.error_message_no_network), 0, CenterToastType.ALERT);
        }
    }

    /**
     * detailTitles may be null, as the gender chooser passes. The picked entry returns with
     * "choose_value" and "choose_index" under requestCode (1 gender, 2 relation).
     */
    private void openChooseItem(String title, String[] titles, String[] detailTitles, int requestCode,
                                String defaultSelectedValue) {
        Intent intent = new Intent(this, ChooseItemActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("titles", titles);
        intent.putExtra("descriptions", detailTitles);
        intent.putExtra("default_selected", defaultSelectedValue);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only the first title-bar button follows form validity; the second always stays disabled.
     */
    final void refreshSaveState() {
        if (this.isFormValid()) {
            titleBar.setButtonsEnabled(true, false);
        } else {
            titleBar.setButtonsEnabled(false, false);
        }
    }


    /**
     * Requires non-blank name, mobile and email text plus non-empty relation, gender and birthday
     * in the draft. Postcode, address and area are not checked, even in mode 1.
     */
    private boolean isFormValid() {
        if (!nameEdit.getText().toString().trim().equals("") && !mobileEdit.getText().toString().trim().equals("")
                && !emailEdit.getText().toString().trim().equals("") && draftMember.getRelation() != null
                && !draftMember.getRelation().equals("") && draftMember.getGender() != null
                && !draftMember.getGender().equals("") && draftMember.getBirthday() != null
                && !draftMember.getBirthday().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first error found, mobile before email. An empty string means both passed.
     */
    private String validateInput() {
        String message = this.validateMobile();
        if (message.equals("")) {
            message = this.validateEmail();
        }
        return message;
    }

    /**
     * A blank value gives the "empty" message; otherwise the format is checked with
     * CommonUtils.isPhoneNumber.
     */
    private String validateMobile() {
        String mobileString = mobileEdit.getText().toString().trim();
        if (mobileString.equals("")) {
            return getString(R.string.user_exception_mobile_empty);
        } else if (!CommonUtils.isPhoneNumber(mobileString)) {
            return getString(R.string.user_exception_mobile_invalid);
        }
        return "";
    }

    /**
     * Same pattern as validateMobile, using CommonUtils.isEmail for the format check.
     */
    private String validateEmail() {
        String emailString = emailEdit.getText().toString().trim();
        if (emailString.equals("")) {
            return getString(R.string.user_exception_email_empty);
        } else if (!CommonUtils.isEmail(emailString)) {
            return getString(R.string.user_exception_email_invalid);
        }
        return "";
    }

    /**
     * Both text callbacks from the base watcher re-run the validity check, so the save button
     * tracks every keystroke.
     */
    @Override
    protected void callbackForAfterTextChanged() {
        refreshSaveState();
    }

    @Override
    protected void callbackForOnTextChanged(CharSequence s) {
        refreshSaveState();
    }

    /**
     * The base handles "Exit_app" first; the tags below are this screen's buttons and dialog
     * results.
     */
    @Override
    public void clickButtonListener(String tag) {
        super.clickButtonListener(tag);
        if (tag.equals("back")) {
            // Leaving asks for confirmation through dialog type 10005 instead of finishing
            // directly.
            showNormalDialog(10005);
        } else if (tag.equals("select_date_save")) {
            // The picked date is compared with the draft birthday. Only a different date is
            // copied into the draft and shown.
            String dateString = CommonUtils.formatDate(DatePickerDialogManager.getInstance().getSelectedDate());
            if (draftMember.getBirthday() == null || !draftMember.getBirthday().equals(dateString)) {
                draftMember.setBirthday(dateString);
                birthdayItem.setDetailText(dateString);
            }
            refreshSaveState();
        } else if (tag.equals("save")) {
            // Only mobile and email are format-checked here; isFormValid has already ensured the
            // other required fields before save could be enabled.
            String validateString = this.validateInput();
            if (validateString.equals("")) {
                // Text values are trimmed before storing. Draft values overwrite member, which for
                // a new member is the same object.
                member.setName(nameEdit.getText().toString().trim());
                member.setMobile(mobileEdit.getText().toString().trim());
                member.setEmail(emailEdit.getText().toString().trim());
                member.setPostcode(postcodeEdit.getText().toString().trim());
                member.setAddress(addressEdit.getText().toString().trim());
                member.setBirthday(draftMember.getBirthday());
                member.setGender(draftMember.getGender());
                member.setRelation(draftMember.getRelation());

                // Area picks in onActivityResult update only names and cityId, so countryId and
                // stateId keep whatever the draft received in initViews.
                member.setCountry(draftMember.getCountry());
                member.setCountryId(draftMember.getCountryId());
                member.setState(draftMember.getState());
                member.setStateId(draftMember.getStateId());
                member.setCity(draftMember.getCity());
                member.setCityId(draftMember.getCityId());
                submitMember("save");
            } else {
                // Validation errors are shown as an alert toast, and nothing is submitted.
                memberManager.showToastWithType(validateString, 0, CenterToastType.ALERT);
            }
        } else if (tag.equals("delete_member")) {
            // Deletion uses the same task with action "delete" and the same network check.
            submitMember("delete");
        } else if (tag.equals("finish")) {
            this.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // A back key-down is consumed: an open date picker is dismissed first; otherwise the
        // leave-confirmation dialog is shown. The event is not passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (DatePickerDialogManager.getInstance().isShowing()) {
                DatePickerDialogManager.getInstance().dismiss();
                result = false;
            } else {
                showNormalDialog(10005);
                result = false;
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as a cancelled chooser returns, leaves the form unchanged and skips the
        // save-state refresh.
        if (data != null) {
            String chooseValue = data.getStringExtra("choose_value");
            switch (requestCode) {
                case 1:
                    // chooseValue is compared with member's stored gender, not the draft's; an
                    // equal value is ignored. Otherwise "choose_index" (default 0) picks both
                    // arrays. For example, index 1 stores genderarrayvalues[1] and shows
                    // genderArray[1].
                    if (null == member.getGender() || !member.getGender().equals(chooseValue)) {
                        genderIndex = data.getIntExtra("choose_index", 0);
                        String[] genderLocalList = getResources().getStringArray(R.array.item_title_genderArray);
                        String[] genderList = getResources().getStringArray(R.array.item_title_genderarrayvalues);
                        draftMember.setGender(genderList[genderIndex]);
                        genderItem.setDetailText(genderLocalList[genderIndex]);
                    }
                    break;
                case 2:
                    // Same index mapping as gender, applied to the parallel relation arrays.
                    if (null == member.getRelation() || !member.getRelation().equals(chooseValue)) {
                        relationIndex = data.getIntExtra("choose_index", 0);
                        String[] relationLocalList = getResources().getStringArray(R.array.item_title_relationArray);
                        String[] relationList = getResources().getStringArray(R.array.item_title_relationarrayvalues);
                        draftMember.setRelation(relationList[relationIndex]);
                        relationItem.setDetailText(relationLocalList[relationIndex]);
                        // Relation index 0 with a blank mobile field fills in the session user's
                        // mobile. That setText also fires the text watcher.
                        if (relationIndex == 0 && (mobileEdit.getText().toString() == null || "".equals(mobileEdit.getText().toString().trim()))) {
                            String mobile = memberManager.getSessionUser().getMobile();
                            mobileEdit.setText(mobile);
                        }
                    }
                    break;
                case 3:
                    String cityId = data.getStringExtra("city_key");
                    String cityName = data.getStringExtra("city_value");
                    // "choose_values" must hold at least three entries, used in order as country,
                    // state and city. The label shows "city_value" rather than the third entry.
                    String[] showValueList = data.getStringArrayExtra("choose_values");
                    draftMember.setCountry(showValueList[0]);
                    draftMember.setState(showValueList[1]);
                    draftMember.setCity(showValueList[2]);
                    draftMember.setCityId(cityId);
                    if ("en-US".equals(CommonUtils.getLanguageTag(this))) {
                        areaItem.setDetailText(showValueList[0] + " " + showValueList[1] + "\n" + cityName);
                    } else {
                        areaItem.setDetailText(showValueList[0] + " " + showValueList[1] + " " + cityName);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every returned result, including unknown request codes.
            refreshSaveState();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.relation:
                // A saved member (non-empty id) whose relation is already set cannot reopen the
                // relation chooser.
                if (member.getRelation().isEmpty() || StringUtils.isEmpty(member.getId())) {
                    String[] relationLocalList = getResources().getStringArray(R.array.item_title_relationArray);
                    // The descriptions array matches the titles in length and every entry is an
                    // empty string.
                    String[] relationList = new String[relationLocalList.length];
                    for (int i = 0; i < relationList.length; i++) {
                        if (i == relationList.length - 1) {
                            relationList[i] = "";
                        } else {
                            relationList[i] = "";
                        }
                    }
                    // Preselects the localized label of the current relation so the chooser
                    // highlights it.
                    if (!member.getRelation().equals("")) {
                        String relation = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.item_title_relationArray),getResources().getStringArray(R.array.item_title_relationarrayvalues), member.getRelation());
                        openChooseItem(getString(R.string.add_member_textview_relation_left_string), relationLocalList,relationList, 2, relation);
                    } else {
                        openChooseItem(getString(R.string.add_member_textview_relation_left_string), relationLocalList, relationList, 2,
                                "");
                    }
                }
                break;
            case R.id.gender:
                // The gender chooser gets no descriptions (null) and preselects the current
                // localized gender when one exists.
                if (!StringUtils.isEmpty(member.getGender())) {
                    String gender = CommonUtils
                            .findKeyByValue(getResources().getStringArray(R.array.item_title_genderArray),
                                    getResources().getStringArray(R.array.item_title_genderarrayvalues), member.getGender());
                    openChooseItem(getString(R.string.add_member_textview_gender_left_string),
                            getResources().getStringArray(R.array.item_title_genderArray), null, 1, gender);
                } else {
                    openChooseItem(getString(R.string.add_member_textview_gender_left_string),
                            getResources().getStringArray(R.array.item_title_genderArray), null, 1, "");
                }
                break;
            case R.id.birthday:
                // The picked date comes back through clickButtonListener with the tag
                // "select_date_save".
                DatePickerDialogManager.getInstance().showDatePicker(this, this);
                break;
            case R.id.area:
                openAreaChooser(3);
                break;
            case R.id.save:
                showNormalDialog(10004);
                break;
        }
    }

    /**
     * The layout must be set before initViews, because every findViewById there depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_member);
        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        // Only losing focus triggers a check. Postcode and address are also registered but fall
        // through with an empty message, so no toast appears.
        if (!isFocus) {
            int viewId = v.getId();
            String message = "";
            switch (viewId) {
                case R.id.mobile:
                    message = this.validateMobile();
                    break;
                case R.id.email:
                    message = this.validateEmail();
                    break;
            }
            if (!message.equals("")) {
                memberManager.showToast(message, 0);
            }
        }
    }
}
