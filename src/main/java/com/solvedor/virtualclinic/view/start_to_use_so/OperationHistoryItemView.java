/*
 * One past-operation entry with a name field and a date row whose value is picked by the host. A
 * click on the date row reports "chooseDate" with this view's list index, read from its tag, and
 * the host writes the chosen date back with setOperationDate. isFilled and getAllFilledData read
 * the name text and the displayed date.
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

import java.util.ArrayList;
import java.util.List;

public class OperationHistoryItemView extends YBBaseBigListItemView{
    //内容
    private ExpandItemView operationDateItem = null;//手术时间
    private EditText operationNameEdit = null;//手术名称
    private Context context = null;

    public OperationHistoryItemView(Context context) {
        super(context);
        init(context);
    }

    public OperationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        //初始化布局
        View subLayout = LayoutInflater.from(context).inflate(R.layout.layout_operation_history_view, null);
        // Assigns the base class's deleteButton from this layout. The date row is the only view
        // here wired to this class's onClick.
        deleteButton = (Button)subLayout.findViewById(R.id.del_button);
        //搜索文件布局中的各按钮
        operationDateItem = (ExpandItemView)subLayout.findViewById(R.id.date_item);
        operationDateItem.setTitleDetailIcon(context.getString(R.string.start_to_use_operation_hint1), context.getString(R.string.time_hint)
                , -1);
        operationDateItem.setOnClickListener(this);

        operationNameEdit = (EditText)subLayout.findViewById(R.id.name_edit);
        operationNameEdit.addTextChangedListener(textWatcher);

        EditTextControlView editTextControlView = (EditTextControlView)subLayout.findViewById(R.id.name_edit_clear);
        editTextControlView.bindEditText(operationNameEdit, null);

        //添加布局
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(subLayout, params);
    }

    ////////////////////////Override Methods///////////////////////////
    @Override
    void setScrollerView(YBLazyScrollerView scrollerView) {

    }

    @Override
    public boolean isFilled() {
        // True only when the date row no longer shows time_hint and the trimmed name is not empty;
        // a date string equal to time_hint counts as unset.
        return !operationDateItem.getDetailValue().equals(context.getString(R.string.time_hint))
                &&!operationNameEdit.getText().toString().trim().equals("");
    }

    @Override
    public List<String> getAllFilledData() {
        // Returns the name, then the date. The date is the row's displayed text after
        // normalizeMonth, and it is the time_hint string when no date was chosen.
        List<String>data = new ArrayList<String>();
        data.add(operationNameEdit.getText().toString().trim());
        data.add(operationDateItem.getDetailValue());
        return data;
    }

    ////////////////////////回调方法////////////////////////////
    @Override
    public void onClick(View view) {
        // The tag has to hold the entry's index as a decimal string, or Integer.valueOf throws;
        // mainClickListener has to be set before the first click.
        mainClickListener.clickListListener("chooseDate", Integer.valueOf(getTag().toString()), null);
    }

    //////////////////////set函数//////////////////
    public void setOperationDate(String operationDate){
        // Only the normalized text is kept; the raw date passed in is not stored.
        operationDateItem.setDetailText(CommonUtils.normalizeMonth(operationDate));
    }

    public void setOperationName(String operationName){
        operationNameEdit.setText(operationName);
    }

}
