/*
 * One past-illness entry with name and hospital fields and a date chosen by the host. A click on
 * the date row sends "chooseDate" with the list index parsed from this view's tag, and the host
 * answers with setDate. The date is kept twice: the raw string in date, used by getAllFilledData,
 * and its normalizeMonth form in the row, used for display and by isFilled.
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
import com.solvedor.virtualclinic.utils.InputScrollHelper;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

import java.util.ArrayList;
import java.util.List;

public class SicknessInformationItemView extends YBBaseBigListItemView{
    private EditText sicknessNameEdit = null;//疾病名称
    private EditText hospitalNameEdit = null;//就诊医院
    private ExpandItemView dateItem = null;//确诊时间
    private Context context = null;

    /**
     * Holds the raw value given to setDate before normalizeMonth. It stays "" until setDate, so
     * getAllFilledData returns "" for the date until then.
     */
    private String date = "";//标签储存确诊时间

    public SicknessInformationItemView(Context context) {
        super(context);
        init(context);
    }

    public SicknessInformationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        //初始化布局
        View subLayout = LayoutInflater.from(context).inflate(R.layout.layout_sickness_information_item, null);
        deleteButton = (Button)subLayout.findViewById(R.id.del_button);
        //搜索文件布局中的各按钮
        dateItem = (ExpandItemView)subLayout.findViewById(R.id.date_item);
        dateItem.setTitleDetailIcon(context.getString(R.string.sickness_date_hint), context.getString(R.string.sickness_date_detail_hint)
                , -1);
        dateItem.setOnClickListener(this);

        sicknessNameEdit = (EditText)subLayout.findViewById(R.id.name_edit);
        sicknessNameEdit.addTextChangedListener(textWatcher);
        hospitalNameEdit = (EditText)subLayout.findViewById(R.id.hospital_of_treatment);
        hospitalNameEdit.addTextChangedListener(textWatcher);

        EditTextControlView editTextControlView = (EditTextControlView)subLayout.findViewById(R.id.name_edit_clear);
        editTextControlView.bindEditText(sicknessNameEdit, null);
        editTextControlView = (EditTextControlView)subLayout.findViewById(R.id.hospital_of_treatment_clear);
        editTextControlView.bindEditText(hospitalNameEdit, null);

        //添加布局
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(subLayout, params);
        // Runs after the layout is attached, so a newly built entry puts focus on its name field.
        sicknessNameEdit.requestFocus();
    }

    @Override
    public boolean isFilled() {
        // All three are needed: the row text must differ from sickness_date_detail_hint, and both
        // trimmed fields must be non-empty.
        return !dateItem.getDetailValue().equals(context.getString(R.string.sickness_date_detail_hint))
                &&!sicknessNameEdit.getText().toString().trim().equals("")
                &&!hospitalNameEdit.getText().toString().trim().equals("");
    }

    @Override
    public List<String> getAllFilledData() {
        // Returns name, hospital and raw date, in that order; unlike isFilled, it uses the stored
        // string rather than the row text.
        List<String>data = new ArrayList<String>();
        data.add(sicknessNameEdit.getText().toString().trim());
        data.add(hospitalNameEdit.getText().toString().trim());
        data.add(date);
        return data;
    }

    ////////////////////////回调方法////////////////////////////
    @Override
    public void onClick(View view) {
        // The tag has to hold this entry's index as a decimal string, or Integer.valueOf throws.
        mainClickListener.clickListListener("chooseDate", Integer.valueOf(getTag().toString()), null);
    }

    //////////////////////set函数//////////////////
    public void setDate(String date){
        // Example: setDate(x) stores x unchanged and shows CommonUtils.normalizeMonth(x) in the
        // row.
        this.date = date;
        dateItem.setDetailText(CommonUtils.normalizeMonth(date));
    }

    public void setHospitalName(String hospitalName){
        hospitalNameEdit.setText(hospitalName);
    }

    @Override
    public void setScrollerView(YBLazyScrollerView scrollerView){
        // Each text field gets its own InputScrollHelper bound to the same scroller.
        InputScrollHelper inputScrollHelper = new InputScrollHelper();
        inputScrollHelper.bind(context, scrollerView, sicknessNameEdit);
        inputScrollHelper = new InputScrollHelper();
        inputScrollHelper.bind(context, scrollerView, hospitalNameEdit);
    }

    public void setSicknName(String sicknName){
        sicknessNameEdit.setText(sicknName);
    }
}
