/*
 * Shows one chosen item as a chip with its value and a delete icon. setName stores the
 * ChooseItemsDetailBean and displays its value. A click on the icon reports
 * "del_chose_result_item" with that bean's key to the listener from setMainClickListener, so
 * setName has to run before the icon can be clicked.
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.ChooseItemsDetailBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

public class MedicalReportChoseResultItemView extends LinearLayout implements View.OnClickListener{
    private ButtonClickListener clickListener = null;
    private Context context = null;
    //////////////////父布局中控件/////////////////
    private TextView nameView = null;
    private ImageView deleteButton = null;
    //////////////////内部使用//////////////
    private ChooseItemsDetailBean item = null;

    public MedicalReportChoseResultItemView(Context context) {
        super(context);
        init(context);
    }

    public MedicalReportChoseResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        View subLayout = LayoutInflater.from(context).inflate(R.layout.layout_medical_report_chose_result_item, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(subLayout, params);
        nameView = (TextView) subLayout.findViewById(R.id.so_medical_report_chose_result_item_text);
        deleteButton = (ImageView)subLayout.findViewById(R.id.del_button);
        deleteButton.setOnClickListener(this);
    }

    /////////////////////重写部分/////////////////////
    @Override
    public void onClick(View view) {
        // The key sent is the one from the bean last passed to setName. With a listener set but no
        // bean yet, item is still null here.
        if(clickListener != null)clickListener.clickButtonListener("del_chose_result_item", item.getKey());
    }

    //////////////////////ofs////////////////
    public void setMainClickListener(ButtonClickListener clickListener){
        this.clickListener = clickListener;
    }
    ///////////////////texts///////////////////////
    public void setName(ChooseItemsDetailBean item){
        this.item = item;
        nameView.setText(this.item.getValue());
    }
}
