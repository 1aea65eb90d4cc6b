package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;

/**
 * Reply of the owner-information permission check; only success or error matters.
 */
public class M4IsCanGetOwnerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
