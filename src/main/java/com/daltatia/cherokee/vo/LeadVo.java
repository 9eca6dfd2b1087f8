/*
 * Read-only holder for a lead: every field is private, with getters but no setters or constructor,
 * so values can only be filled in by reflection, such as reflective deserialization. Next to the
 * numeric type and source it keeps their display names, and it can carry the linked offer both as
 * an id and as a nested OfferVo.
 */
package com.daltatia.cherokee.vo;

/**
 * A customer lead. type and source are spinner indexes; sex is the index of the sex radio.
 */
public class LeadVo {

	private String leadsId;
	private String offerId;
	private OfferVo offerVo;
	private String customerName;
	private String phone;
	private String sex;
	private Integer type;
	private String typeName;
	private Integer source;
	private String sourceName;
	private String appointmentDate;
	private String assignedUserName;

	public String getLeadsId() {
		return leadsId;
	}

	public String getOfferId() {
		return offerId;
	}

	public OfferVo getOfferVo() {
		return offerVo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public Integer getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public Integer getSource() {
		return source;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getAppointmentDate() {
		return appointmentDate;
	}

	public String getAssignedUserName() {
		return assignedUserName;
	}
}
