package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;

/**
 * A settings-style row that can show a title, detail, icon, subtitle, hint, action button,
 * chevron, toggle arrow and divider, inflated from one of two layouts. readAttributes reads the
 * compact flag before initView, because initView picks the layout; the context-only constructor
 * skips the read and always uses the full layout. Compact mode looks up only the title, detail,
 * chevron, arrow and divider, so setters for the subtitle, action button, hint or sub-detail need
 * the full layout. Most text setters hide their view when given an empty string and show it
 * otherwise.
 */
public class ExpandItemView extends LinearLayout {
    private TextView titleText=null,subTitleText=null,detailText=null,subDetailText=null,hintText=null;
    private ImageView iconView=null,arrowView=null,chevronView=null;
    private Button actionButton=null;
    protected View contentView=null;
    protected Context context=null;
    private View dividerView=null;
    private boolean compactMode=false;
    private boolean required=false;
    public ExpandItemView(Context context){
        super(context);
        initView(context);
    }
    public ExpandItemView(Context context,AttributeSet attrs){
        super(context,attrs);
        readAttributes(context,attrs);
        initView(context);
    }
    private void readAttributes(Context context,AttributeSet attrs){
        // Index 0 of the expand_view_mode styleable is the compact flag, defaulting to false. The
        // TypedArray is recycled right after reading.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.expand_view_mode);
        compactMode=a.getBoolean(0,false);
        a.recycle();
    }
    private void initView(Context con){
        context=con;
        LayoutInflater inflater = LayoutInflater.from(context);
        if(compactMode){
            contentView=inflater.inflate(R.layout.expandable_item_compact_view, null);
        }else{
            contentView=inflater.inflate(R.layout.expandable_item_view, null);
            subTitleText=(TextView)contentView.findViewById(R.id.expand_item_subTitle);
            actionButton=(Button)contentView.findViewById(R.id.expand_action_button);
            hintText=(TextView)contentView.findViewById(R.id.expand_hint_view);
            iconView=(ImageView)contentView.findViewById(R.id.expand_item_icon_view);
            subDetailText=(TextView)contentView.findViewById(R.id.expand_item_subDetailText);
        }
        // The inflated layout is attached first, and every later lookup searches inside it.
        addView(contentView, new LayoutParams(-1, -1));
        titleText=(TextView)contentView.findViewById(R.id.expand_item_title);
        detailText=(TextView)contentView.findViewById(R.id.expand_item_detailText);
        chevronView=(ImageView) contentView.findViewById(R.id.expand_chevron_view);
        arrowView=(ImageView) contentView.findViewById(R.id.expandable_item_toggle_view);
        dividerView=contentView.findViewById(R.id.divider);
        // The chevron starts hidden.
        setChevronVisible(false);
    }
    public void setTitleDetailIcon(String title,String detail,int iconId){
        // iconView is null in compact mode, so the icon is skipped there. An id above 0 shows that
        // resource, and 0 or a negative id hides the icon.
        if(iconView!=null){
            if(iconId>0){
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconId);

            }else{
                iconView.setVisibility(View.GONE);
            }
        }
        // Detail and title must not be null, since equals is called on them. The detail is shown
        // as plain text, while the title is parsed as HTML so markup such as setTitleAndHint's red
        // asterisk renders.
        if(detail.equals("")){
            detailText.setVisibility(View.GONE);
        }else{
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(detail);
        }
        if(title.equals("")){
            titleText.setVisibility(View.GONE);
        }else{
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(Html.fromHtml(title));
        }
    }

    /**
     * A required row gets a red "*" before its title; the hint is shown as the detail.
     */
    public void setTitleAndHint(String title,String hint,int iconId){
        // A required title "Name" becomes "<font color='red'>*</font>Name". setRequired must be
        // called before this method, because changing the flag does not re-render.
        setTitleDetailIcon(required?"<font color='red'>*</font>"+title:title,hint,iconId);
    }

    public void setRequired(boolean isRequired){
        required=isRequired;
    }

    public void setDividerHidden(boolean hidden){
        dividerView.setVisibility(hidden?View.GONE:View.VISIBLE);
    }

    public void setSubTitle(String title){
        if(title.equals("")){
            subTitleText.setVisibility(View.GONE);
        }else{
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(title);
        }

    }
    public void setDetailText(String detail){
        // Unlike setTitleDetailIcon, a null or empty detail leaves the current text and visibility
        // unchanged. Non-empty text always switches the colour to a7.
        if(detail!=null){
            if(!detail.equals("")){
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(detail);
                detailText.setTextColor(context.getResources().getColor(R.color.a7));
            }

        }
    }
    public void setActionButton(String title,int normalcolor,OnClickListener listener){
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(title);
        // normalcolor is used as a drawable resource id. A value above 0 sets that background with
        // white text; otherwise the layout's styling stays.
        if(normalcolor>0){
            actionButton.setBackgroundResource(normalcolor);
            actionButton.setTextColor(context.getResources().getColor(R.color.white));


        }
        actionButton.setOnClickListener(listener);
        // The detail and sub-detail are hidden so that the button takes their place in the row.
        detailText.setVisibility(View.GONE);
        subDetailText.setVisibility(View.GONE);

    }
    public void setTitleTextColor(int color){
        titleText.setTextColor(color);
    }

    public void setDetailTextColor(int color){
        detailText.setTextColor(color);
    }
    public void setSubDetailTextColor(int color){
        subDetailText.setTextColor(color);
    }

    public void setDetailTextSize(int size){
        detailText.setTextSize(size);
    }
    public void setSubDetailTextSize(int size){
        subDetailText.setTextSize(size);
    }
    public void setSubTitleSize(int size){
        subTitleText.setTextSize(size);
    }
    public void setSubDetail(String detail){
        if(detail.equals("")){
            subDetailText.setVisibility(View.GONE);
        }else{
            subDetailText.setVisibility(View.VISIBLE);
            subDetailText.setText(detail);
        }

    }

    public void setChevronVisible(boolean isShow){
        if(isShow)
            chevronView.setVisibility(View.VISIBLE);
        else
            chevronView.setVisibility(View.GONE);

    }

    public void setHintVisible(boolean isShow){
        if(isShow)
            hintText.setVisibility(View.VISIBLE);
        else
            hintText.setVisibility(View.GONE);
    }
    /**
     * Returns the content view's enabled state, which setArrowVisible sets together with the arrow
     * drawable.
     */
    public boolean getArrowVisibe(){
        return contentView.isEnabled();
    }

    public String getDetailValue(){
        return detailText.getText().toString();
    }
    /**
     * Shows bt_back2 as the arrow or clears it, and enables or disables the content view to match,
     * which is what getArrowVisibe reads back.
     */
    public void setArrowVisible(boolean select){
        if(select){
            arrowView.setBackgroundResource(R.drawable.bt_back2);
        }else{
            arrowView.setBackgroundDrawable(null);
        }
        contentView.setEnabled(select);

    }
    /**
     * The divider gets the same colour as the row, so it blends in.
     */
    @Override
    public void setBackgroundColor(int color){
        super.setBackgroundColor(color);
        dividerView.setBackgroundColor(color);
    }
}
