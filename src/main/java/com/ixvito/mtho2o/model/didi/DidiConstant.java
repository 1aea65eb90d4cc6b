/*
 * Shared timing and count limits for the didi package; DIDI_TIME is in seconds, since
 * VoteWrapper.getRemainderTime counts it down in whole seconds.
 */
package com.ixvito.mtho2o.model.didi;

public interface DidiConstant {
	public static final long DIDI_TIME=60L;
	public static final long CHANGE_HINT_TIME = 5000L;
	public static final int LIMIT_AGENT_NUM = 10;
	public static final long OPPORTUNITY_TIME = 10000L;
	public static final long OPPORTUNITY_TIME_IS_RUNNING_FOREGROUND = 30000L;
	
	public static final long FIND_AGENT_TIME = 5000L;
	
}
