package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;

/**
 * A simpler row showing an optional icon, a title and one detail line, inflated from its own
 * layout. Both constructors inflate the layout and look up the views. setTitleIcon and setDetail
 * show a view when given content and hide it when given an empty string.
 */
public class ExpandItemViewForMeFragment extends LinearLayout {
    private TextView titleText = null, detailText = null;
    private ImageView iconView = null, arrowView = null, chevronView = null;
    private Context context = null;

    public ExpandItemViewForMeFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpandItemViewForMeFragment(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context con) {
        context = con;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(
                R.layout.expandable_item_view_for_fragment_me, null);
        addView(contentView, new LayoutParams(-1, -1));
        titleText = (TextView) contentView.findViewById(R.id.expand_item_title);
        iconView = (ImageView) contentView.findViewById(R.id.expand_item_icon_view);
        // The detail line is bound to the layout's sub-detail view, so setDetail writes there.
        detailText = (TextView) contentView.findViewById(R.id.expand_item_subDetailText);
        chevronView = (ImageView) contentView.findViewById(R.id.expand_chevron_view);
        arrowView = (ImageView) contentView.findViewById(R.id.expandable_item_toggle_view);
    }

    public void setTitleIcon(String title, int iconId) {
        // An id above 0 shows that icon, and 0 or a negative id hides it. The title must not be
        // null, and an empty title hides it.
        if (iconId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);

        } else {
            iconView.setVisibility(View.GONE);
        }
        if (title.equals("")) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

    }

    /**
     * The detail must not be null, and an empty string hides the line.
     */
    public void setDetail(String detail) {
        if (detail.equals("")) {
            detailText.setVisibility(View.GONE);
        } else {
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(detail);
        }

    }


}
