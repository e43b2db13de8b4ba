/*
 * Edits a list of past medicines, each row holding a name, an image path, a frequency and a
 * dosage, on top of an externally supplied UseSOBean. populateItems copies the bean's medicines
 * into the list view; rows are then edited through ButtonClickListener callbacks and two activity
 * results: a medicine search with request code 101 and a frequency chooser with code 102. Both
 * results go to the row whose index clickListListener stored in selectedIndex. getUseSOBean writes
 * the rows back as MedicineBean objects, mapping frequency labels to stored values. Image loading
 * runs in ImageLoadTask, which onDestroy cancels.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOMedicinesNameQuickSearchActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.dialog.DialogController;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.so_use_data.MedicineBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.start_to_use_so.MedicinesInfoItemView;
import com.solvedor.virtualclinic.view.start_to_use_so.YBBigItemListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 既用药信息. 使用SO系统的外部UseSOBean
 */
public class SOUseStep5Fragment
        extends HealthDataBaseFragment
        implements ButtonClickListener
{
    // 既用药信息项目列表
    YBBigItemListView medicineListView = null;
    // 当前选中的列表项, 比如在选择药物或用药频率时
    int selectedIndex = 0;
    /**
     * A new controller is created each time a delete is requested; this fragment is registered as
     * its listener.
     */
    private DialogController dialogController = null;
    // 填充列表期间为true, 此时忽略输入检查
    private boolean updating = false;

    /**
     * Recycled in onDestroy when it is set.
     */
    Bitmap medicineImage = null;

    /**
     * Replaced with a new instance on every populateItems call.
     */
    SecondOpinionApi dataManager = null;

    /**
     * Holds the single running image load, so a new search result can cancel the one before it.
     */
    private ImageLoadTask imageLoadTask = null;
    ImageSaveTask decodeTask = null;

    // 所属的fragment根视图
    private View rootView = null;

    /**
     * 强制隐藏软键盘
     */
    private void hideKeyboard()
    {
        // Uses the root view's window token, so it requires onCreateView to have run.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * 在修改列表内的数据后进行的刷新操作
     */
    final void refreshAfterEdit()
    {
        // 在文字输入框中文字更改时, 自动更新添加按钮的状态
        if (medicineListView != null)
        {
            // 根据是否可添加更新添加按钮的状态
            if (medicineListView.isAllItemsFilled())
            {
                // A new row can be added only when every existing row is fully filled.
                medicineListView.setAddButtonClickable(true);
            }
            else
            {
                medicineListView.setAddButtonClickable(false);
            }
            // Any edit that reaches this method marks the step dirty, whatever the current step
            // number.
            setDirty(true);
        }
    }

    /**
     * 将列表内的数据保存到SO数据仓库中
     */
    private void saveMedicines()
    {
        // With no rows the bean's medicine list is left as it was.
        if (medicineListView != null && medicineListView.getChildCount() != 0)
        {
            // 获取内部所有的填写项
            List<List<String>> allData = medicineListView.getAllFilledData();
            // A fresh list replaces the bean's medicines, so rows deleted in the view are dropped
            // from the bean too.
            List<MedicineBean> beanList = new ArrayList<MedicineBean>();
            for (int i = 0; i < allData.size(); i++)
            {

                MedicineBean medicine = new MedicineBean();
                // Row strings are read by position: 0 name, 1 image path, 2 frequency label, 3
                // dosage.
                medicine.setName(allData.get(i).get(0));
                medicine.setImage(allData.get(i).get(1));
                // The shown frequency label is converted to its stored form using the
                // data_frequency and value_data_frequency arrays; populateItems converts back with
                // findKeyByValue.
                medicine.setFrequency(CommonUtils.findValueByKey(getResources().getStringArray(R.array.data_frequency),
                        getResources().getStringArray(R.array.value_data_frequency), allData.get(i).get(2)));
                medicine.setDosage(allData.get(i).get(3));

                beanList.add(medicine);
            }
            // 所有的list信息更新到useSoData
            super.useSoData.setMedicines(beanList);
        }
    }

    public void bindUseSOBean(UseSOBean curData, boolean isReadOnly)
    {
        // No health profile is used; only the read-only flag reaches the base class.
        super.setProfile(null, isReadOnly);
        super.useSoData = curData;
        // Before onCreateView the list does not exist yet; onCreateView calls populateItems
        // itself.
        if (medicineListView != null)
        {
            populateItems();
        }
    }

    @Override
    public boolean isComplete()
    {
        // 既用药的内容为列表, 由列表判断是否填写完整
        if (medicineListView == null)
        {
            return false;
        }
        else
        {
            return medicineListView.isAllItemsFilled();
        }
    }

    @Override
    public void clickButtonListener(String type)
    {

        // Ignored while populateItems is filling rows, so loading saved data does not count as an
        // edit.
        if (type.equals("check_input") && !updating)
        {
            // 在文字输入框中文字更改时, 自动更新添加按钮的状态
            refreshAfterEdit();
            // 只在当前步骤为4时设置为dirty
            SOStartToUseActivity curPage = (SOStartToUseActivity) getActivity();
            if (curPage.getCurrentStep() == 4)
            {
                setDirty(true);
            }
        }
        else if (type.equals("delete_item"))
        {
            // 显示删除确认对话框
            dialogController = new DialogController();
            // The dialog reports back through clickButtonListener, where the confirm arrives as
            // finish.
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
                // Which row counts as selected is tracked by the list view itself.
                medicineListView.removeSelectedItem();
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
        // 保存当前选中的项, 以便选择返回后设置到该项
        selectedIndex = index;

        if (listType.equals("medicines"))
        {
            // 如果是选择药物，跳转到药物查询界面
            MedicinesInfoItemView ItemView = (MedicinesInfoItemView) medicineListView.getItemView(selectedIndex);

            // 在无网络环境下选择转入药物搜索界面提示用户网络不可用
            if (BaseApi.isNetworkConnected(getActivity()))
            {
                // 隐藏键盘后启动药物搜索界面
                hideKeyboard();
                Intent intent = new Intent(getActivity(), SOMedicinesNameQuickSearchActivity.class);
                // Request code 101 routes the search result to the medicine branch of
                // onActivityResult.
                startActivityForResult(intent, 101);
            }
            else
            {
                new SecondOpinionApi(getActivity()).showToastWithType(getString(R.string.error_get_request), 0, CenterToastType.ALERT);
            }
            // Returns so the medicine event never falls through to the frequency chooser.
            return;
        }
        else
        {
            // 用药频率， 单选
            hideKeyboard();
            // The row's current frequency is passed in as the preselected choice.
            String selectedItem = ((MedicinesInfoItemView) medicineListView.getItemView(selectedIndex)).getFrequency();
            // Any list type other than medicines opens this single-choice frequency chooser, with
            // result code 102.
            startChooseItem(getString(R.string.data_medicines_frequency),
                    getResources().getStringArray(R.array.data_frequency), null, 102,
                    selectedItem);

        }

    }

    // SO系统用，读取外部数据后显示或用于编辑
    public void populateItems()
    {
        dataManager = new SecondOpinionApi(getActivity());
        // Raised for the whole fill, so check_input events fired by the setters are ignored.
        updating = true;

        // Clearing first means repeated calls rebuild the list instead of appending to it.
        medicineListView.removeAllItems();

        if (useSoData != null && useSoData.getMedicines() != null && useSoData.getMedicines().size() > 0)
        {
            for (int i = 0; i < useSoData.getMedicines().size(); i++)
            {
                // Since the list was just cleared, the item added on pass i sits at index i.
                medicineListView.addItem();

                MedicinesInfoItemView medicineView = (MedicinesInfoItemView) medicineListView.getItemView(i);

                medicineView.setMedicines(useSoData.getMedicines().get(i).getName());

                // The image is loaded only when a non-empty path was stored.
                if (!StringUtils.isEmpty(useSoData.getMedicines().get(i).getImage()))
                {
                    medicineView.setImageByPath(useSoData.getMedicines().get(i).getImage());
                }

                // The stored frequency value is turned back into the label shown to the user.
                medicineView.setFrequency(CommonUtils.findKeyByValue(getResources()
                        .getStringArray(R.array.data_frequency), getResources()
                        .getStringArray(R.array.value_data_frequency), useSoData.getMedicines().get(i).getFrequency()));
                medicineView.setDosage(useSoData.getMedicines().get(i).getDosage());

                // Each filled row gets the root view as its scroller, so the root must be a
                // YBLazyScrollerView.
                medicineView.setScrollerView((YBLazyScrollerView) rootView);
            }

            // 添加item后，检查加号是否不能继续添加
            if (medicineListView.isAllItemsFilled())
            {
                // Saved data with a blank field keeps the add button disabled.
                medicineListView.setAddButtonClickable(true);
            }
            else
            {
                medicineListView.setAddButtonClickable(false);
            }
        }
        else
        {
            // With no saved medicines, one blank row is shown, and adding is blocked until it is
            // filled.
            medicineListView.addItem();
            medicineListView.setAddButtonClickable(false);
        }
        // Reset before notifying, so later callbacks count as real edits.
        updating = false;
        notifyDataChanged();
    }

    /**
     * 获取选择的数据, 返回的结果是所有填写好的药物信息
     */
    public UseSOBean getUseSOBean()
    {
        // 更新所有正在填写的用药信息
        saveMedicines();
        return super.useSoData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored, and the row keeps its previous values.
        if (data != null)
        {
            switch (requestCode)
            {
                // A name result replaces the row's medicine and clears its image; an image path
                // arriving without a name starts an image load instead.
                case 101:
                {
                    // 获取药名
                    String resultTitle = data.getStringExtra("choose_value");
                    // 获取pic路径
                    String resultPicPath = data.getStringExtra("image_path");

                    // 选择从SearchActivity中得到的要显示的药品名称
                    if (!StringUtils.isEmpty(resultTitle))
                    {
                        // 获取当前项
                        MedicinesInfoItemView medicinesView = (MedicinesInfoItemView) medicineListView
                                .getItemView(selectedIndex);
                        // 设置大方块中文字
                        medicinesView.setMedicines(resultTitle);

                        // 清除原有的药品图片
                        medicinesView.setImageTag("");
                        // The tag is cleared along with the bitmap so the old picture is dropped
                        // from the row.
                        medicinesView.setImage(null);

                        refreshAfterEdit();
                    }
                    else
                    {
                        if (!StringUtils.isEmpty(resultPicPath))
                        {
                            // Any load still running is cancelled first, so only the newest path
                            // is loaded.
                            if (imageLoadTask != null && !imageLoadTask.isCancelled())
                            {
                                imageLoadTask.cancel(true);
                            }
                            imageLoadTask = new ImageLoadTask(SOUseStep5Fragment.this);
                            imageLoadTask.execute(resultPicPath);
                        }
                    }
                    break;
                }
                case 102:
                {
                    // 获取用药频率的选择结果
                    int setFrequencyIndex = data.getIntExtra("choose_index", 0);
                    String[] results = getResources().getStringArray(R.array.data_frequency);

                    // 获取当前项
                    MedicinesInfoItemView medicinesView = (MedicinesInfoItemView) medicineListView.getItemView(selectedIndex);

                    // 设置大方块中文字, 获取选中的数值
                    medicinesView.setFrequency(results[setFrequencyIndex]);
                    refreshAfterEdit();
                    break;
                }
                default:
                {
                    break;
                }

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated anew on each call; the root view must be a YBLazyScrollerView because it is
        // used as the scroller.
        rootView = inflater.inflate(R.layout.fragment_so_use_step5, null);
        medicineListView = (YBBigItemListView) rootView.findViewById(R.id.big_item_list_view);
        // Built with the activity context and given to initList along with this fragment as the
        // listener.
        MedicinesInfoItemView medicineView = new MedicinesInfoItemView(getActivity());
        medicineListView.initList(medicineView, this, (YBLazyScrollerView) rootView);
        medicineListView.setAddButtonText(SOUseStep5Fragment.this.getString(R.string.medicine_information_add_medicine));

        // Shows data bound before the view existed, or a single blank row if none was bound.
        populateItems();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Frees the bitmap and stops any background task whose result would otherwise reach a
        // destroyed fragment.
        super.onDestroy();

        // 释放图片并取消Task
        if (medicineImage != null)
        {
            // Recycling frees the bitmap's memory, so it must not be drawn afterwards.
            medicineImage.recycle();
        }
        if (decodeTask != null && !decodeTask.isCancelled())
        {
            // Tasks that were already cancelled are skipped; cancel(true) also interrupts a
            // running task.
            decodeTask.cancel(true);
        }
        if (imageLoadTask != null && !imageLoadTask.isCancelled())
        {
            imageLoadTask.cancel(true);
        }
    }

}
