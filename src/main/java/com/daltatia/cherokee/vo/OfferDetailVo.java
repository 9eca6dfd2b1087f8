/*
 * Holds the full record of one vehicle offer: status, make, model and type ids with their display
 * names, registration and ownership history, paperwork and accessory codes, pricing, warranty,
 * deal and customer data, and image and site lists. Its accessors only read or assign a field;
 * none validates, converts, copies or derives anything, so any mix of values, all null included,
 * is accepted. Fields that come in id and name, or raw and view, forms are set separately, and
 * nothing keeps them in step. It implements Serializable, and OfferDetailWrapperVo carries one
 * instance together with the ResultVo fields.
 */
package com.daltatia.cherokee.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Equality is Object identity, because neither equals nor hashCode is overridden, so two offers
 * with identical fields are not equal and do not match as map keys.
 */
public class OfferDetailVo implements Serializable {

	/** serialVersionUID **/
	private static final long serialVersionUID = -8670475876646538080L;

	/**
	 * This is an Integer rather than an int, so an unset id reads back as null and unboxing it to
	 * int throws NullPointerException.
	 */
	private Integer offerId;

	/**
	 * No range is enforced, so whatever the caller sets, null included, is what getStatus returns.
	 */
	private Integer status;

	private String title;

	/**
	 * mockSite is a single String while authMockSiteIds and selectedMockSiteIds are lists, and no
	 * accessor derives one from the others.
	 */
	private String mockSite;

	/**
	 * wholesale and wholesaleType are separate Strings, and setting one leaves the other
	 * unchanged.
	 */
	private String wholesale;

	/**
	 * The display name is kept apart from makeId, and changing makeId does not refresh this text,
	 * so the two can disagree until both are set; the same holds for model and type.
	 */
	private String makeName;

	private String modelName;

	/**
	 * seriesName is paired with the String field series rather than with an Integer id, unlike
	 * make, model and type.
	 */
	private String seriesName;

	private String typeName;

	/**
	 * Image references are kept as plain Strings in list order, and the setter keeps the caller's
	 * list object, so later edits to that list show through getOfferImages.
	 */
	private List<String> offerImages;

	private String vin;

	private String licenceNumber;

	/**
	 * Dates here and in the other date-like fields are plain Strings with no enforced format, so
	 * ordering them as text works only if every writer uses the same zero-padded pattern;
	 * otherwise a single-digit month can sort after a two-digit one.
	 */
	private String releaseDate;

	private String licenceDate;

	private Integer makeId;

	private Integer modelId;

	private String series;

	private Integer typeId;

	/**
	 * mileage is a String, not a number, so arithmetic on it needs parsing by the caller, and
	 * mileageForView and mileageUnitForView are not computed from it.
	 */
	private String mileage;

	/**
	 * This is an Integer code, like interiorColor, exterior and interior, and this class maps no
	 * code to text.
	 */
	private Integer color;

	private Integer target;

	private Integer maintain;

	private String inspectionExpire;

	/**
	 * insurance1Expire and insurance2Expire are independent slots, and neither is filled from the
	 * other.
	 */
	private String insurance1Expire;

	private String insurance2Expire;

	/**
	 * Money values such as totalCost, retail, vehicleCost and dealPrice are Strings while
	 * registerFee and fixedPrice are Integers, so code that adds them must parse the Strings and
	 * null-check the Integers first.
	 */
	private String totalCost;

	private String retail;

	/**
	 * Although the name sounds boolean, this is an Integer, so it can hold null or any number, and
	 * getIsNew returns that boxed value rather than a true or false.
	 */
	private Integer isNew;

	private Integer maintainRecord;

	private String detail;

	private String stockNo;

	private Integer registerFee;

	private Integer fixedPrice;

	private String onewordAd;

	private String taxExpire;

	private Integer fuelType;

	private String serviceSupport;

	/**
	 * warrantyMonth and warrantyMileage are Strings with no unit or range check, and
	 * factoryWarrenty is a further String that is set on its own.
	 */
	private String warrantyMonth;

	private String warrantyMileage;

	private Integer interiorColor;

