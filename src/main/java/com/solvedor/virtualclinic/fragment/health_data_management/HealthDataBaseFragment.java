/*
 * Base class for the health data pages. It holds the profile being shown, the editable flag and a
 * map of pending field changes, and tracks whether the page has unsaved changes. Subclasses launch
 * the single-choice and multi-choice activities through the helpers here. When they mark
 * themselves dirty, the change is reported with the tag "data_changed" to the one static
 * changeListener shared by every instance.
 */
package com.solvedor.virtualclinic.fragment.health_data_management;

import android.content.Intent;

import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.ChooseMultiItemsActivity;
import com.solvedor.virtualclinic.entity.MultiChooseContentObject;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.BaseFragment;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

import java.util.HashMap;

public class HealthDataBaseFragment extends BaseFragment {
	
	protected HealthProfileBean profile = null;
	protected UseSOBean useSoData = null;
	/**
	 * Keyed by field name; subclasses fill it as the user picks values, and
	 * HealthDataBasicInfoFragment applies it to the profile in collectProfile.
	 */
	protected HashMap<String, Object> pendingChanges =
			new HashMap<String, Object>();
	
	protected boolean editable = false;
	
	private boolean dirty = false;
	
	protected void startMultiChoose(MultiChooseContentObject obj, int requestCode) {
		Intent i = new Intent(getActivity(), ChooseMultiItemsActivity.class);
		i.putExtra("multi_choose_content_obj", obj);
		// Request code 9 sends category_type 3; every other code sends 2.
		if (requestCode == 9) {
			i.putExtra("category_type", 3);
		} else {
			i.putExtra("category_type", 2);
		}
		startActivityForResult(i, requestCode);
	}
	
	protected void startChooseItem(String title, String[] titles, String[] images, int requestCode, String defaultSelected) {
		Intent i = new Intent(getActivity(), ChooseItemActivity.class);
		i.putExtra("title", title);
		i.putExtra("titles", titles);
		i.putExtra("descriptions", images);
		// defaultSelected must not be null, since isEmpty is called on it; both branches pass the
		// same string.
		if (defaultSelected.isEmpty()) {
			i.putExtra("default_selected", "");
		} else {
			i.putExtra("default_selected", defaultSelected);
		}
		startActivityForResult(i, requestCode);
	}
	
	public void setProfile(HealthProfileBean profile, boolean editable) {
		// A null profile keeps the previous one, while editable is still updated and the dirty
		// flag is cleared.
		if (profile != null) {
			this.profile = profile;
		}
		this.editable = editable;
		dirty = false;
	}
	
	/**
	 * Being static, one listener serves every health data fragment, and setting it replaces the
	 * previous one.
	 */
	static public ButtonClickListener changeListener = null;
	public void notifyDataChanged() {
		if (changeListener != null) {
			changeListener.clickButtonListener("data_changed");
		}
	}
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		// Only setting the flag to true notifies; clearing it is silent.
		if (this.dirty) {
			notifyDataChanged();
		}
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * The base class always reports complete; HealthDataBasicInfoFragment overrides this with its
	 * field checks.
	 */
	public boolean isComplete() {
		return true;
	}

}
