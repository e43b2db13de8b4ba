package com.solvedor.virtualclinic.fragment;

import android.os.AsyncTask;

/**
 * Marks all messages read in the background. The result string is not used after it arrives.
 */
class MessageStatusTask extends AsyncTask<String, Void, String> {
	
	final MessageFragment owner;
	
	MessageStatusTask( final MessageFragment fragment )
	{
		super();
		owner = fragment;
	}

	protected String markAllReadInBackground(String... params) {
		return owner.messageManager.markAllRead();
	}

	/**
	 * Only the base onPostExecute runs; nothing is updated from the result.
	 */
	protected void showStatus(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return markAllReadInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showStatus(result);
	}
}
