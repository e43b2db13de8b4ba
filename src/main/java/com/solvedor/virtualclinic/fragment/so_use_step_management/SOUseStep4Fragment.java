/*
 * Edits the symptom step of a UseSOBean: a multi-choice symptom list and a free-text appendix.
 * Symptom codes are turned into display text through a ChooseItemsSourceBean obtained from a
 * HealthProfileApi, which is created in onCreateView. A tap on the symptom row opens a
 * multi-choice screen with request code 14. Its result is shown at once but held in the base
 * class's pendingChanges map under setSymptomCode until getUseSOBean copies it, with the trimmed
 * appendix text, into the bean. The bean can be bound before or after the view exists;
 * refreshSymptoms runs in whichever step comes second.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.HealthProfileApi;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.MultiChooseContentObject;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.utils.InputScrollHelper;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 症状信息及症状补充说明, 使用SO系统的外部UseSOBean
 */
public class SOUseStep4Fragment extends HealthDataBaseFragment implements View.OnClickListener, ButtonClickListener
{
    // 症状View
    private ExpandItemView symptomView = null;
    // 症状数据
    private HealthProfileApi chooseItemsRepository = null;
    // 症状的补充信息输入
    private EditText appendixEditText = null;

    /**
     * Attached to the appendix box in refreshSymptoms and built with this fragment as its
     * argument.
     */
    protected TextWatcher appendixWatcher = new AppendixTextWatcher(this);

    public SOUseStep4Fragment()
    {
    }

    // 返回代表列表用户所选选项的key, 所代表的属性对应的value值将以\n分割后返回
    private String joinItemValues(ChooseItemsSourceBean itemBean, List<String> keys)
    {
        // Joins the value of each key with newlines: keys [a, b] with values Fever and Cough give
        // "Fever\nCough", and an empty key list gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.size(); i++)
        {
            // 形成多行显示文字
            if (i > 0)
            {
                sb.append("\n");
            }
            // The getValueByKey result is appended directly, so a key with no value appends the
            // text StringBuffer writes for null.
            sb.append(itemBean.getValueByKey(keys.get(i)));
        }
        return sb.toString();
    }

