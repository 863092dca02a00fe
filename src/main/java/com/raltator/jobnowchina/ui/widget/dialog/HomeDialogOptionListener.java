/*
 * Callbacks that the map dialogs use to report loading state, chosen actions, dismissal and
 * results to their host.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

public interface HomeDialogOptionListener {

	public void showLoading();
	public void hidenLoading();

	public void onOption(String action, String... strs);

	public void ondismiss();

	public void onPostResponse(boolean b, String throwable, String tag, Object response);
	
}
