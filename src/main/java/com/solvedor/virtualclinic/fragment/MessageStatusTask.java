package com.solvedor.virtualclinic.fragment;

import android.os.AsyncTask;

/**
 * Fetches the message status in the background. The status string is not used after it arrives.
 */
class MessageStatusTask extends AsyncTask<String, Void, String> {
	
	final MessageFragment owner;
	
	MessageStatusTask( final MessageFragment fragment )
	{
		super();
		owner = fragment;
	}

	protected String loadStatus(String... params) {
		return owner.messageManager.fetchMessageStatus();
	}

	/**
	 * Only the base onPostExecute runs; nothing is updated from the result.
	 */
	protected void showStatus(String result) {
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return loadStatus(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showStatus(result);
	}
}
