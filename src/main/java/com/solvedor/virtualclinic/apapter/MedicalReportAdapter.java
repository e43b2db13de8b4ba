/*
 * Lists medical report entries, each showing a title, the number of attached images and a remove
 * button. The title comes from a key-to-value table fetched once in the constructor through
 * SecondOpinionApi for the medical report item type. When the report's type has no value there,
 * the report's own input text is shown instead. Remove taps are passed by
 * RemoveReportItemClickListener to the ButtonClickListener given to the constructor, and this
 * adapter removes nothing itself.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.so_use_data.MedicalReportBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.Constants;

import java.util.List;

public class MedicalReportAdapter extends BaseAdapter {
	
	private List<MedicalReportBean> reports = null;

	private MedicalReportViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Fetched once in the constructor and reused for every row.
	 */
	private ChooseItemsSourceBean valueSource = null;

	ButtonClickListener clickListener = null;

	public MedicalReportAdapter(Context c, ButtonClickListener clickListener, List<MedicalReportBean> reports) {
		this.context = c;
		
		this.reports = reports;
		this.clickListener = clickListener;
		this.inflater = LayoutInflater.from(context);

		SecondOpinionApi api = new SecondOpinionApi(context);
		valueSource = api.getChooseItem(Constants.CHOOSE_ITEM_LIST_TYPE.MEDICAL_REPORT.toString());
	}
	
	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.report_list_item, null);

			holder = new MedicalReportViewHolder(this);
			holder.container = convertView.findViewById(R.id.item_container);
			holder.titleText = (TextView) convertView.findViewById(R.id.report_title);
			holder.countText = (TextView) convertView.findViewById(R.id.subtitle);
			holder.removeButton = convertView.findViewById(R.id.remove_button);
			
			convertView.setTag(holder);
		} else {
			holder = (MedicalReportViewHolder) convertView.getTag();
		}

		MedicalReportBean report = reports.get(position);

		// Holds the display value looked up by the report's type; a null or empty result falls
		// back to the input text.
		String key = valueSource.getValueByKey(report.getType());
		
		if(!StringUtils.isEmpty(key)) {
			holder.titleText.setText(key);
		} else {
			holder.titleText.setText(report.getInput());
		}
		
		// A null image list counts as zero; e.g. three images show "( 3" followed by the pieces
		// string and " )".
		if (report.getImages() == null) {
			holder.countText.setText("( 0" + context.getString(R.string.pieces ) + " )");
		} else {
			holder.countText.setText("( " + report.getImages().size() + context.getString(R.string.pieces ) + " )");
		}
		
		// A new listener per bind captures this row's position and report, so a recycled row never
		// removes the report it showed before.
		holder.removeButton.setOnClickListener(new RemoveReportItemClickListener(this, position, report));
		
		return convertView;
	}
	
}
