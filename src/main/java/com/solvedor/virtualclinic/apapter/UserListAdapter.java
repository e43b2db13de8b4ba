/*
 * Lists users, each labelled by name (or by mobile number when the name is empty) plus a relation
 * label taken from resource arrays. In mode 0 each row shows its action bar and a selected icon at
 * selectedPosition, and an edit action only for users not in selectedUsers; other modes show an
 * optional arrow instead. Users are matched by name alone through isSameUser, which drives both
 * the selected position and the linked check. Edit and delete taps reach the package-visible
 * listener through EditClickListener and DeleteClickListener.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
	
	private ArrayList<UserBean> userList = null;
	/**
	 * Users counted as already linked; rows that match one by name get another colour and no edit
	 * action. May be null, in which case no row is linked.
	 */
	private ArrayList<UserBean> selectedUsers = null;
	private UserBean selectedUser = null;
	
	private UserViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	
	// 0 shows the selection list with edit actions, anything else a plain list
	private int mode = -1;
	/**
	 * Index into userList of the selected user, or -1; it is computed by name match and can be
	 * overridden with setSelectedPosition.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Only used outside mode 0, where it decides whether the arrow icon shows.
	 */
	private boolean showActions = true; 
	
	/**
	 * Package-visible so that the edit and delete click listeners can read it when tapped; while
	 * it is null their taps do nothing.
	 */
	ButtonClickListener listener = null;
	
	private String[] relations = null;
	
    public UserListAdapter(Context c, ButtonClickListener btnListener,
    		ArrayList<UserBean> userList, ArrayList<UserBean> selectedUsers, UserBean selectedUser, int mode) {
        context = c;
        inflater = LayoutInflater.from(context);
        this.userList = userList;
        this.listener = btnListener;
        this.selectedUsers = selectedUsers;
        this.selectedUser = selectedUser;
        this.mode = mode;
        relations = context.getResources().getStringArray(R.array.sys_user_relation);
        
        // Without a selected user or a list, selectedPosition keeps its initial -1.
        if(this.selectedUser != null && this.userList != null) {
        	updateSelectedPosition();
        }
    }
    
    /**
     * True only when both users are non-null, both pass the StringUtils.isEmpty check on their names, and the
     * names are equal.
     */
    private boolean isSameUser(UserBean u1, UserBean u2) {
    	if(u1 != null && !StringUtils.isEmpty(u1.getName())) {
	    	if(u2 != null && !StringUtils.isEmpty(u2.getName())) {
	    		return u1.getName().equals(u2.getName());
	    	}
    	}
    	
    	return false;
    }
    
    /**
     * The loop does not stop at the first match, so the last matching index wins. If nothing
     * matches, selectedPosition is -1.
     */
    private void updateSelectedPosition() {
    	selectedPosition = -1;
    	for(int i = 0; i < userList.size(); i ++) {
    		UserBean user = userList.get(i);
    		if(isSameUser(user, selectedUser)) {
    			selectedPosition = i;
    		}
    	}
    }
     
    /**
     * Recomputes the selection after userList has changed; with no selected user, the current
     * position, possibly set by hand, is kept.
     */
    public void refreshSelection() {
    	if(this.selectedUser != null) {
    		updateSelectedPosition();
    	}
    }
    
    public void setShowActions(boolean showActions) {
    	this.showActions = showActions;
    }
    
    /**
     * A row is linked when any selected user has the same non-empty name; a row without a name is
     * never linked, and a position outside userList throws.
     */
    public boolean isLinked(int posotion) {
    	if(selectedUsers != null) {
	    	for(int i = 0; i < selectedUsers.size(); i ++) {
	    		if(isSameUser(selectedUsers.get(i), userList.get(posotion))) {
	    			return true;
	    		}
	    	}
    	}
    	
    	return false;
    }
    
    public int getSelectedPosition() {
    	return selectedPosition;
    }
    
    /**
     * Stored without a range check; updateSelectedPosition, through refreshSelection, overwrites
     * it.
     */
    public void setSelectedPosition(int selectedPosition) {
    	this.selectedPosition = selectedPosition;
    }
    
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int i) {
		return userList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UserBean user = userList.get(position);
		if(view == null) {
			view = inflater.inflate(R.layout.user_list_item, null);
			
			holder = new UserViewHolder();
			holder.nameText = (TextView)view.findViewById(R.id.text_user_name);
			holder.deleteText = (TextView)view.findViewById(R.id.text_user_delete);
			holder.editButton = (ImageButton)view.findViewById(R.id.img_btn_user_edit);
			holder.selectedIcon = (ImageView)view.findViewById(R.id.img_selected_icon); 
			holder.arrowIcon = (ImageView)view.findViewById(R.id.img_sub_icon);
			holder.actionBar = (View)view.findViewById(R.id.linear_user_actions);
			holder.divider = (View)view.findViewById(R.id.img_div);
			view.setTag(holder);
		} else {
			holder = (UserViewHolder)view.getTag();
		}
		
		String[] relationValues = context.getResources().getStringArray(R.array.sys_user_relation_value);
		String[] relations = context.getResources().getStringArray(R.array.sys_user_relation);
		// CommonUtils.findKeyByValue uses the value and label arrays to turn the stored relation
		// into the text shown after the name.
		String relation = CommonUtils.findKeyByValue(relations, relationValues, user.getRelation());
		// A user without a name falls back to the mobile number, giving "<mobile> - <relation>".
		if(!StringUtils.isEmpty(user.getName())) {
			holder.nameText.setText(user.getName() + " - " + relation);
		} else {
			holder.nameText.setText(user.getMobile() + " - " + relation);
		}
		
		if(mode == 0) {
			view.setBackgroundColor(Color.WHITE);
			holder.actionBar.setVisibility(LinearLayout.VISIBLE);
			holder.arrowIcon.setVisibility(ImageView.GONE);
			
			// Linked users are drawn in another colour and their edit button loses its listener,
			// which also clears one left over on a recycled row.
			if(isLinked(position)) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.text_promo));
				holder.editButton.setOnClickListener(null);
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.text_linked));
				holder.editButton.setOnClickListener(new EditClickListener(this, position, user));
			}
			
			// Only the row at selectedPosition shows the selected icon; when the position is -1,
			// no row does.
			if(position == selectedPosition) {
				holder.selectedIcon.setVisibility(ImageView.VISIBLE);
			} else{
				holder.selectedIcon.setVisibility(ImageView.GONE);
			}
		} else {
			holder.actionBar.setVisibility(LinearLayout.GONE);
			if(showActions) {
				holder.arrowIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.arrowIcon.setVisibility(ImageView.GONE);
			}
			
			view.setBackgroundResource(R.drawable.item_order);
		}
		
		// A delete listener is attached on every row, whatever the mode.
		holder.deleteText.setOnClickListener(new DeleteClickListener(this, position, user));
		return view;
	}
}
