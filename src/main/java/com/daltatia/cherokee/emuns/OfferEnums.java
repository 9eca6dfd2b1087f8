/*
 * Holds the two-valued VIN status enum, VALID or INVALID, nested in a holder class.
 */
package com.daltatia.cherokee.emuns;

public class OfferEnums {

	public enum VinStatus {
		VALID,
		INVALID,
	}
}