	/**
	 * Like saleLicence, registerLicence and drivingLicence, this is an Integer with no fixed
	 * range, and it is null when unset.
	 */
	private Integer invoice;

	private String location;

	private String callPhone;

	private Integer saleLicence;

	private Integer registerLicence;

	private Integer drivingLicence;

	private Integer accident;

	private Integer exterior;

	private Integer interior;

	/**
	 * customerYear is a String, so a year-like value keeps whatever formatting and padding the
	 * caller supplied.
	 */
	private String customerYear;

	/**
	 * These view forms of mileage are set directly rather than converted from mileage, so the
	 * three can disagree if only one of them is updated.
	 */
	private String mileageForView;

	private String mileageUnitForView;

	/**
	 * The two lists are independent, nothing checks that selectedMockSiteIds is a subset of
	 * authMockSiteIds, and both setters keep the caller's list reference.
	 */
	private List<String> authMockSiteIds;

	private List<String> selectedMockSiteIds;

	private String wholesaleType;

	private String companyNo;

	/**
	 * The current owner, licence number and address fields mirror the original ones but are stored
	 * separately, and this class never copies current values into the original fields.
	 */
	private String currentLicenceNumber;

	private String currentCarOwnerName;

	private String settledName;

	/**
	 * The address code and its display name are stored apart, just as originalAddress and
	 * firstCardPlace are stored apart from their Name fields.
	 */
	private String currentAddress;

	private String currentAddressName;

	private String fallDate;

	private String originalAddress;

	private String originalAddressName;

	private String originalLicenceNumber;

	private String originalCarOwnerName;

	/**
	 * This Integer, like the accessory fields after it from purchaseTax to carKeys, is null when
	 * unset rather than zero.
	 */
	private Integer envionmentalSign;

	private Integer purchaseTax;

	private Integer fireExtinguisher;

	private Integer tripod;

	private Integer vehicleTool;

	private Integer spareTire;

	private Integer manual;

	private Integer carKeys;

	/**
	 * saleTime, buyTime and dealTime are Strings holding no parsed time, so any format or
	 * time-zone handling happens outside this class.
	 */
	private String saleTime;

	private String buyTime;

	private String deal;

	private String firstCardPlace;

	private String firstCardPlaceName;

	private String engineNumber;

	private String factoryWarrenty;

	private String vehicleCost;

	/**
	 * customerTypeName and dealCustomerType are separate Strings, and setting the deal customer
	 * fields does not touch customerTypeName or customerYear.
	 */
	private String customerTypeName;

	private String dealCustomerType;

	private String dealCustomerSource;

	private String dealCustomerName;

	private String dealCustomerPhone;

	private String dealCustomerSex;

	private String dealTime;

	private String dealSalesMan;

	private String dealPrice;

	/**
	 * defaultConfig, customerConfig and selectedCustomerConfig are each one String; if they carry
	 * several items, the encoding is not interpreted here, and nothing checks that the selected
	 * value appears in the others.
	 */
	private String defaultConfig;

	private String customerConfig;

	private String selectedCustomerConfig;

	private String engineCapacity;

	private String transmission;

	private String emissionStandard;

	private String comment;

	private String registerType;

	public String getVehicleCost() {
		return vehicleCost;
	}

	public void setVehicleCost(String vehicleCost) {
		this.vehicleCost = vehicleCost;
	}

	public String getFactoryWarrenty() {
		return factoryWarrenty;
	}

