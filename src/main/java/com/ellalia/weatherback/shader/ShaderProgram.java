/*
 * Wraps one GL program handle created by DebugLog.createProgram from vertex and fragment source;
 * isValid treats -1 as no program, use throws instead of binding such a handle, and release
 * deletes it.
 */
package com.ellalia.weatherback.shader;

import android.opengl.GLES20;

import com.ellalia.weatherback.render.DebugLog;

public class ShaderProgram {
	private int programId = -1;

	public ShaderProgram(String vertexSource, String fragmentSource) {
		programId = DebugLog.createProgram(vertexSource, fragmentSource);
	}

	public void release() {
		GLES20.glDeleteProgram(programId);
	}

	public int getProgramId() {
		return programId;
	}

	public boolean isValid() {
		return programId != -1;
	}

	public void use() {
		if (!isValid()) {
			throw new RuntimeException("Can't use program with invalid ID");
		}

		GLES20.glUseProgram(programId);
	}
}
