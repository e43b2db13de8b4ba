/*
 * Lists medical reports in a slide-to-delete list whose footer is an add row; the list and its
 * MedicalReportAdapter share one reports list. The footer opens the item chooser through the
 * fragment given to setFragment, and the host feeds results back through setReports. The adapter
 * calls this view back as a ButtonClickListener. Deleting takes two steps: the adapter's request
 * stores the report and shows dialog 10018, and removeSelectedReport later takes it out of the
 * list. Row taps go to the outer listener as "view_report_image".
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMedicalReportItemChooseActivity;
import com.solvedor.virtualclinic.apapter.MedicalReportAdapter;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.so_use_data.MedicalReportBean;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep6Fragment;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.view.YBSlideDeleteListView;

import java.util.ArrayList;
import java.util.List;

public class MedicalReportView extends LinearLayout implements AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener, ButtonClickListener{
    //////////////外部传入////////////////////
    private ButtonClickListener clickListener = null;
    private Context context = null;
    //////////////内部使用////////////////////
    private MedicalReportAdapter adapter = null;
    YBSlideDeleteListView listView = null;
    private TextView emptyHint = null;//空提示
    /**
     * Shared by reference with the adapter, so each change here is followed by
     * notifyDataSetChanged. setReports with replace swaps in the caller's own list object.
     */
    private List<MedicalReportBean> reports = new ArrayList<MedicalReportBean>();
    private SOUseStep6Fragment fragment = null;

    /**
     * Set by a remove request and not cleared after removal, so a repeated removeSelectedReport
     * finds nothing left to remove.
     */
    private MedicalReportBean selectedReport = null;//待删除选中item

    public MedicalReportView(Context context) {
        super(context);
        init(context);
    }

    public MedicalReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        View subLayout = LayoutInflater.from(context).inflate(R.layout.layout_medical_report_view, null);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(subLayout, params);
        //列表设置
        listView = (YBSlideDeleteListView)subLayout.findViewById(R.id.medical_report_view_list);
        listView.setIsInScrollView(true);
        // The footer is added before setAdapter, as older ListView versions require. It sits at
        // position reports.size(), which onItemClick relies on to ignore it.
        View footerView = LayoutInflater.from(context).inflate(R.layout.layout_item_list_add_image, null);
        listView.addFooterView(footerView);
        adapter = new MedicalReportAdapter(context, this, reports);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The add row's label doubles as the empty hint, and refreshEmptyHint swaps its text.
        emptyHint = (TextView)footerView.findViewById(R.id.item_list_add_image_hint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openItemChooser();
            }
        });
        // Run once at build time so the label starts with the empty-list text.
        refreshEmptyHint();
    }
    //////////////////有用方法/////////////////////
    private void refreshEmptyHint(){
        // Uses add_medical_report_item when at least one report exists, and add_medicines_item for
        // a null or empty list.
        if(reports != null && reports.size() > 0){
            emptyHint.setText(context.getString(R.string.add_medical_report_item));
        }else{
            emptyHint.setText(context.getString(R.string.add_medicines_item));
        }
    }

    /**
     * Does nothing until setFragment has supplied a fragment. The chooser is started from the
     * fragment with request code 105, so its result goes to that fragment, not to this view.
     */
    final void openItemChooser(){
        if(fragment != null){
            Intent intent = new Intent(context, SOMedicalReportItemChooseActivity.class);
            fragment.startActivityForResult(intent, 105);
        }
    }

    //////////////////////////有用方法/////////////////////////////
    public void clearReports(){
        // Clears the shared list in place, so a list handed in through setReports with replace is
        // emptied for its owner too.
        reports.clear();
        adapter.notifyDataSetChanged();
        refreshEmptyHint();
    }

    //////////////////////////ofs//////////////////////////
    public void setFragment(SOUseStep6Fragment fragment, ButtonClickListener clickListener){
        this.clickListener = clickListener;
        this.fragment = fragment;
    }

    /**
     *
     * @param reports
     * @param replace true 替换 false 添加
     */
    public void setReports(List<MedicalReportBean> reports, boolean replace){
        // With replace, a new adapter is bound to the given list and this view keeps that same
        // list object; otherwise the reports are appended to the current list. Example: with two
        // shown, setReports(three, false) shows five and setReports(three, true) shows three.
        if(replace){
            adapter = new MedicalReportAdapter(context, this, reports);
            listView.setAdapter(adapter);
            this.reports = reports;
        }else{
            this.reports.addAll(reports);
            adapter.notifyDataSetChanged();
        }
        refreshEmptyHint();
    }

    public void removeSelectedReport(){
        if(selectedReport != null){
            // Open rows are closed before the data changes, so no row stays slid open over a
            // different report.
            listView.closeAllItems();//先将itemview 闭合
            reports.remove(selectedReport);
            adapter.notifyDataSetChanged();
        }
        refreshEmptyHint();
    }

    public void refreshList(){
        adapter.notifyDataSetChanged();
        refreshEmptyHint();
    }

    /////////////////////////有用方法///////////////////////////////
    public boolean allReportsFilled(){
        // False for a null or empty list, and false as soon as any report has no images. It
        // returns true only when every report has at least one image.
        if (reports == null || reports.size() == 0) {
            return false;
        } else {
            for (MedicalReportBean bean : reports) {
                if(bean.getImages() == null || bean.getImages().size() == 0){
                    return false;
                }
            }
        }
        return true;
    }
    /*******************Public Method****************************/
    public List<MedicalReportBean> getFilledData() {
        // Returns the live list, not a copy; caller changes show in the list after the next
        // refreshList.
        return reports;
    }

    @Override
    public void clickButtonListener(String actionName) {

    }

    @Override
    public void clickButtonListener(String actionName, String filePath) {

    }

    @Override
    public void clickListListener(String actionName, int position, Model model) {
        // Only "remove_medical_report_item" is handled: the report is remembered and dialog 10018
        // is shown. The cast needs setFragment to have run and the fragment's activity to be a
        // BaseActivity.
        if(actionName.equals("remove_medical_report_item")){
            selectedReport = (MedicalReportBean)model;
            ((BaseActivity)fragment.getActivity()).showNormalDialog(10018);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        listView.closeAllItems();
        // The size check skips the footer. With three reports the footer is at position 3, and 3 <
        // 3 fails, so a footer position never reaches the outer listener.
        if(i < reports.size() && clickListener != null){
            clickListener.clickListListener("view_report_image", -1, reports.get(i));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning true consumes the long press, so no item click follows it. The pressed row is
        // slid open instead.
        listView.openRightView(view);
        return true;
    }
}
