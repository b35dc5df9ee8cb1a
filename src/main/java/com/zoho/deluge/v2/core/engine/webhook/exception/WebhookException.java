package com.zoho.deluge.v2.core.engine.webhook.exception;

/**
 * Failure while preparing or sending a webhook request, with the script line it came from
 * (-1 when there is none).
 */
public class WebhookException extends Exception {

	/**
	 * The only constructor takes one of these, so every message comes from this list.
	 */
	public enum CommonWebhookExceptionMessages {
		WEBHOOK_URLENCODING_ERROR("Unable to encode the request parameters.");

		private final String errorMessage;

		CommonWebhookExceptionMessages(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}

	public WebhookException(CommonWebhookExceptionMessages message, int lineNumber) {
		super(lineNumber < 0 ? message.getErrorMessage() : message.getErrorMessage() + " Line " + lineNumber + ".");
	}
}