	public void setFactoryWarrenty(String factoryWarrenty) {
		this.factoryWarrenty = factoryWarrenty;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getFirstCardPlace() {
		return firstCardPlace;
	}

	public void setFirstCardPlace(String firstCardPlace) {
		this.firstCardPlace = firstCardPlace;
	}

	public String getFirstCardPlaceName() {
		return firstCardPlaceName;
	}

	public void setFirstCardPlaceName(String firstCardPlaceName) {
		this.firstCardPlaceName = firstCardPlaceName;
	}

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getSaleTime() {
		return saleTime;
	}

	public void setSaleTime(String saleTime) {
		this.saleTime = saleTime;
	}

	/**
	 * Returns null when the field was never set. Compare Integer values with equals rather than
	 * ==, because two Integer 200 values boxed separately may be different objects and then
	 * compare unequal with ==.
	 */
	public Integer getCarKeys() {
		return carKeys;
	}

	public void setCarKeys(Integer carKeys) {
		this.carKeys = carKeys;
	}

	public Integer getManual() {
		return manual;
	}

	public void setManual(Integer manual) {
		this.manual = manual;
	}

	public Integer getSpareTire() {
		return spareTire;
	}

	public void setSpareTire(Integer spareTire) {
		this.spareTire = spareTire;
	}

	public Integer getVehicleTool() {
		return vehicleTool;
	}

	public void setVehicleTool(Integer vehicleTool) {
		this.vehicleTool = vehicleTool;
	}

	public Integer getTripod() {
		return tripod;
	}

	public void setTripod(Integer tripod) {
		this.tripod = tripod;
	}

	public Integer getFireExtinguisher() {
		return fireExtinguisher;
	}

	public void setFireExtinguisher(Integer fireExtinguisher) {
		this.fireExtinguisher = fireExtinguisher;
	}

	public Integer getPurchaseTax() {
		return purchaseTax;
	}

	public void setPurchaseTax(Integer purchaseTax) {
		this.purchaseTax = purchaseTax;
	}

	public Integer getEnvionmentalSign() {
		return envionmentalSign;
	}

	public void setEnvionmentalSign(Integer envionmentalSign) {
		this.envionmentalSign = envionmentalSign;
	}

	public String getOriginalAddress() {
		return originalAddress;
	}

	public void setOriginalAddress(String originalAddress) {
		this.originalAddress = originalAddress;
	}

	public String getOriginalAddressName() {
		return originalAddressName;
	}

	public void setOriginalAddressName(String originalAddressName) {
		this.originalAddressName = originalAddressName;
	}

	public String getOriginalLicenceNumber() {
		return originalLicenceNumber;
	}

	public void setOriginalLicenceNumber(String originalLicenceNumber) {
		this.originalLicenceNumber = originalLicenceNumber;
	}

	public String getOriginalCarOwnerName() {
		return originalCarOwnerName;
	}

	public void setOriginalCarOwnerName(String originalCarOwnerName) {
		this.originalCarOwnerName = originalCarOwnerName;
	}

	public String getFallDate() {
		return fallDate;
	}

	public void setFallDate(String fallDate) {
		this.fallDate = fallDate;
	}

	public String getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}

	public String getCurrentAddressName() {
		return currentAddressName;
	}

	public void setCurrentAddressName(String currentAddressName) {
		this.currentAddressName = currentAddressName;
	}

	public String getSettledName() {
		return settledName;
	}

	public void setSettledName(String settledName) {
		this.settledName = settledName;
	}

	public String getCurrentLicenceNumber() {
		return currentLicenceNumber;
	}

	public void setCurrentLicenceNumber(String currentLicenceNumber) {
		this.currentLicenceNumber = currentLicenceNumber;
	}

	public String getCurrentCarOwnerName() {
		return currentCarOwnerName;
	}

