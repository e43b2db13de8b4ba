/*
 * Drives step 6 of the request flow: the user answers whether a CT report exists, "yes" shows the
 * courier and return-mail form and "no" shows the medical report list. setData or onCreateView
 * calls loadData, which shows the loading dialog and runs ExpressDataLoadTask when the express
 * list or mailInfo is missing; that task then calls fillFromData to restore the choice and fields
 * from useSoData. Child screens for barcode scanning, courier choice, area choice, report choice
 * and report images return through onActivityResult by request code, which writes into the views
 * and marks the step dirty. isComplete and getPhoneErrorMessage check the form, and collectData
 * writes the views back into useSoData. The chosen option lives only in the icon tags, so
 * setCheckedIcon and isChecked must stay in step.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.ChooseAreaActivity;
import com.solvedor.virtualclinic.activity.ScanBarCodeActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMedicalReportImageListActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.dialog.DialogController;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.MailInformationBean;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.entity.so_use_data.MedicalReportBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.OnScrollChangedListener;
import com.solvedor.virtualclinic.view.start_to_use_so.MailCheckReportView;
import com.solvedor.virtualclinic.view.start_to_use_so.MedicalReportView;

import java.util.ArrayList;
import java.util.List;

public class SOUseStep6Fragment extends HealthDataBaseFragment implements View.OnClickListener, ButtonClickListener, OnScrollChangedListener {

    /**
     * 物流及邮寄信息栏目
     */
    private MailCheckReportView mailCheckView = null;

    /**
     * 没有CT报告时的医疗报告
     */
    private MedicalReportView medicalReportView = null;

    /**
     * 提示文本
     */
    private TextView tipText = null;

    /**
     * 有CT检查按钮
     */
    private View yesButton = null;

    /**
     * 没有CT检查按钮
     */
    private View noButton = null;

    /**
     * “有”选项图标
     */
    private ImageView yesIcon = null;

    /**
     * “没有”选项图标
     */
    private ImageView noIcon = null;

    /**
     * “有”选项标签
     */
    private TextView yesLabel = null;

    /**
     * “没有”选项标签
     */
    private TextView noLabel = null;

    /**
     * 外层滚动视图
     */
    YBLazyScrollerView scrollerView = null;

    /**
     * 数据层
     */
    SecondOpinionApi dataManager = null;

    /**
     * 邮寄信息
     */
    MailInformationBean mailInfo = null;

    /**
     * 加载数据时的loading界面
     */
    Dialog progressDialog;

    /**
     * 临时保存的当前处理的报告
     */
    private MedicalReportBean selectedReport = null;

    /**
     * 当前滚动位置
     */
    int scrollOffset = 0;

    /**
     * 主View
     */
    private View rootView = null;

    /**
     * 定时滚动页面，以便用户看到新显示的内容
     */
    final void scheduleScroll() {
        // One call starts a chain: ScrollRunnable calls this again after each step, so the page
        // scrolls in ten steps of 48 from offset 0 to 480.
        ScrollTimerTask scrollTimerTask = new ScrollTimerTask(this);
        CommonUtils.scheduleOnce(scrollTimerTask, 20);
    }

    /**
     * 由步骤切换函数调用，传入对象和处理后数据
     *
     * @param bean     CT申请数据
     * @param modified 修改标志
     */
    public void setData(UseSOBean bean, boolean modified) {
        // The modified flag goes to the base class with a null profile, and the CT request data is
        // kept in useSoData.
        super.setProfile(null, modified);
        useSoData = bean;
        // Before onCreateView has run the views are null, and loading is left to onCreateView,
        // which calls loadData once useSoData is set.
        if (mailCheckView != null && medicalReportView != null) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The data layer survives view recreation; only the first onCreateView creates it.
        if (dataManager == null) {
            dataManager = new SecondOpinionApi(getActivity());
        }
        // Inflated without a parent; scroll events from the scroller come back to onScrollChanged,
        // which ignores them.
        View result = inflater.inflate(R.layout.activity_second_opinion_apply_navigate_step_6, null);
        scrollerView = (YBLazyScrollerView) result.findViewById(R.id.scroller_view);
        scrollerView.setScrollChangeListener(this);
        rootView = result;

        tipText = (TextView) result.findViewById(R.id.tip_text);
        tipText.setText(Html.fromHtml(getString(R.string.choose_ct_or_report_notice)));

        mailCheckView = (MailCheckReportView) result.findViewById(R.id.mail_check_view);
        mailCheckView.setMainClickListener(this);
        // Both sections stay hidden until the user picks an option or fillFromData restores one.
        mailCheckView.setVisibility(View.GONE);
        medicalReportView = (MedicalReportView) result.findViewById(R.id.medical_report_view);
        medicalReportView.setFragment(this, this);
        medicalReportView.setVisibility(View.GONE);

        yesButton = result.findViewById(R.id.select_yes);
        yesLabel = (TextView) result.findViewById(R.id.select_yes_label);
        yesIcon = (ImageView) result.findViewById(R.id.select_yes_icon);
        noButton = result.findViewById(R.id.select_no);
        noLabel = (TextView) result.findViewById(R.id.select_no_label);
        noIcon = (ImageView) result.findViewById(R.id.select_no_icon);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // The first two entries of the array label the yes and no options.
        String[] choiceLabels = getResources().getStringArray(R.array.ct_exist_choose_items);
        yesLabel.setText(choiceLabels[0]);
        noLabel.setText(choiceLabels[1]);

        // A new loading dialog is made on each view creation; loadData shows it and
        // ExpressDataLoadTask dismisses it.
        progressDialog = new DialogController().createLoadingDialog(getActivity());
        if (useSoData != null) {
            loadData();
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Each choice shows its own section, hides the other, scrolls so the new content comes
        // into view and reports the change.
        switch (v.getId()) {
            case R.id.select_yes:
                setCheckedIcon(R.id.select_yes_icon);
                mailCheckView.setVisibility(View.VISIBLE);
                medicalReportView.setVisibility(View.GONE);
                scheduleScroll();
                notifyDataChanged();
                break;
            case R.id.select_no:
                setCheckedIcon(R.id.select_no_icon);
                mailCheckView.setVisibility(View.GONE);
                medicalReportView.setVisibility(View.VISIBLE);
                scheduleScroll();
                notifyDataChanged();
                break;
            default:
                break;
        }
    }

    /**
     * @param id 要选中的图标ID
     */
    private void setCheckedIcon(int id) {
        // The icon tags double as the selection state read by isChecked: after either case exactly
        // one icon holds "checked" and the other the empty string. An id not listed leaves both
        // icons unchanged.
        switch (id) {
            case R.id.select_yes_icon:
                yesIcon.setImageResource(R.drawable.ic_general_radio_active_select);
                noIcon.setImageResource(R.drawable.ic_general_radio);
                yesIcon.setTag("checked");
                noIcon.setTag("");
                break;
            case R.id.select_no_icon:
                yesIcon.setImageResource(R.drawable.ic_general_radio);
                noIcon.setImageResource(R.drawable.ic_general_radio_active_select);
                yesIcon.setTag("");
                noIcon.setTag("checked");
                break;
        }
    }

    /**
     * 判断图标是否处于选中状态
     *
     * @param view 选项图标
     */
    private boolean isChecked(View view) {
        // False for a missing view or tag, so with no option chosen neither icon counts as
        // checked.
        return view != null && view.getTag() != null && view.getTag().toString().equals("checked");
    }

    @Override
    public boolean isComplete() {
        // With neither option chosen the step is incomplete. For "yes", StringUtils.isEmpty must return false for
        // all six mail fields. For "no", every report must be filled.
        boolean result = false;
        if (isChecked(yesIcon)) {
            result = !(StringUtils.isEmpty(mailCheckView.getExpressName()) || StringUtils.isEmpty(mailCheckView.getOrderNum()) || StringUtils.isEmpty(mailCheckView.getAreaKey()) || StringUtils.isEmpty(mailCheckView.getBackUserName()) || StringUtils.isEmpty(mailCheckView.getBackUserPhone()) || StringUtils.isEmpty(mailCheckView.getBackMailAddressDetail()));
        } else if (isChecked(noIcon)) {
            result = medicalReportView.allReportsFilled();
        }
        return result;
    }

    /**
     * 监听MailCheckReportView的点击
     */
    @Override
    public void clickButtonListener(String tag) {
        // Tags come from MailCheckReportView; any other tag is ignored.
        if (tag.equals("scan")) {
            // If requestPermissions returns false the scanner is not opened here;
            // onRequestPermissionsResult opens it for request code 0 once the permission is
            // granted.
            if (((BaseActivity) getActivity()).requestPermissions(Manifest.permission.CAMERA)) {
                Intent i = new Intent(getActivity(), ScanBarCodeActivity.class);
                // Request code 103 puts the scanned text into the waybill field in
                // onActivityResult.
                startActivityForResult(i, 103);
            }
        } else if (tag.equals("choose_express")) {
            // Without a cached express list the chooser is not opened; loadData is what fetches
            // that list.
            ChooseItemsSourceBean itemsSource = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
            if (itemsSource != null) {
                // Request code 104 comes back with the chosen index into this same values array;
                // the current express name is passed as the last argument.
                startChooseItem(getString(R.string.choose_express_tip), itemsSource.getAllValues(), null, 104, mailCheckView.getExpressName());
            }
        } else if (tag.equals("data_changed")) {
            notifyDataChanged();
        } else if(tag.equals("choose_area")){
            Intent i = new Intent(getActivity(), ChooseAreaActivity.class);
            // Request code 108 returns the area text plus a city key and city value.
            startActivityForResult(i, 108);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent skips every branch and also leaves the dirty flag unchanged.
        if (data != null) {
            // Read for every request code but used only by case 105.
            ChooseItemsSourceBean reportsChoose = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.MEDICAL_REPORT.toString());
            switch (requestCode) {
                case 103:
                    String scanResult = data.getStringExtra("scan_result");
                    mailCheckView.setOrderNum(scanResult);
                    break;
                case 104:
                    // A missing index falls back to 0, the first company; the express list must
                    // still be cached at this point.
                    int index = data.getIntExtra("choose_index", 0);
                    ChooseItemsSourceBean expressItems = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
                    mailCheckView.setExpressName(expressItems.getAllValues()[index]);
                    break;
                case 105:
                    ArrayList<String> chosenReports = data.getStringArrayListExtra("choose_values");
                    List<MedicalReportBean> reports = new ArrayList<MedicalReportBean>();
                    if (chosenReports != null && chosenReports.size() > 0) {
                        for (int i = 0; i < chosenReports.size(); i++) {
                            MedicalReportBean item = new MedicalReportBean();
                            // If StringUtils.isEmpty is true for a chosen string's label lookup, the string is
                            // kept as free input with an empty type. Otherwise it is stored as a
                            // type key. An empty selection leaves the current reports as they are.
                            if (StringUtils.isEmpty(reportsChoose.getValueByKey(chosenReports.get(i)))) {
                                item.setType("");
                                item.setInput(chosenReports.get(i));
                            } else {
                                item.setType(chosenReports.get(i));
                            }
                            reports.add(item);
                        }
                        medicalReportView.setReports(reports, false);
                    }
                    break;
                case 106:
                    // Replaces the images of the report picked in clickListListener; with no
                    // picked report the result is dropped.
                    ArrayList<String> chosePaths = data.getStringArrayListExtra("chose_paths");
                    if (chosePaths != null && selectedReport != null) {
                        selectedReport.setImages(chosePaths);
                        medicalReportView.refreshList();
                    }
                    break;
                case 108:
                    String area = data.getStringExtra("choose_value");
                    String cityKey = data.getStringExtra("city_key");
                    String cityHkValue = data.getStringExtra("city_value");

                    String cityValue = null;
                    // For en-US the area and city go on two lines, otherwise they are joined with
                    // a space: area "A" and city "B" give "A\nB" or "A B".
                    if ("en-US".equals(CommonUtils.getLanguageTag(getActivity()))) {
                        cityValue = area + "\n" + cityHkValue;
                    } else {
                        cityValue = area + " " + cityHkValue;
                    }
                    mailCheckView.setArea(cityKey,cityValue);
                    break;
            }
            // Any returned Intent marks the step dirty, whichever request code it carries.
            setDirty(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled: a grant opens the scanner, anything else shows a cancel
        // message.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(getActivity(), ScanBarCodeActivity.class);
                    startActivityForResult(i, 103);
                } else {
                    dataManager.showToastWithType(getString(R.string.user_cancel_request_permission), Toast.LENGTH_SHORT, CenterToastType.ALERT);
                }
                return;
        }
    }

    /**
     * 监听列表中的事件
     */
    @Override
    public void clickListListener(String what, int position, Model model) {
        // Only the "view_report_image" event is handled; the report is remembered in
        // selectedReport so the images returned with code 106 can be stored on it.
        if (what.equals("view_report_image")) {
            selectedReport = (MedicalReportBean) model;
            Intent intent = new Intent(getActivity(), SOMedicalReportImageListActivity.class);
            // A typed report shows its label from the medical-report list, a free-input report its
            // own input text.
            if (!StringUtils.isEmpty(selectedReport.getType()))
                intent.putExtra("name", dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.MEDICAL_REPORT.toString()).getValueByKey(selectedReport.getType()));
            else
                intent.putExtra("name", selectedReport.getInput());
            intent.putStringArrayListExtra("exist_images", selectedReport.getImages());
            startActivityForResult(intent, 106);
        }
    }

    @Override
    public void clickButtonListener(String buttonName, String tag) {

    }

    /**
     * 获取邮寄信息并填入物流及邮寄信息栏目
     */
    public void loadData() {
        // Offline, no task is started and only an alert appears.
        if (SecondOpinionApi.isNetworkConnected(getActivity())) {
            // A task runs when either the express list or mailInfo is missing; when both are
            // present nothing is loaded or filled here.
            if (dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString()) == null || mailInfo == null) {
                // The dialog is null until onCreateView has created it.
                if (progressDialog != null)
                    progressDialog.show();
                ExpressDataLoadTask task = new ExpressDataLoadTask(this);
                task.execute();
            }
        } else {
            dataManager.showToastWithType(getString(R.string.server_error), Toast.LENGTH_SHORT, CenterToastType.ALERT);
        }
    }

    /**
     * 验证手机号码，物流及邮寄信息栏目未选中时不验证
     */
    public String getPhoneErrorMessage() {
        // Empty string means no error: the check is skipped when "yes" is not chosen or the phone
        // is empty, leaving an empty phone to isComplete.
        String result = "";
        if (isChecked(yesIcon)) {
            String mobile = mailCheckView.getBackUserPhone();
            if (!StringUtils.isEmpty(mobile)) {
                if (!CommonUtils.isPhoneNumber(mobile)) {
                    result = getString(R.string.invalid_phone_number);
                }
            }
        }
        return result;
    }

    /**
     * 数据填入各个栏目内
     */
    public void fillFromData() {
        // Called by ExpressDataLoadTask after a successful load; without useSoData nothing is
        // filled.
        if (useSoData != null) {
            mailCheckView.fillInformation(mailInfo);
            mailCheckView.setScrollerView((YBLazyScrollerView) rootView);
            // Needed below to turn the stored company key into its display name.
            ChooseItemsSourceBean expressChooseItems = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
            // Only the strings "true" and "false" restore a choice; any other non-empty value
            // leaves both options unchosen.
            if (!StringUtils.isEmpty(useSoData.getIsCTReportExist())) {
                if (useSoData.getIsCTReportExist().equals("true")) {
                    setCheckedIcon(R.id.select_yes_icon);
                    mailCheckView.setVisibility(View.VISIBLE);
                    medicalReportView.setVisibility(View.GONE);
                    scheduleScroll();
                } else if (useSoData.getIsCTReportExist().equals("false")) {
                    setCheckedIcon(R.id.select_no_icon);
                    mailCheckView.setVisibility(View.GONE);
                    medicalReportView.setVisibility(View.VISIBLE);
                    scheduleScroll();
                }
            }
            // Only the first mailing entry is shown.
            if (useSoData.getMailings() != null && useSoData.getMailings().size() > 0) {
                MailInfoBean mail = useSoData.getMailings().get(0);
                mailCheckView.setExpressName(expressChooseItems.getValueByKey(mail.getExpressCompany()));
                mailCheckView.setOrderNum(mail.getWaybillNumber());

                String cityValue = null;
                if ("en-US".equals(CommonUtils.getLanguageTag(getActivity()))) {
                    // en-US puts the city on its own line after country and state; other languages
                    // join all three with spaces, so country C, state S and city T give "C S\nT"
                    // or "C S T".
                    cityValue = mail.getCountry() + " " + mail.getState() + "\n" + mail.getCity();
                } else {
                    cityValue = mail.getCountry() + " " + mail.getState() + " " + mail.getCity();
                }

                // The stored city id serves as the area key, so both this restore and
                // onActivityResult hand setArea a key plus display text.
                mailCheckView.setArea(mail.getCityId(),cityValue);
                mailCheckView.setBackUserName(mail.getSender());
                mailCheckView.setBackUserPhone(mail.getMobile());
                mailCheckView.setBackMailAddressDetail(mail.getAddress());
                // The listener is told of the change once for restored mail data and once more for
                // restored reports.
                if (changeListener != null) {
                    changeListener.clickButtonListener("data_changed");
                }
            }
            if (useSoData.getMedicalReports() != null && useSoData.getMedicalReports().size() > 0) {
                medicalReportView.setReports(useSoData.getMedicalReports(), true);
                if (changeListener != null) {
                    changeListener.clickButtonListener("data_changed");
                }
            }
        }
    }

    /**
     * 根据收集界面信息组织数据
     */
    public UseSOBean collectData() {
        // Returns null without useSoData, and useSoData unchanged when the views are not created
        // yet.
        UseSOBean result = null;
        if (useSoData == null) {
            return null;
        } else {
            if (mailCheckView != null && medicalReportView != null) {
                List<MailInfoBean> mails = new ArrayList<MailInfoBean>();
                MailInfoBean mail = new MailInfoBean();
                ChooseItemsSourceBean expressChooseItems = dataManager.getChooseItem(CHOOSE_ITEM_LIST_TYPE.EXPRESS.toString());
                // Yes: the form fills the mail entry, with the displayed company name turned back
                // into its key, and the report list is cleared.
                if (isChecked(yesIcon)) {
                    useSoData.setIsCTReportExist("true");
                    mail.setExpressCompany(expressChooseItems.getKeyByValue(mailCheckView.getExpressName()));
                    mail.setWaybillNumber(mailCheckView.getOrderNum());
                    mail.setSender(mailCheckView.getBackUserName());
                    mail.setMobile(mailCheckView.getBackUserPhone());
                    mail.setAddress(mailCheckView.getBackMailAddressDetail());
                    mail.setCityId(mailCheckView.getAreaKey());
                    // The whole area display text, as built in onActivityResult or fillFromData,
                    // is stored as the country.
                    mail.setCountry(mailCheckView.getAreaValue());
                    medicalReportView.clearReports();
                } else if (isChecked(noIcon)) {
                    useSoData.setIsCTReportExist("false");
                    mail.setExpressCompany("");
                    mail.setWaybillNumber("");
                } else {
                    useSoData.setIsCTReportExist("");
                    mail.setExpressCompany("");
                    mail.setWaybillNumber("");
                    medicalReportView.clearReports();
                }
                // One mail entry is always stored, even when its fields are empty.
                mails.add(mail);
                useSoData.setMailings(mails);
                // Read after the clearReports calls above, so those calls decide what the yes and
                // neither cases store.
                useSoData.setMedicalReports(medicalReportView.getFilledData());
            }
            result = useSoData;
        }
        return result;
    }

    @Override
    public void onScrollChanged(YBLazyScrollerView scrollView, int m, int mm, int n, int nn) {

    }

    /**
     * 移除当前选中的报告
     */
    public void clearReports() {
        medicalReportView.removeSelectedReport();
    }

}