    /**
     * 展示不同类型的数据列表
     */
    private void showChooseList(CHOOSE_ITEM_LIST_TYPE type)
    {
        // 创建多选列表请求属性
        MultiChooseContentObject request = new MultiChooseContentObject();

        // 根据类型填充请求对象
        switch (type)
        {
            // SYMPTOM is the only type with a chooser; any other type leaves the request unused.
            case SYMPTOM:
            {
                // 症状， 多选
                request.setTitle(getString(R.string.sickness_information_symptom_choose_title));
                request.setIsMultiChoose(true);
                // 不显示输入框
                request.setIsHideInputBox(true);
                // 不显示主分类
                request.setIsHideMainChooseGroup(true);
                // 设置界面所用主分类名称列表
                request.setMainChooseItems(getResources().getStringArray(R.array.symptoms_main));
                // 设置用于显示的全部列表项的内容
                if (chooseItemsRepository.getChooseItem(CHOOSE_ITEM_LIST_TYPE.SYMPTOM.toString()) != null)
                {
                    request.setAllItems(chooseItemsRepository.getChooseItem(CHOOSE_ITEM_LIST_TYPE.SYMPTOM.toString())
                            .getList());
                }
                // 设置所有选中项, 如果有尚未保存的数据, 则使用尚未保存的数据
                if (pendingChanges.get("setSymptomCode") != null)
                {
                    List<String> pendingSymptomCode = (List<String>)pendingChanges.get("setSymptomCode");
                    request.setSelectedItems(pendingSymptomCode);
                }
                else
                {
                    request.setSelectedItems(useSoData.getSymptomCode());
                }
                // Request code 14 is the one onActivityResult checks to accept the symptom result.
                startMultiChoose(request, 14);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * 绑定初始数据
     */
    public void bindUseSOBean(UseSOBean curData, boolean isReadOnly)
    {
        // No health profile is used; only the read-only flag reaches the base class.
        super.setProfile(null, isReadOnly);

        super.useSoData = curData;
        // 如果视图加载完后才获取到参数, 立即刷新显示
        if (symptomView != null)
        {
            refreshSymptoms();
        }
    }

    @Override
    public boolean isComplete()
    {
        // Complete only when the row shows real text, either empty or the placeholder set in
        // onCreateView counting as not filled; the check requires onCreateView to have run.
        if (!StringUtils.isEmpty(symptomView.getDetailValue())
                && !symptomView.getDetailValue().equals(getString(R.string.default_choose_tip_word)))
        {
            return true;
        }
        return false;
    }

    @Override
    public void clickButtonListener(String type)
    {
        // Any text change counts as an edit here; there is no updating flag in this step.
        if (type.equals("check_input"))
        {
            setDirty(true);
        }
    }

    @Override
    public void clickButtonListener(String type, String detailValue)
    {

    }

    @Override
    public void clickListListener(String type, int position, Model curModel)
    {

    }

    // 重新展现症状
    public void refreshSymptoms()
    {
        if (symptomView != null)
        {
            // With no bean bound, nothing is shown, and the appendix watcher is not attached
            // either.
            if (useSoData == null)
            {
                return;
            }

            ChooseItemsSourceBean symptomBean = chooseItemsRepository.getChooseItem(CHOOSE_ITEM_LIST_TYPE.SYMPTOM.toString());

            // Stored codes are displayed only when the symptom source is available; otherwise the
            // row keeps its placeholder.
            if (symptomBean != null && useSoData.getSymptomCode() != null)
            {
                String showingSymptomText = joinItemValues(symptomBean, useSoData.getSymptomCode());
                symptomView.setDetailText(showingSymptomText);
            }

            if (useSoData.getSymptomAppendix() != null)
            {
                // On the first call the saved text is written before the watcher is attached, so
                // loading it does not pass through the watcher.
                appendixEditText.setText(useSoData.getSymptomAppendix());
            }
            appendixEditText.addTextChangedListener(appendixWatcher);
        }
    }

    /**
     * 获取编辑好的数据
     */
    public UseSOBean getUseSOBean()
    {
        // 如果没有数据, 直接返回null
        if (useSoData == null)
        {
            // Callers get null, not an empty bean, when nothing was bound.
            return null;
        }
        if (appendixEditText != null)
        {
            // Leading and trailing spaces are trimmed before the appendix is stored.
            useSoData.setSymptomAppendix(appendixEditText.getText().toString().trim());
        }

        // 更新使用问诊系统的所有健康相关资料
        if (pendingChanges.get("setSymptomCode") != null)
        {
            // Stored codes change only if the user picked symptoms in this session; otherwise the
            // bean keeps its original list.
            useSoData.setSymptomCode((ArrayList<String>)pendingChanges.get("setSymptomCode"));
        }
        return useSoData;
    }

    // 列表选择的回调处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, such as from a screen closed without a result, is ignored.
        if (data != null)
        {
            if (requestCode == 14)
            {
                String valueString = null;

                ChooseItemsSourceBean symptomBean = chooseItemsRepository.getChooseItem(CHOOSE_ITEM_LIST_TYPE.SYMPTOM.toString());
                // 获取选择结果
                ArrayList<String> setSymptomCode = data
                        .getStringArrayListExtra("choose_keys");
                valueString = joinItemValues(symptomBean, setSymptomCode);

                symptomView.setDetailText(valueString);
                // Kept pending instead of being written to the bean, so the bean changes only when
                // getUseSOBean is called.
                pendingChanges.put("setSymptomCode", setSymptomCode);
                setDirty(true);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Only the symptom row has this fragment as its click listener.
        case R.id.symptomLayout:
        {
            showChooseList(CHOOSE_ITEM_LIST_TYPE.SYMPTOM);
            break;
        }
        default:
        {
            break;
        }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_so_use_step4, null);
        symptomView = (ExpandItemView) rootView.findViewById(R.id.symptomLayout);
        // Shows the title, with the default tip as placeholder text until symptoms are chosen;
        // isComplete compares against that same tip.
        symptomView.setTitleDetailIcon(getString(R.string.sickness_information_symptom_title),
                getString(R.string.default_choose_tip_word), -1);
        symptomView.setOnClickListener(this);

        appendixEditText = (EditText) rootView.findViewById(R.id.dataAppendixEditText);

        // 症状数据来源
        chooseItemsRepository = new HealthProfileApi(getActivity());

        InputScrollHelper scrollHelper = new InputScrollHelper();
        // Binds the appendix box to the root scroller, which must be a YBLazyScrollerView.
        scrollHelper.bind(getActivity(), (YBLazyScrollerView) rootView, appendixEditText);

        // Shows data bound before the view existed.
        refreshSymptoms();

        return rootView;
    }

}