	public void setCurrentCarOwnerName(String currentCarOwnerName) {
		this.currentCarOwnerName = currentCarOwnerName;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getWholesaleType() {
		return wholesaleType;
	}

	public void setWholesaleType(String wholesaleType) {
		this.wholesaleType = wholesaleType;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding to it changes this object's
	 * state.
	 */
	public List<String> getSelectedMockSiteIds() {
		return selectedMockSiteIds;
	}

	public void setSelectedMockSiteIds(List<String> selectedMockSiteIds) {
		this.selectedMockSiteIds = selectedMockSiteIds;
	}

	public List<String> getAuthMockSiteIds() {
		return authMockSiteIds;
	}

	public void setAuthMockSiteIds(List<String> authMockSiteIds) {
		this.authMockSiteIds = authMockSiteIds;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMockSite() {
		return mockSite;
	}

	public void setMockSite(String mockSite) {
		this.mockSite = mockSite;
	}

	public String getWholesale() {
		return wholesale;
	}

	public void setWholesale(String wholesale) {
		this.wholesale = wholesale;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<String> getOfferImages() {
		return offerImages;
	}

	public void setOfferImages(List<String> offerImages) {
		this.offerImages = offerImages;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getLicenceNumber() {
		return licenceNumber;
	}

	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getLicenceDate() {
		return licenceDate;
	}

	public void setLicenceDate(String licenceDate) {
		this.licenceDate = licenceDate;
	}

	public Integer getMakeId() {
		return makeId;
	}

	public void setMakeId(Integer makeId) {
		this.makeId = makeId;
	}

	public Integer getModelId() {
		return modelId;
	}

	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public Integer getTarget() {
		return target;
	}

	public void setTarget(Integer target) {
		this.target = target;
	}

	public Integer getMaintain() {
		return maintain;
	}

	public void setMaintain(Integer maintain) {
		this.maintain = maintain;
	}

	public String getInspectionExpire() {
		return inspectionExpire;
	}

	public void setInspectionExpire(String inspectionExpire) {
		this.inspectionExpire = inspectionExpire;
	}

	public String getInsurance1Expire() {
		return insurance1Expire;
	}

	public void setInsurance1Expire(String insurance1Expire) {
		this.insurance1Expire = insurance1Expire;
	}

	public String getInsurance2Expire() {
		return insurance2Expire;
	}

	public void setInsurance2Expire(String insurance2Expire) {
		this.insurance2Expire = insurance2Expire;
	}

	public String getTotalCost() {
		return totalCost;
	}

	public void setTotalCost(String totalCost) {
		this.totalCost = totalCost;
	}

	public String getRetail() {
		return retail;
	}

	public void setRetail(String retail) {
		this.retail = retail;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getMaintainRecord() {
		return maintainRecord;
	}

	public void setMaintainRecord(Integer maintainRecord) {
		this.maintainRecord = maintainRecord;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getStockNo() {
		return stockNo;
	}

	public void setStockNo(String stockNo) {
		this.stockNo = stockNo;
	}

	public Integer getRegisterFee() {
		return registerFee;
	}

	/**
	 * Accepts null, which clears the fee, and does not reject negative numbers.
	 */
	public void setRegisterFee(Integer registerFee) {
		this.registerFee = registerFee;
	}

	public Integer getFixedPrice() {
		return fixedPrice;
	}

	public void setFixedPrice(Integer fixedPrice) {
		this.fixedPrice = fixedPrice;
	}

	public String getOnewordAd() {
		return onewordAd;
	}

	public void setOnewordAd(String onewordAd) {
		this.onewordAd = onewordAd;
	}

	public String getTaxExpire() {
		return taxExpire;
	}

	public void setTaxExpire(String taxExpire) {
		this.taxExpire = taxExpire;
	}

	public Integer getFuelType() {
		return fuelType;
	}

	public void setFuelType(Integer fuelType) {
		this.fuelType = fuelType;
	}

	public String getServiceSupport() {
		return serviceSupport;
	}

	public void setServiceSupport(String serviceSupport) {
		this.serviceSupport = serviceSupport;
	}

	public String getWarrantyMonth() {
		return warrantyMonth;
	}

	public void setWarrantyMonth(String warrantyMonth) {
		this.warrantyMonth = warrantyMonth;
	}

	public String getWarrantyMileage() {
		return warrantyMileage;
	}

	public void setWarrantyMileage(String warrantyMileage) {
		this.warrantyMileage = warrantyMileage;
	}

	public Integer getInteriorColor() {
		return interiorColor;
	}

	public void setInteriorColor(Integer interiorColor) {
		this.interiorColor = interiorColor;
	}

	public Integer getInterior() {
		return interior;
	}

	public void setInterior(Integer interior) {
		this.interior = interior;
	}

	public Integer getExterior() {
		return exterior;
	}

	public void setExterior(Integer exterior) {
		this.exterior = exterior;
	}

	public Integer getAccident() {
		return accident;
	}

	public void setAccident(Integer accident) {
		this.accident = accident;
	}

	public Integer getDrivingLicence() {
		return drivingLicence;
	}

	public void setDrivingLicence(Integer drivingLicence) {
		this.drivingLicence = drivingLicence;
	}

	public Integer getRegisterLicence() {
		return registerLicence;
	}

	public void setRegisterLicence(Integer registerLicence) {
		this.registerLicence = registerLicence;
	}

	public Integer getInvoice() {
		return invoice;
	}

	public void setInvoice(Integer invoice) {
		this.invoice = invoice;
	}

	public Integer getSaleLicence() {
		return saleLicence;
	}

	public void setSaleLicence(Integer saleLicence) {
		this.saleLicence = saleLicence;
	}

	public Integer getOfferId() {
		return offerId;
	}

	public void setOfferId(Integer offerId) {
		this.offerId = offerId;
	}

	public String getMileageForView() {
		return mileageForView;
	}

	/**
	 * Stores the text as given, and it is not recomputed when setMileage is called later.
	 */
	public void setMileageForView(String mileageForView) {
		this.mileageForView = mileageForView;
	}

	public String getMileageUnitForView() {
		return mileageUnitForView;
	}

	public void setMileageUnitForView(String mileageUnitForView) {
		this.mileageUnitForView = mileageUnitForView;
	}

	public String getCallPhone() {
		return callPhone;
	}

	public void setCallPhone(String callPhone) {
		this.callPhone = callPhone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCustomerTypeName() {
		return customerTypeName;
	}

	public void setCustomerTypeName(String customerTypeName) {
		this.customerTypeName = customerTypeName;
	}

	public String getCustomerYear() {
		return customerYear;
	}

	public void setCustomerYear(String customerYear) {
		this.customerYear = customerYear;
	}

	public String getDealCustomerType() {
		return dealCustomerType;
	}

	public void setDealCustomerType(String dealCustomerType) {
		this.dealCustomerType = dealCustomerType;
	}

	public String getDealCustomerSource() {
		return dealCustomerSource;
	}

	public void setDealCustomerSource(String dealCustomerSource) {
		this.dealCustomerSource = dealCustomerSource;
	}

	public String getDealCustomerName() {
		return dealCustomerName;
	}

	public void setDealCustomerName(String dealCustomerName) {
		this.dealCustomerName = dealCustomerName;
	}

	/**
	 * The number is returned exactly as stored, with no formatting or normalisation.
	 */
	public String getDealCustomerPhone() {
		return dealCustomerPhone;
	}

	public void setDealCustomerPhone(String dealCustomerPhone) {
		this.dealCustomerPhone = dealCustomerPhone;
	}

	public String getDealCustomerSex() {
		return dealCustomerSex;
	}

	public void setDealCustomerSex(String dealCustomerSex) {
		this.dealCustomerSex = dealCustomerSex;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getDealSalesMan() {
		return dealSalesMan;
	}

	public void setDealSalesMan(String dealSalesMan) {
		this.dealSalesMan = dealSalesMan;
	}

	public String getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}

	/**
	 * This static accessor returns the same constant as serialVersionUID and reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDefaultConfig() {
		return defaultConfig;
	}

	public void setDefaultConfig(String defaultConfig) {
		this.defaultConfig = defaultConfig;
	}

	public String getCustomerConfig() {
		return customerConfig;
	}

	public void setCustomerConfig(String customerConfig) {
		this.customerConfig = customerConfig;
	}

	public String getSelectedCustomerConfig() {
		return selectedCustomerConfig;
	}

	public void setSelectedCustomerConfig(String selectedCustomerConfig) {
		this.selectedCustomerConfig = selectedCustomerConfig;
	}

	public String getEngineCapacity() {
		return engineCapacity;
	}

	public void setEngineCapacity(String engineCapacity) {
		this.engineCapacity = engineCapacity;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getEmissionStandard() {
		return emissionStandard;
	}

	public void setEmissionStandard(String emissionStandard) {
		this.emissionStandard = emissionStandard;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getRegisterType() {
		return registerType;
	}

	/**
	 * Like the other setters, it stores the reference without trimming or checks, so an empty
	 * String and null stay distinct.
	 */
	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

}
