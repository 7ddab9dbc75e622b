/*
 * Address extended with an optional Long GNSS code, held as-is.
 */
package com.valdanix.ncs.dto;

public class SupAddress extends Address {
	private Long gnssCode;

	public Long getGnssCode() {
		return gnssCode;
	}

	public void setGnssCode(Long gnssCode) {
		this.gnssCode = gnssCode;
	}
	
	
}
