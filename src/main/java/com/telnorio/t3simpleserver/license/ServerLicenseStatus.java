/*
 * Holds the licence outcome and the live engine count under one lock, so answers from the licence
 * server and engine threads see consistent values. setStatus turns the licence server's answer
 * into VALID or INVALID and reads the engine limit. checkEngineInstance is asked before an engine
 * starts, and setCurrentInstanceCount has to be called separately to count starts and stops.
 */
package com.telnorio.t3simpleserver.license;

import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;

import java.util.Map;

/**
 * The server's licence state: unchecked until the licence server answers, then valid or invalid.
 * A valid licence may limit the number of live engine instances ({@code engineInstances} in the answer's map data).
 */
public class ServerLicenseStatus {
	public enum ValidateState { UNCHECKED, VALID, INVALID }

	private ValidateState validateState = ValidateState.UNCHECKED;
	private String errorMessage;
	/**
	 * A negative value means no limit; checkEngineInstance only compares the count when this is
	 * zero or more.
	 */
	private int maxInstanceCount = -1;
	private int currentInstanceCount;

	public synchronized boolean isLicenseChecked() {
		return validateState != ValidateState.UNCHECKED;
	}

	public synchronized boolean isInvalid() {
		return validateState == ValidateState.INVALID;
	}

	public synchronized void setValidateState(ValidateState validateState) {
		this.validateState = validateState;
	}

	public synchronized String getErrorMessage() {
		return errorMessage;
	}

	public synchronized void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** Takes the licence server's answer message: a successful body makes the licence valid, any other invalid. */
	public synchronized void setStatus(Map<String, Object> answer) {
		Object contents = MessageOperator.getContents(answer);
		if (ServiceResultContentOperator.isStandardServiceSuccess(contents)) {
			validateState = ValidateState.VALID;
			errorMessage = null;
			Object max = ServiceResultContentOperator.hasMap(contents)
					? ((Map<?, ?>) ((Map<?, ?>) contents).get(ServiceResultContentOperator.MAP_DATA)).get("engineInstances") : null;
			// A missing or non-numeric engineInstances falls back to -1, no limit; a number such
			// as 2.0 becomes 2.
			maxInstanceCount = max instanceof Number ? ((Number) max).intValue() : -1;
			return;
		}
		validateState = ValidateState.INVALID;
		Object info = contents instanceof Map ? ((Map<?, ?>) contents).get(ServiceResultContentOperator.INFO) : null;
		Object message = info instanceof Map ? ((Map<?, ?>) info).get(ServiceResultContentOperator.RESULT_MESSAGE) : null;
		// Without a result message in the info block a default refusal text is kept.
		errorMessage = message != null ? message.toString() : "The licence server refused the licence";
	}

	/** Whether one more engine may be started under the licence. */
	public synchronized boolean checkEngineInstance() {
		if (validateState != ValidateState.VALID) {
			// A message left by a refused licence is kept; the default only fills an empty one.
			if (errorMessage == null) errorMessage = "The licence is not validated";
			return false;
		}
		// With a limit of 2 and 2 engines counted this returns false; the check itself never
		// changes the count.
		if (maxInstanceCount >= 0 && currentInstanceCount >= maxInstanceCount) {
			errorMessage = "The licence allows no more engine instances";
			return false;
		}
		return true;
	}

	/** Counts an engine started (true) or stopped (false). */
	public synchronized void setCurrentInstanceCount(boolean started) {
		// Clamped at zero, so an extra stop cannot make the count negative.
		currentInstanceCount = Math.max(0, currentInstanceCount + (started ? 1 : -1));
	}
}
