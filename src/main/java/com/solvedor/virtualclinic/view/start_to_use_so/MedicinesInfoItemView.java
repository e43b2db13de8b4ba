/*
 * One medication entry in an editable list, with a name row, a frequency row, a dosage field and
 * an optional photo that can stand in for the name. When a photo is set, the name row's detail
 * becomes emptyMarker so the row looks blank yet differs from a truly empty name. The photo's path
 * lives in medicineImage's tag. isFilled and getAllFilledData read the row details, that tag and
 * the dosage text. setImageByPath hands loading to ImageLoader with this view as the callback, and
 * the result comes back through onBitmapLoaded.
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ImageLoader;
import com.solvedor.virtualclinic.utils.OnBitmapLoadedListener;
import com.solvedor.virtualclinic.utils.InputScrollHelper;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

import java.util.ArrayList;
import java.util.List;

public class MedicinesInfoItemView extends YBBaseBigListItemView implements OnBitmapLoadedListener{
    /**
     * A run of line breaks put into the name detail when a photo takes the name's place. The
     * checks below compare against it to treat the name as absent while letting the photo count.
     */
    private String emptyMarker = "\n\n\n";
    //内容
    private EditText dosageEdit = null;//用量文本
    private ExpandItemView frequencyItem = null;//服用频率
    private ExpandItemView medicinesItem = null;//药品

    //待使用变量
    private Context context = null;
    private ImageView medicineImage = null;//药品图片
    private ImageView placeholderImage = null;//留空图片

    public MedicinesInfoItemView(Context context) {
        super(context);
        init(context);
    }

    public MedicinesInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        //初始化布局
        View subLayout = LayoutInflater.from(context).inflate(R.layout.layout_medicines_big_item, null);
        //搜索文件布局中的各按钮
        medicineImage = (ImageView)subLayout.findViewById(R.id.medicines_image);
        placeholderImage = (ImageView)subLayout.findViewById(R.id.no_image);
        // deleteButton is a field of YBBaseBigListItemView; this view only assigns it from its own
        // layout.
        deleteButton = (Button)subLayout.findViewById(R.id.del_button);
        medicinesItem = (ExpandItemView)subLayout.findViewById(R.id.medicines_item);
        medicinesItem.setTitleDetailIcon(context.getString(R.string.add_medicines_item_hint1), context.getString(R.string.add_medicines_item_hint2)
                , -1);
        medicinesItem.setOnClickListener(this);
        frequencyItem = (ExpandItemView)subLayout.findViewById(R.id.frequency_item);
        frequencyItem.setTitleDetailIcon(context.getString(R.string.add_medicines_item_hint3), context.getString(R.string.frequency_choice_hint)
                , -1);
        frequencyItem.setOnClickListener(this);
        //文本输入
        dosageEdit = (EditText)subLayout.findViewById(R.id.dosage_value);
        dosageEdit.addTextChangedListener(textWatcher);
        EditTextControlView editTextControlView = (EditTextControlView)subLayout.findViewById(R.id.dosage_value_clear);
        editTextControlView.bindEditText(dosageEdit, null);
        //添加布局
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(subLayout, params);
    }
    //////////////////////有用方法///////////////////////
    public void showPlaceholder(){
        // Also clears the tag to "", so isFilled and getAllFilledData treat the entry as having no
        // photo.
        placeholderImage.setVisibility(View.VISIBLE);
        setImageTag("");
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String fileName) {
        // setImage runs first in both cases. On a null bitmap it hides the image and blanks the
        // name detail, and the lines below bring back the placeholder and emptyMarker. Example:
        // setImageByPath("a.jpg") sets the tag to "a.jpg"; if the load returns null, the tag
        // stays, so isFilled can still return true once dosage and frequency are set.
        setImage(bitmap);
        if(bitmap == null){//为空时显示默认信息
            placeholderImage.setVisibility(View.VISIBLE);
            medicinesItem.setDetailText(emptyMarker);
            // The bitmap is null here, so this clears any earlier picture from the view.
            medicineImage.setImageBitmap(bitmap);
        }
    }

    ///////////////////////重写父类方法//////////////////////////
    @Override
    public boolean isFilled() {
        // An entry is filled when it has dosage, a chosen frequency, and a name detail that is not
        // the hint. It also needs either a real name (not failing StringUtils.isEmpty and not the marker) or a
        // non-empty image tag.
        if(dosageEdit.getText().toString().trim().equals("")){//无用量
            return false;
        }else{
            if(frequencyItem.getDetailValue().equals(context.getString(R.string.frequency_choice_hint))){//无用法
                return false;
            }else{
                if(medicinesItem.getDetailValue().equals(context.getString(R.string.add_medicines_item_hint2))){//未填写名称
                    return false;
                }else{//判断是否添加了图片
                    if(!StringUtils.isEmpty(medicinesItem.getDetailValue()) && !medicinesItem.getDetailValue().equals(emptyMarker)){//图片空title不空 可用
                        return true;
                    }else{//图片空title空,看是否选了图片
                        // Reached when the name detail is empty or emptyMarker. The tag, not the
                        // visible bitmap, decides, so a recorded path whose load failed still
                        // counts.
                        if(medicineImage.getTag() == null || medicineImage.getTag().toString().equals("")){//未填名称，未放图片
                            return false;
                        }
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public List<String> getAllFilledData() {
        // Always four strings, in the order name, image path, frequency, dosage, with "" for each
        // missing part. Both the name hint and emptyMarker count as no name.
        List<String>dataList = new ArrayList<String>();
        if(medicinesItem.getDetailValue().equals(context.getString(R.string.add_medicines_item_hint2))
                || medicinesItem.getDetailValue().equals(emptyMarker)){//无名称
            dataList.add("");
        }else{//打上了名称
            dataList.add(medicinesItem.getDetailValue());
        }
        if(medicineImage.getTag() == null || StringUtils.isEmpty(medicineImage.getTag().toString())){//无图片
            dataList.add("");
        }else{//有图片
            dataList.add(medicineImage.getTag().toString());
        }
        if(frequencyItem.getDetailValue().equals(context.getString(R.string.frequency_choice_hint))){//无频率
            dataList.add("");
        }else{
            dataList.add(frequencyItem.getDetailValue());
        }
        dataList.add(dosageEdit.getText().toString().trim());
        return dataList;
    }

    public String getFrequency(){
        return frequencyItem.getDetailValue();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.medicines_item){
            // The view's own tag has to hold its list index as a decimal string, or
            // Integer.valueOf throws. Any click not from the name row, the frequency row included,
            // is reported as "frequency".
            mainClickListener.clickListListener("medicines", Integer.valueOf(getTag().toString()), null);
        }else{
            mainClickListener.clickListListener("frequency", Integer.valueOf(getTag().toString()), null);
        }
    }

    ////////////////////////零散函数////////////////////////////
    public void setDosage(String dosage){
        dosageEdit.setText(dosage);
    }

    public void setFrequency(String frequency){
        frequencyItem.setDetailText(frequency);
    }

    /**
     * A non-null bitmap shows the image and sets the name detail to emptyMarker. Null hides the
     * image and clears the name detail to "", which isFilled then reads as no name unless the tag
     * holds a path. The placeholder is hidden either way.
     */
    public void setImage(Bitmap bitmap){
        placeholderImage.setVisibility(View.GONE);
        if(bitmap != null){
            medicineImage.setVisibility(VISIBLE);
            medicineImage.setImageBitmap(bitmap);
            medicinesItem.setDetailText(emptyMarker);
        }else{
            medicineImage.setVisibility(GONE);
            medicinesItem.setDetailText("");
        }
    }

    public void setImageByPath(String uploadImagePath){
        medicinesItem.setDetailText(emptyMarker);
        // The tag is set before loading starts, so the path is recorded even if the load fails.
        // The loader is asked under a key prefixed with "thumb_".
        setImageTag(uploadImagePath);
        ImageLoader.getInstance().loadBitmap(context, "thumb_" + uploadImagePath, uploadImagePath, this);
    }

    /**
     * The tag is the only record of the photo's path, and getAllFilledData returns it as the
     * second value.
     */
    public void setImageTag(String tag) {
        medicineImage.setTag(tag);
    }

    /**
     * Passing emptyMarker or the name hint here makes getAllFilledData report no name.
     */
    public void setMedicines(String medicines){
        medicinesItem.setDetailText(medicines);
    }

    @Override
    public void setScrollerView(YBLazyScrollerView scrollerView) {
        InputScrollHelper inputScrollHelper = new InputScrollHelper();
        inputScrollHelper.bind(context, scrollerView, dosageEdit);
    }
}
