/*
 * Shows one form step with a courier picker, a tracking-number field with a scan button, a
 * read-only block for address, receiver and phone, and return-contact fields with an area picker.
 * It holds no rules of its own beyond reading and writing these widgets. Every click and every
 * text edit goes out as an action name to the one ButtonClickListener set through
 * setMainClickListener. The host then writes results back through the setters, fillInformation or
 * setArea. Getters return trimmed text, and getExpressName turns the untouched courier hint into
 * an empty string. Until setMainClickListener is called, clicks and edits raise nothing.
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.MailInformationBean;
import com.solvedor.virtualclinic.utils.InputScrollHelper;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

public class MailCheckReportView extends LinearLayout implements View.OnClickListener{
    /**
     * Receives every action this view raises. It stays null until setMainClickListener, and each
     * call site checks for null, so events before that are dropped.
     */
    ButtonClickListener mainClickListener = null;
    Context context = null;
    private ExpandItemView expressItem = null;//物流公司
    EditText orderNumEdit = null;//单号
    private ImageButton scanButton = null;//扫描按钮
    private TextView addressHint = null;//收货地址提示
    private TextView receiverHint = null;//收件人提示
    private TextView mobileHint = null;//电话提示
    private TextView addressText = null;//地址
    private TextView receiverText = null;//收件人
    private TextView mobileText = null;//电话

    private ExpandItemView areaItem = null;//所在地区
    private EditText backUserNameEdit = null;//取回人
    private EditText backUserPhoneEdit = null;//取回人电话
    private EditText backMailAddressEdit = null;//取回地址详情

    /**
     * This stays "" until setArea receives a key and an area that both pass the StringUtils.isEmpty check.
     */
    private String areaKey = "";

    //分割线
    private TextView firstHint = null;
    private TextView secondHint = null;
    private View firstDivider = null;
    private View secondDivider = null;
    private View thirdDivider = null;
    /**
     * showWarning is the only method here that changes this view's visibility.
     */
    View warningView = null;

    public MailCheckReportView(Context context) {
        super(context);
        init(context);
    }

    public MailCheckReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates with no parent, so the layout root's own layout attributes are ignored and the
     * MATCH_PARENT params given to addView apply instead.
     */
    private void init(Context context){
        this.context = context;
        View subLayout = LayoutInflater.from(context).inflate(R.layout.layout_mail_check_report_step3, null);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(subLayout, params);
        expressItem = (ExpandItemView)subLayout.findViewById(R.id.express_item);//物流
        // onClick tells this row apart from the scan button and the area row only by view id.
        expressItem.setOnClickListener(this);
        // The detail starts as the express_choice_hint string, and getExpressName compares against
        // this same string to tell an untouched picker from a chosen courier.
        expressItem.setTitleDetailIcon(this.context.getString(R.string.start_to_use_mail_check_report_step3_hint5), this.context.getString(R.string.express_choice_hint), -1);
        orderNumEdit = (EditText)subLayout.findViewById(R.id.mail_check_report_order_num);
        scanButton = (ImageButton)subLayout.findViewById(R.id.mail_check_report_scan);
        scanButton.setOnClickListener(this);
        //提示
        addressHint = (TextView)subLayout.findViewById(R.id.address_hint);//收货地址提示
        receiverHint = (TextView)subLayout.findViewById(R.id.receiver_hint);//收件人提示
        mobileHint = (TextView)subLayout.findViewById(R.id.mobile_hint);//电话提示
        addressText = (TextView)subLayout.findViewById(R.id.address_text);//地址
        receiverText = (TextView)subLayout.findViewById(R.id.receiver_text);//收件人
        mobileText = (TextView)subLayout.findViewById(R.id.mobile_text);//电话

        // The tracking number and the three return fields share one watcher, so the host gets a
        // single "data_changed" action with no hint of which field changed.
        orderNumEdit.addTextChangedListener(textWatcher);

        // Looked up on this view rather than on subLayout; it is only found because subLayout was
        // already added as a child a few lines above.
        areaItem = (ExpandItemView)findViewById(R.id.area_item);
        areaItem.setTitleDetailIcon(context.getString(R.string.mail_check_report_hint10), context.getString(R.string.choice_condition_hint_text), -1);
        areaItem.setOnClickListener(this);
        backUserNameEdit = (EditText)subLayout.findViewById(R.id.name_edit);
        backUserPhoneEdit = (EditText)subLayout.findViewById(R.id.back_user_phone);
        backMailAddressEdit = (EditText)subLayout.findViewById(R.id.back_mail_addr_detail);

        // One clear control is bound per return field, and the same local is reused for each
        // lookup.
        EditTextControlView editTextControlView = (EditTextControlView)subLayout.findViewById(R.id.name_edit_clear);
        editTextControlView.bindEditText(backUserNameEdit, null);
        editTextControlView = (EditTextControlView)subLayout.findViewById(R.id.back_user_phone_clear);
        editTextControlView.bindEditText(backUserPhoneEdit, null);
        editTextControlView = (EditTextControlView)subLayout.findViewById(R.id.back_mail_addr_detail_clear);
        editTextControlView.bindEditText(backMailAddressEdit, null);

        // Text set through the setters below also passes through this watcher, so programmatic
        // fills raise "data_changed" as well.
        backUserNameEdit.addTextChangedListener(textWatcher);
        backUserPhoneEdit.addTextChangedListener(textWatcher);
        backMailAddressEdit.addTextChangedListener(textWatcher);

        //分割线
        firstHint = (TextView)subLayout.findViewById(R.id.separator_hint);
        secondHint = (TextView)subLayout.findViewById(R.id.separator_hint_second);
        firstDivider = subLayout.findViewById(R.id.first_divider);
        secondDivider = subLayout.findViewById(R.id.mail_check_report_first_divider);
        thirdDivider = subLayout.findViewById(R.id.third_divider);

        warningView = subLayout.findViewById(R.id.mail_check_report_warning_text);
    }

    ///////////////////////重写部分///////////////////////
    protected TextWatcher textWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mainClickListener != null) mainClickListener.clickButtonListener("data_changed");
        }
    };
    //////////////////prototypes and functions//////////////////
    public void hideAreaHint(){
        //隐藏第一个分隔提示
        firstHint.setVisibility(View.GONE);
    }

    /**
     * Does nothing on null. The fixed hint strings and the bean's address, receiver and mobile all
     * pass through Html.fromHtml, so markup in them is rendered rather than shown as text.
     */
    public void fillInformation(MailInformationBean information){
        if(information != null){
            addressHint.setText(Html.fromHtml(context.getString(R.string.mail_check_report_hint7)));
            receiverHint.setText(Html.fromHtml(context.getString(R.string.mail_check_report_hint8)));
            mobileHint.setText(Html.fromHtml(context.getString(R.string.mail_check_report_hint9)));
            addressText.setText(Html.fromHtml(information.getAddress()));
            receiverText.setText(Html.fromHtml(information.getReceiver()));
            mobileText.setText(Html.fromHtml(information.getMobile()));
        }
    }

    /**
     * The key and the displayed area are updated together or not at all. If either fails the StringUtils.isEmpty
     * check, the earlier selection is kept.
     */
    public void setArea(String key, String area){
        if(!StringUtils.isEmpty(area) && !StringUtils.isEmpty(key)){
            areaItem.setDetailText(area);
            areaKey = key;
        }
    }

    public void hideSecondHint(){
        //隐藏第二个分隔提示
        secondHint.setVisibility(View.GONE);
    }

    public void hideDividers(){
        firstDivider.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
    }

    public void hideThirdDivider(){
        thirdDivider.setVisibility(View.GONE);
    }

    /**
     * Both changes stay in place, since no method here hides the warning or restores the text
     * colour.
     */
    public void showWarning(){
        warningView.setVisibility(View.VISIBLE);
        orderNumEdit.setTextColor(Color.RED);
    }
    ////////////////////getters & setters//////////////////////
    public String getAreaKey() {
        return areaKey;
    }

    /**
     * Returns the row's detail as it stands, which is the choice_condition_hint_text string from
     * init until setArea succeeds. Unlike getExpressName, it does not map the hint to an empty
     * string.
     */
    public String getAreaValue(){
        return areaItem.getDetailValue();
    }

    /**
     * All three return-field getters trim, so a field holding only spaces reads as an empty
     * string.
     */
    public String getBackMailAddressDetail() {
        return backMailAddressEdit.getText().toString().trim();
    }

    public String getBackUserName() {
        return backUserNameEdit.getText().toString().trim();
    }

    public String getBackUserPhone() {
        return backUserPhoneEdit.getText().toString().trim();
    }

    public String getExpressName(){
        String name = expressItem.getDetailValue();
        // Example: with no courier chosen, the detail still equals express_choice_hint and this
        // returns "". After setExpressName with a courier name, it returns that name.
        return this.context.getString(R.string.express_choice_hint).equals(name) ? "" : name;
    }

    public String getOrderNum() {
        return orderNumEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        // Maps the three clickable rows to "choose_express", "scan" and "choose_area"; any other
        // id raises nothing.
        switch(view.getId()){
            case R.id.express_item:
                if(mainClickListener != null)mainClickListener.clickButtonListener("choose_express");
                break;
            case R.id.mail_check_report_scan:
                if(mainClickListener != null)mainClickListener.clickButtonListener("scan");
                break;
            case R.id.area_item:
                if(mainClickListener != null)mainClickListener.clickButtonListener("choose_area");
                break;
        }
    }

    public void setBackMailAddressDetail(String backMailAddressDetail) {
        this.backMailAddressEdit.setText(backMailAddressDetail);
    }

    public void setBackUserName(String backUserName) {
        this.backUserNameEdit.setText(backUserName);
    }

    public void setBackUserPhone(String backUserPhone) {
        this.backUserPhoneEdit.setText(backUserPhone);
    }

    /**
     * Writes the detail straight through, so passing the express_choice_hint string itself makes
     * getExpressName return "" again.
     */
    public void setExpressName(String expressName){
        expressItem.setDetailText(expressName);
    }

    public void setMainClickListener(ButtonClickListener mainClickListener) {
        this.mainClickListener = mainClickListener;
    }

    public void setOrderNum(String orderNum) {
        this.orderNumEdit.setText(orderNum);
    }

    /**
     * A separate InputScrollHelper is created for each of the four text fields and bound to the
     * given scroller; each call binds a fresh set of helpers.
     */
    public void setScrollerView(YBLazyScrollerView scrollerView){
        InputScrollHelper inputScrollHelper = new InputScrollHelper();
        inputScrollHelper.bind(context, scrollerView, orderNumEdit);
        inputScrollHelper = new InputScrollHelper();
        inputScrollHelper.bind(context, scrollerView, backUserNameEdit);
        inputScrollHelper = new InputScrollHelper();
        inputScrollHelper.bind(context, scrollerView, backUserPhoneEdit);
        inputScrollHelper = new InputScrollHelper();
        inputScrollHelper.bind(context, scrollerView, backMailAddressEdit);
    }
}
