/*
 * Holds the chosen items in a wrapping container under a toggle arrow and lets that section be
 * shown or hidden. The toggle button, collapse and expand all switch expandContent between VISIBLE
 * and GONE and set the arrow to match: down when hidden, up when shown. Items arrive as ready-made
 * views and are removed by tag, so callers have to tag each added view with the key they later
 * pass to removeItem.
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.WordWrapView;

/**
 * Description: 检查报告 选完部位选单
 */
public class MedicalReportChoseResultView extends LinearLayout implements View.OnClickListener {
    ///////////////////外部传入/////////////////
    private Context context = null;
    ///////////////////父布局中控件/////////////
    private View expandContent = null;//展开选单
    private WordWrapView itemsContainer = null;//列表容器
    private ImageButton toggleButton = null;//展开按钮

    public MedicalReportChoseResultView(Context context) {
        super(context);
        init(context);
    }

    public MedicalReportChoseResultView(Context context, AttributeSet attrs, int defStyleAttr, Context otherContext) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MedicalReportChoseResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates with no parent and attaches with MATCH_PARENT params; the toggle button is the only
     * child given a click listener here.
     */
    private void init(Context context) {
        this.context = context;
        View subLayout = LayoutInflater.from(context).inflate(R.layout.layout_medical_report_chose_result, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(subLayout, params);
        expandContent = subLayout.findViewById(R.id.medical_report_chose_result_expand_content);
        itemsContainer = (WordWrapView) subLayout.findViewById(R.id.medical_report_chose_result_items_container);
        toggleButton = (ImageButton) subLayout.findViewById(R.id.medical_report_chose_result_toggle);
        toggleButton.setOnClickListener(this);
    }

    //////////////////有用方法////////////////

    public void collapse() {
        // Acts only when content is VISIBLE, so collapsing a collapsed view changes nothing.
        // Content left INVISIBLE is not touched by collapse or expand.
        if (expandContent.getVisibility() == VISIBLE) {
            expandContent.setVisibility(GONE);
            toggleButton.setImageResource(R.drawable.arrow_down);
            toggleButton.invalidate();
        }
    }

    /**
     * No tag is set here, so the tag the caller already put on the view is what removeItem later
     * searches for.
     */
    public void addItemView(View view) {
        itemsContainer.addView(view);
    }

    public void removeItem(String key) {
        // findViewWithTag searches the container's subtree by tag equality, and the first match is
        // removed before the break, so at most one view goes per call. With no match, each pass
        // repeats the same search and nothing changes. The cast assumes the tagged view is a
        // MedicalReportChoseResultItemView.
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            MedicalReportChoseResultItemView itemView = (MedicalReportChoseResultItemView)itemsContainer.findViewWithTag(key);
            if (itemView != null) {
                itemsContainer.removeView(itemView);
                break;
            }
        }
    }

    /**
     * Mirror of collapse: acts only from GONE.
     */
    public void expand() {
        if (expandContent.getVisibility() == GONE) {
            expandContent.setVisibility(VISIBLE);
            toggleButton.setImageResource(R.drawable.arrow_up);
            toggleButton.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.medical_report_chose_result_toggle:
                // Any state other than VISIBLE, INVISIBLE included, counts as hidden here, so the
                // toggle shows the content.
                if (expandContent.getVisibility() == VISIBLE) {
                    expandContent.setVisibility(GONE);
                    toggleButton.setImageResource(R.drawable.arrow_down);
                } else {
                    expandContent.setVisibility(VISIBLE);
                    toggleButton.setImageResource(R.drawable.arrow_up);
                }
                break;
            default:
                break;
        }
    }
}
