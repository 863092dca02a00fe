/*
 * Adds one long inviteId to RecommendJob, reached only through its getter and setter.
 */
package com.raltator.jobnowchina.model;

public class InviteJob extends RecommendJob {
		private long inviteId;

		public long getInviteId() {
			return inviteId;
		}

		public void setInviteId(long inviteId) {
			this.inviteId = inviteId;
		}
	}
