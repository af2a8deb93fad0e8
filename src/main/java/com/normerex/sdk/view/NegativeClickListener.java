/*
 * Click handler for the dialog's negative button: runs the builder's negative callback when one is
 * set, then dismisses.
 */
package com.normerex.sdk.view;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	
	final MessageDialog dialog;
	
	NegativeClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (dialog.builder.negativeListener != null) {
			dialog.builder.negativeListener.onClick();
		}
		dialog.dismiss();
	}
	
}
