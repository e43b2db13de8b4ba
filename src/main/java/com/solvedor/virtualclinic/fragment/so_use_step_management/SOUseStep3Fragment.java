/*
 * Edits a list of past diagnoses, each row holding a disease name, a hospital and a date, on top
 * of an externally supplied UseSOBean. bindUseSOBean stores the bean, and populateItems copies its
 * diagnoses into the item list view, either at bind time or in onCreateView if the view did not
 * exist yet. Edits come back through the ButtonClickListener callbacks: text changes, a date
 * picker keyed by selectedIndex, and a delete confirmation dialog. getUseSOBean writes the rows
 * back into the bean as DiagnoseBean objects. The updating flag keeps programmatic filling from
 * counting as user edits.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.dialog.DatePickerDialogManager;
import com.solvedor.virtualclinic.dialog.DialogController;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.so_use_data.DiagnoseBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;
import com.solvedor.virtualclinic.view.start_to_use_so.SicknessInformationItemView;
import com.solvedor.virtualclinic.view.start_to_use_so.YBBigItemListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 既病史信息, 使用SO系统的外部UseSOBean
 */
public class SOUseStep3Fragment
        extends HealthDataBaseFragment
        implements ButtonClickListener
{
    // 既病史信息项目列表
    private YBBigItemListView itemListView = null;
    // 当前选中的列表项, 比如在选择日期时
    private int selectedIndex = 0;
    /**
     * A new controller is created each time a delete is requested; this fragment is registered as
     * its listener.
     */
    private DialogController dialogController = null;
    // 填充列表期间为true, 此时忽略输入检查
    private boolean updating = false;

    /**
     * Passed to the list as its scroller, so the layout's root view must be a YBLazyScrollerView.
     */
    private View rootView = null;

    /**
     * 根据添加的列表项数量来控制添加按钮的状态
     */
    private void updateAddButtonState()
    {
        // 根据是否可添加更新添加按钮的状态
        if (itemListView.isAllItemsFilled())
        {
            // A new row can be added only when every existing row is fully filled, so at most one
            // row is incomplete at a time.
            itemListView.setAddButtonClickable(true);
        }
        else
        {
            itemListView.setAddButtonClickable(false);
        }
    }

    /**
     * 把列表内的数据保存到useSoData中
     */
    private void saveDiagnosisData()
    {
        // With no rows the bean's diagnosis list is left as it was, rather than being replaced by
        // an empty list.
        if (itemListView != null && itemListView.getChildCount() != 0)
        {
            // 获取内部所有的填写项
            List<List<String>> allData = itemListView.getAllFilledData();
            // A fresh list replaces the bean's diagnoses, so rows deleted in the view are dropped
            // from the bean too.
            List<DiagnoseBean> beanList = new ArrayList<DiagnoseBean>();
            for (int i = 0; i < allData.size(); i++)
            {
                DiagnoseBean diagnosis = new DiagnoseBean();
                // Each row's strings are read by position: index 0 is the disease, 1 the hospital,
                // 2 the date, the same order populateItems fills them in.
                diagnosis.setDiseaseName(allData.get(i).get(0));
                diagnosis.setHospitalName(allData.get(i).get(1));
                diagnosis.setDiagnosisDate(allData.get(i).get(2));

                beanList.add(diagnosis);
            }
            // 所有的list信息更新到useSoData
            super.useSoData.setDiagnosis(beanList);
        }
    }

    public void bindUseSOBean(UseSOBean curData, boolean isReadOnly)
    {
        // No health profile is used here; only the read-only flag goes to the base class.
        super.setProfile(null, isReadOnly);
        super.useSoData = curData;

        // Before onCreateView the list does not exist yet; onCreateView calls populateItems
        // itself, so the bound data still appears.
        if (itemListView != null)
        {
            populateItems();
        }
    }

    /**
     * Requires onCreateView to have run, since itemListView is read without a null check.
     */
    @Override
    public boolean isComplete()
    {
        // 既病史的内容为列表, 由列表判断是否填写完整
        return itemListView.isAllItemsFilled();
    }

    @Override
    public void clickButtonListener(String type)
    {
        // check_input is ignored while populateItems is filling rows, so loading saved data does
        // not mark the fragment dirty.
        if (type.equals("check_input") && !updating)
        {
            // 在文字输入框中文字更改时, 自动更新添加按钮的状态
            updateAddButtonState();
            setDirty(true);
        }
        else if (type.equals("select_date_save"))
        {
            // 选择日期后
            String result = CommonUtils.formatDate(DatePickerDialogManager.getInstance().getSelectedDate());

            if (!StringUtils.isEmpty(result))
            {
                // selectedIndex was recorded by clickListListener when the picker was opened, so
                // the date goes to the row that asked for it.
                SicknessInformationItemView sicknessView = (SicknessInformationItemView) itemListView.getItemView(selectedIndex);
                sicknessView.setDate(result);
            }
            // 自动更新添加按钮的状态
            updateAddButtonState();
            setDirty(true);
        }
        else if (type.equals("delete_item"))
        {
            // 显示删除确认对话框
            dialogController = new DialogController();
            // The dialog reports back through this fragment's clickButtonListener, where the
            // confirm arrives as finish.
            dialogController.setClickListener(getActivity(), this);
            try
            {
                // Any exception while showing the dialog is printed and swallowed, so the delete
                // request just does nothing.
                dialogController.showDialogWithType(getActivity().getSupportFragmentManager(), 10016);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (type.equals("finish"))
        {
            // 确认删除按钮, 真正执行删除
            try
            {
                // Which row counts as selected is tracked by the list view itself, not by
                // selectedIndex.
                itemListView.removeSelectedItem();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-argument callbacks are not used by this step.
     */
    @Override
    public void clickButtonListener(String pickerType, String arg1)
    {
    }

    @Override
    public void clickListListener(String listType, int index, Model curModel)
    {
        // Only chooseDate rows open the picker; other list events are ignored.
        if (listType.equals("chooseDate"))
        {
            // 保存当前选中的项, 以便选择日期后设置到该项
            selectedIndex = index;
            // The picker's result comes back through clickButtonListener as select_date_save.
            DatePickerDialogManager.getInstance().showDatePicker(getActivity(), this);
        }
    }

    // 把SO系统中的数据读取后设置到列表中，用于用户对该数据进行修改
    public void populateItems()
    {
        // Raised for the whole fill, so every check_input fired by the setters below is ignored.
        updating = true;

        // Clearing first means repeated calls, such as a bind after onCreateView, rebuild the list
        // instead of appending to it.
        itemListView.removeAllItems();

        // 如果既病史不为空, 把该数据读至显示
        if (useSoData != null && useSoData.getDiagnosis() != null && useSoData.getDiagnosis().size() > 0)
        {
            for (int i = 0; i < useSoData.getDiagnosis().size(); i++)
            {
                // Since the list was just cleared, the item added on pass i sits at index i; with
                // two stored diagnoses, rows 0 and 1 are filled in turn.
                itemListView.addItem();
                SicknessInformationItemView sicknessView = (SicknessInformationItemView) itemListView.getItemView(i);
                sicknessView.setSicknName(useSoData.getDiagnosis().get(i).getDiseaseName());
                sicknessView.setHospitalName(useSoData.getDiagnosis().get(i).getHospitalName());
                sicknessView.setDate(useSoData.getDiagnosis().get(i).getDiagnosisDate());

            }

            // 添加item后，检查加号是否不能继续添加
            if (itemListView.isAllItemsFilled())
            {
                // Same rule as updateAddButtonState: saved data with a blank field keeps the add
                // button disabled.
                itemListView.setAddButtonClickable(true);
            }
            else
            {
                itemListView.setAddButtonClickable(false);
            }
        }
        else
        {
            // 如果为空，创建一个空对象进行用户填写
            itemListView.addItem();
            itemListView.setAddButtonClickable(false);
        }

        // Reset before notifying, so callbacks that follow the notification count as real edits
        // again.
        updating = false;
        notifyDataChanged();
    }

    /**
     * 得到用户修改后的数据
     */
    public UseSOBean getUseSOBean()
    {
        // 将内部填写的数据先填入UseSoData
        saveDiagnosisData();
        return super.useSoData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated anew on each call, and the list view reference is replaced with the new one.
        rootView = inflater.inflate(R.layout.fragment_so_use_step3, null);
        itemListView = (YBBigItemListView) rootView.findViewById(R.id.big_item_list_view);

        // The item view is built with the application context and given to initList.
        SicknessInformationItemView sicknessView = new SicknessInformationItemView(getActivity()
                .getApplicationContext());

        // This fragment receives the list's button and row callbacks, and the root view serves as
        // the scroller.
        itemListView.initList(sicknessView, this, (YBLazyScrollerView) rootView);
        itemListView.setAddButtonText(SOUseStep3Fragment.this.getString(R.string.sickness_information_next_medicine));

        // 如果既病史不为空, 把该数据读至显示
        populateItems();

        return rootView;
    }
}
