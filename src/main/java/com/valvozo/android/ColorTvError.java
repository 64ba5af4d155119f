/*
 * Pairs an error category with a message, as passed to ColorTvAdListener.onAdError. ErrorCode maps
 * each category to a numeric code and back.
 */
package com.valvozo.android;

public class ColorTvError {
	private ErrorCode errorCode;
	private String errorMessage;

	public enum ErrorCode {
		NO_ADS(1),
		NETWORK_ERROR(2),
		INVALID_REQUEST(3),
		INTERNAL_SERVER_ERROR(4),
		INTERNAL_SDK_ERROR(5);
		
		private int code;
		
		private ErrorCode(int errorCode) {
			this.code = errorCode;
		}

		public final int getCode() {
			return code;
		}

		/**
		 * Does a linear search over the constants. A code with no match, such as 0 or 6, returns
		 * null.
		 */
		static public ErrorCode fromCode(int errorCode) {
			for(ErrorCode errorCodes: ErrorCode.values()) {
				if (errorCodes.getCode() == errorCode) {
					return errorCodes;
				}
			}

			return null;
		}
	}
	
	public ColorTvError(ErrorCode error, String message) {
		this.errorCode = error;
		this.errorMessage = message;
	}	
	
	public ErrorCode getErrorCode() {
		return errorCode;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
