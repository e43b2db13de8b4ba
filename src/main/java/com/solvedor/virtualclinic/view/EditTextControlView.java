package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

/**
 * Provides a clear icon for an EditText that lives elsewhere. The view inflates a layout holding a
 * hidden clear icon, and bindEditText attaches a text watcher to the given field and stores a
 * callback. Tapping the icon empties the field and reports the field's tag followed by "disable"
 * to the callback. Until bindEditText is called, a tap does nothing.
 */
public class EditTextControlView extends LinearLayout  implements android.view.View.OnClickListener{
    ImageView clearButton = null;
    EditText editText = null;
    ButtonClickListener listener = null;

    public EditTextControlView (Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }
    public EditTextControlView (Context context){
        super(context);
        initView(context);
    }

    private void initView(Context contexts){
        LayoutInflater inflater = LayoutInflater.from(contexts);
        View contentView = inflater.inflate(R.layout.editext_control_view,null);
        addView(contentView,new LinearLayout.LayoutParams(-1,-1));
        clearButton = (ImageView) contentView.findViewById(R.id.ecv_clear_button);
        clearButton.setOnClickListener(this);
        // The icon starts hidden until something makes it visible.
        clearButton.setVisibility(View.GONE);
    }
    /**
     * This field initializer runs before the constructor body, so the watcher already exists when
     * bindEditText attaches it.
     */
    TextWatcher textWatcher =  new EditTextWatcher(this);

    public void bindEditText(EditText view ,ButtonClickListener l){
        editText = view;
        listener = l;
        editText.addTextChangedListener(textWatcher);
    }


    @Override
    public void onClick(View v) {
        if(editText != null){
            editText.setText("");
        }

        if(listener != null){
            // A tag of "phone" produces "phonedisable". A null tag produces "nulldisable", because
            // Java string concatenation turns null into the text "null".
            listener.clickButtonListener(editText.getTag() +"disable");
        }

    }
}
