/*
 * Describes the result of a connectivity check as a status plus a reason message, and supplies
 * four shared constant results, one for each ConnectStatus, each with an empty message.
 */
package com.obvelin.diagram.core.connectivity;

public interface IConnectivity {
	/**
	 * These constants carry no message, so a rule that wants to explain a refusal or a prompt must
	 * return its own IConnectivity.
	 */
	public static IConnectivity Connectable = new IConnectivity() {

		public String getMessage() {
			return "";
		}

		public ConnectStatus getStatus() {
			return ConnectStatus.CONNECTABLE;
		}

	};
	public static IConnectivity PromptConnectable = new IConnectivity() {

		public String getMessage() {
			return "";
		}

		public ConnectStatus getStatus() {
			return ConnectStatus.PROMPT_CONNECTABLE;
		}
	};
	public static IConnectivity DefaultNoConnectable = new IConnectivity() {

		public String getMessage() {
			return "";
		}

		public ConnectStatus getStatus() {
			return ConnectStatus.NOT_CONNECTABLE;
		}
	};
	public static IConnectivity Unknown = new IConnectivity() {

		public String getMessage() {
			return "";
		}

		public ConnectStatus getStatus() {
			return ConnectStatus.UNKNOWN;
		}

	};
	/**
	 * return the message which reflect the connectivity reason.
	 * 
	 * @return
	 */
	public String getMessage();

	/**
	 * return the status of the connectivity
	 * 
	 * @return
	 */
	public ConnectStatus getStatus();
}
