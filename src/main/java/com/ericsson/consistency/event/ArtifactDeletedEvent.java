package com.ericsson.consistency.event;

import java.io.Serializable;

/**
 * JMS notification message that notifies about deletion of an artifact
 *
 */
public class ArtifactDeletedEvent implements NotificationEvent {
	
	/**
	 * Fixed serial UID keeps instances readable across builds once they have been sent as JMS
	 * object messages.
	 */
	private static final long serialVersionUID = 76351716347677690L;
	
	/**
	 * Must be serializable because the whole event travels as an ObjectMessage body.
	 */
	private Serializable artifact = null;


	public void setArtifact(Serializable artifact) {
		this.artifact = artifact;
	}

	public Serializable getArtifact() {
		return artifact;
	}
    
}
