package com.obvelin.diagram.core.connectivity;

/**
 * A mutable IConnectivity whose status and message can be set and merged, unlike the shared
 * constants in IConnectivity.
 */
public class Connectivity implements IConnectivity {
	protected String message;
	/**
	 * The constructor sets only the message, so a new instance reads NOT_CONNECTABLE until
	 * setStatus is called.
	 */
	protected ConnectStatus connectStatus = ConnectStatus.NOT_CONNECTABLE;

	public Connectivity(String message) {
		this.message = message;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivity#getStatus()
	 */
	public ConnectStatus getStatus() {
		return connectStatus;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivity#getMessage()
	 */
	public String getMessage() {
		// Returning "" for null lets merge test for an empty message with length() alone.
		if (message == null) {
			return "";
		}
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param connectStatus
	 *            the connectStatus to set
	 */
	public void setStatus(ConnectStatus connectStatus) {
		this.connectStatus = connectStatus;
	}

	/**
	 * merge the given connectivity with the current connectivity. If the current status is PROMPT_CONNECTABLE or
	 * NOT_CONNECTABLE, a stronger status of the given connectivity (CONNECTABLE > PROMPT_CONNECTABLE > NOT_CONNECTABLE)
	 * replaces it. The message of a NOT_CONNECTABLE connectivity replaces the current message; the message of a
	 * PROMPT_CONNECTABLE connectivity is only taken when no message is set yet.
	 * 
	 * @param connectivity
	 */
	public void merge(IConnectivity connectivity) {
		ConnectStatus givenStatus = connectivity.getStatus();
		// The inner breaks leave only the inner switch, so a current PROMPT_CONNECTABLE falls into
		// the NOT_CONNECTABLE case, which at most reapplies the status just set. A current
		// CONNECTABLE or UNKNOWN is never changed.
		switch (getStatus()) {
		case PROMPT_CONNECTABLE:
			switch (givenStatus) {
			case CONNECTABLE:
				// connectivity is more strong,replace it
				setStatus(ConnectStatus.CONNECTABLE);
				break;
			}
		case NOT_CONNECTABLE:
			switch (givenStatus) {
			case CONNECTABLE:
				// connectivity is more strong,replace it
				setStatus(ConnectStatus.CONNECTABLE);
				break;
			case PROMPT_CONNECTABLE:
				setStatus(ConnectStatus.PROMPT_CONNECTABLE);
				break;
			}
		}
		// The message is taken whatever happened to the status. Example: current NOT_CONNECTABLE
		// "a" merged with PROMPT_CONNECTABLE "b" becomes PROMPT_CONNECTABLE "a", and current
		// CONNECTABLE merged with NOT_CONNECTABLE "b" stays CONNECTABLE with "b".
		switch (givenStatus) {
		case PROMPT_CONNECTABLE:
			if (getMessage().length() == 0) {
				setMessage(connectivity.getMessage());
			}
			break;
		case NOT_CONNECTABLE:
			setMessage(connectivity.getMessage());
			break;
		}
	}
}
