package com.sylano.services.comm;

/** The Enum StatusCode.
 * Status function codes are sent information only type response messages.
 * They are typically transmitted to the toolkit client from the tool to notify the client of status conditions or to acknowledge a received message.
 */
public enum StatusCode {

	/**
	 * Every message received from the PC is acknowledged with 0x55AA
	 */
	ACKNOWLEDGE(0x55AA),

	/**
	 * General idle message indicating that the tool is waiting for instruction
	 * from the PC; an indication of tool objects (screens, key presses etc.);
	 * or notification of a tool error
	 */
	IDLE(0x5A5A),

	/** Notification of network connection, warm reset, operating mode change */
	SLEEP(0x7A7A),
	
	/**
	 * Indication that the tool has successfully acted upon an instruction sent
	 * to it by the client
	 */
	FUNCTION_COMPLETE(0x55DE),

	/**
	 * Indication that the tool is in the process of downloading data from a
	 * control module, 0 to 1000
	 */
	PERCENT_COMPLETE(0x0000),

	/** prompt for server response from client */
	WAITING_FOR_GUI_RESPONSE(0x5A50),

	/**
	 * Setup file marker; page markers follow from one above it.
	 */
	XML_FILE_SETUP(0x7000),

	XML_FILE_PAGES(0x7001),

	/** supported pids from daq mode */
	DAQ_SUPPORTED_PIDS(0x4443),
	
	UNKNOWN_FUNCTION(0x55FF);
	

	/** The code. */
	private final int code;

	/** Instantiates a new status code.
	 * @param code the code
	 */
	StatusCode(final int code) {
		this.code = code;
	}

	/**
	 * Returns a Status Code of the indicated code value.
	 *
	 * @param code
	 *            the code 
	 * @return the status code
	 */
	public static StatusCode fromValue(final int code) {

		// Any value not matched below maps to UNKNOWN_FUNCTION.
		StatusCode rstCode = UNKNOWN_FUNCTION;
		
		/** Every function completed code */
		if  (code == FUNCTION_COMPLETE.getCode()) {
			// Checked before the range tests so this exact code is never read as a range.
			rstCode =FUNCTION_COMPLETE; 
		}
		/** A percent downloaded value */
		else if ((code >=PERCENT_COMPLETE.getCode()) &&
					(code <= 1000)) {
			rstCode =PERCENT_COMPLETE; 			
		} else if (code == XML_FILE_SETUP.getCode()) {
			rstCode =XML_FILE_SETUP; 			
		} else if ((code >=XML_FILE_PAGES.getCode()) &&
				(code <= (XML_FILE_PAGES.getCode() + 254))) {
			rstCode =XML_FILE_PAGES; 
		} else {
		
			// Exact match for the rest, including codes such as ACKNOWLEDGE and IDLE.
			for (StatusCode currentCode : StatusCode.values()) {
				if (currentCode.getCode() == code) {
					rstCode = currentCode;
					break;
				}
				
			}
		}
		return rstCode;
	}

	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

}
