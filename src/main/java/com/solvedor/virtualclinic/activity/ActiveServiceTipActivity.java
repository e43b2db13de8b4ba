/*
 * Shows a hint about inactive services before activation. On creation, if the service API reports
 * no inactive service, the cancel path runs at once: it clears the stored target page, opens
 * SOCreateOrderItemActivity and finishes. Otherwise showServiceTip builds the hint from the first
 * inactive grouped service and the first customer, then wires the next button. Next opens
 * ActiveMyServiceActivity and finishes when the network is connected. The back key and the
 * "cancel" title button share the cancel path.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * 服务激活提示界面
 * */
public class ActiveServiceTipActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar = null;
    private SecondOpinionServiceApi serviceDao = null;
    private UserService userManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_service_tip);
        initViews();
    }
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.hideDivider();
        titleBar.setClickListener(this, "cancel", "");
        titleBar.setButtons("", getString(R.string.previousStep), -1, "", -1);
        serviceDao = new SecondOpinionServiceApi(this);
        userManager = new UserService(this);

        // When hasInactiveService returns false, cancel starts SOCreateOrderItemActivity and finishes
        // this screen before any tip is built.
        if (!serviceDao.hasInactiveService("")) {
            clickButtonListener("cancel");//服务患者为空时，功能不可用
        } else {//显示提醒消息
            showServiceTip();
        }

    }

    /**
     * 显示激活提醒信息
     */
    private void showServiceTip() {
        // Stay empty if no inactive service with a group exists, and are formatted into the hint
        // as they are.
        String customerName = "";
        String groupId = "";
        String serviceType = "";
        String serviceName = "";
        boolean needToPay = false;
        List<PurchasedServiceBean> purchasedServiceList = serviceDao.filterServices("");
        for (PurchasedServiceBean bean : purchasedServiceList) {
            List<ServiceBean> services = bean.getServices();
            UserBean customer = bean.getCustomer();
            // Beans with a null or empty service list are skipped entirely, including for
            // customerName.
            if (services != null && services.size() > 0) {
                for (ServiceBean service : services) {
                    String sid = service.getGroup();
                    if (!StringUtils.isEmpty(sid)) {
                        // Only the first inactive service with a non-empty group sets these four
                        // values; later ones are ignored.
                        if (service.getStatus().equals(ServiceBean.STATUS_INACTIVE)) {
                            if (StringUtils.isEmpty(groupId)) {
                                groupId = sid;
                                serviceType = service.getServiceType();
                                serviceName = service.getServiceName();
                                needToPay = service.isNeedToPay();
                            }
                        }
                    }
                    // Taken from the first customer with any service, active or not.
                    if (StringUtils.isEmpty(customerName)) {
                        customerName = customer.getName();
                    }
                }
            }
        }

        // Counts purchased-service beans, not services; 1 selects the singular member wording.
        int count = purchasedServiceList.size();
        String hintContent = getResources().getString(R.string.active_spannable_tip);

        String orderStatus = getResources().getString(R.string.service_status_apply_buy);
        // needToPay true selects the "already" status string; otherwise the "apply buy" string set
        // above remains.
        if (needToPay) {//待缴费服务
            orderStatus = getResources().getString(R.string.service_status_already);
        }
        // Only "SO" is replaced by its display title; any other type is shown as stored.
        if ("SO".equals(serviceType)) {//第二诊疗意见
            String temp = getResources().getString(R.string.title_second_order);
            serviceType = temp;
        }

        String msgForMulitple = getResources().getString(R.string.active_service_member_cl);
        if (count == 1) {
            msgForMulitple = getResources().getString(R.string.active_service_memeber);
        }
        // The resource must consume the six arguments in this order: name, group, service name,
        // type, member wording, status.
        hintContent = String.format(hintContent, customerName, groupId, serviceName, serviceType, msgForMulitple, orderStatus);

        TextView hintView = (TextView) findViewById(R.id.active_service_tip_content);
        hintView.setText(hintContent);

        Button nextButton = (Button) findViewById(R.id.active_service_tip_next_button);
        nextButton.setOnClickListener(this);
    }
    /**
     * 公共的导航条按钮响应（回退、下一步、确认等）
     *
     * @param imgId
     */
    @Override
    public void clickButtonListener(String imgId) {
        super.clickButtonListener(imgId);
        if (imgId.equals("cancel")) {
            // Clears the stored target first, so the next screen starts without a pending
            // redirect.
            setTargetPageName("");//清空目标跳转
            Intent intent = new Intent(this, SOCreateOrderItemActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        // Only the key-down of back is handled; it returns false, and all other events use the
        // default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            clickButtonListener("cancel");
        } else {
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.active_service_tip_next_button:
                // Without a network the toast is shown and this screen stays open.
                if (UserService.isNetworkConnected(this)) {
                    Intent intent = new Intent(this, ActiveMyServiceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    userManager.showToastWithType(getString(R.string.not_available_without_network), 0, CenterToastType.ALERT);
                }
                break;
            default:
                break;
        }
    }

}
