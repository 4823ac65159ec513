/*
 * Contract for a component that supplies a View, validates a map of service parameters and takes
 * an SLMode update.
 */
package com.oblalor.android.jujiabibei.listener;

import android.view.View;

import com.oblalor.android.jujiabibei.model.SLMode;

import java.util.Map;

public interface SLModeListener {
	View getView();

	Object validate(Map<String, String> params4Service);

	void update(SLMode mode);
}
