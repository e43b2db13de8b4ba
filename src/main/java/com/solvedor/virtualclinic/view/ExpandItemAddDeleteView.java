package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

/**
 * Extends the expandable row with a delete text action. After the parent constructor has inflated
 * its layout, this view looks up the delete label and divider in that same content view. It then
 * routes clicks on the label to an ExpandItemDeleteListener built around this view.
 * setMainClickListener stores a callback in a package-visible field.
 */
public class ExpandItemAddDeleteView extends ExpandItemView {
    private TextView actionText = null;
    private Animation animation = null;
    private int mode = 0;
    private View actionArea = null;
    Model model = null;
    ButtonClickListener mainClickListener = null;
    public ExpandItemAddDeleteView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }
    private void initView(Context con){
        context = con;
        // contentView was already inflated by the parent constructor, so these lookups search that
        // same layout.
        actionText = (TextView)contentView.findViewById(R.id.user_prevUsers_delete_Btn);
        actionArea = contentView.findViewById(R.id.divider);
        actionText.setOnClickListener(new ExpandItemDeleteListener(this));
    }
    public void setMainClickListener(ButtonClickListener l){
        mainClickListener = l;

    }
}
