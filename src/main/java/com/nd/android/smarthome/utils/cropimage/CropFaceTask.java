/*
 * Runs after face detection to add one highlight per detected face, or a default highlight when
 * none were found, then redraws the view. A lone highlight becomes the focused crop, and several
 * faces turn on face picking and show a hint toast.
 */
package com.nd.android.smarthome.utils.cropimage;

import android.widget.Toast;

/**
 * 人脸识别任务
 */
final class CropFaceTask implements Runnable {
	private FaceCropState state;

	CropFaceTask(FaceCropState state) {
		this.state = state;
	}

	@Override
	public final void run() {
		this.state.activity.pickingFace = this.state.faceCount > 1;
		if (this.state.faceCount > 0) {
			for (int i = 0; i < this.state.faceCount; i++) {
				state.addFaceHighlight(this.state.faces[i]);
			}
		} else {
			state.addDefaultHighlight();
		}
		state.activity.imageView.invalidate();
		if (state.activity.imageView.highlights.size() == 1) {
			state.activity.crop = (CropHighlight) state.activity.imageView.highlights.get(0);
			state.activity.crop.focused = true;
		}
		if (this.state.faceCount > 1) {
			Toast.makeText(state.activity, "Multi face crop help", Toast.LENGTH_SHORT).show();
		}
	}
}
