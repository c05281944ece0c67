// Stand-in for the Wacom STU signature-pad SDK (com.WacomGSS.STU): the pad's identity.
package com.WacomGSS.STU.Protocol;

public class Information {

	private final String modelName;

	public Information(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() { return modelName; }
}
