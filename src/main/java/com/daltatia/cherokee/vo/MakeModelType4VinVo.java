/*
 * Holds the make, model, series, type and technical details of one decoded vehicle as strings,
 * readable only through getters; being Serializable, it can be written out whole.
 */
package com.daltatia.cherokee.vo;

import java.io.Serializable;

/**
 * One vehicle that a VIN decodes to; ids are numeric strings.
 */
public class MakeModelType4VinVo implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String makeId;
	private String makeName;
	private String modelId;
	private String modelName;
	private String series;
	private String typeId;
	private String typeName;
	private String emissionStandard;
	private String transmission;
	private String engineCapacity;

	/**
	 * A decoded VIN is valid when it names a make.
	 */
	public boolean isValid() {
		// Trimming first makes a blank id count as no make; only makeId is checked, so a result
		// without a model still passes.
		return makeId != null && makeId.trim().length() > 0;
	}

	public String getMakeId() {
		return makeId;
	}

	public String getMakeName() {
		return makeName;
	}

	public String getModelId() {
		return modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public String getSeries() {
		return series;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getEmissionStandard() {
		return emissionStandard;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getEngineCapacity() {
		return engineCapacity;
	}
}
