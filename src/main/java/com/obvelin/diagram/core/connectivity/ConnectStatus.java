/*
 * Outcomes a connectivity check reports: allowed, allowed after a prompt, refused, or unknown.
 */
package com.obvelin.diagram.core.connectivity;

public enum ConnectStatus {
		
	CONNECTABLE, PROMPT_CONNECTABLE, NOT_CONNECTABLE, UNKNOWN;
}
