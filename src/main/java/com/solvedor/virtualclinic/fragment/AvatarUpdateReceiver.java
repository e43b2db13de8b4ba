/*
 * Reloads the user avatar for the owning MeFragment when an "update_avatar" broadcast arrives; any
 * other action is ignored.
 */
package com.solvedor.virtualclinic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvedor.virtualclinic.utils.ImageLoader;

class AvatarUpdateReceiver extends BroadcastReceiver {
	
	final MeFragment owner;
	
	AvatarUpdateReceiver( final MeFragment fragment )
	{
		super();
		owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("update_avatar")) {
			// The fixed file name is appended to the session's image cache path, and that one
			// string is passed to loadBitmap twice, together with the owning fragment.
			String avatarUrl = owner.sessionManager.getImageCachePath() 
					+ "user_avatar.png"; 
			ImageLoader.getInstance().loadBitmap(owner.getActivity(),
					avatarUrl, avatarUrl, owner);
		}
	}

}
