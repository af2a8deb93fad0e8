/*
 * Click handler for the dialog's positive button: runs the builder's positive callback when one is
 * set, then dismisses.
 */
package com.normerex.sdk.view;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	
	final MessageDialog dialog;
	
	PositiveClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		if (dialog.builder.positiveListener != null) {
			dialog.builder.positiveListener.onClick();
		}
		dialog.dismiss();
	}
	
}
