package com.cyraren.store;

import java.util.Map;

/**
 * 支付宝支付结果，读PayTask.payV2返回的结果表
 */
public class PayResult {
	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
	}

	/**
	 * 结果码，"9000"为支付成功
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
