/*
 * Serializable holder for one favourite flag, which reads false until setMyFav is given true.
 */
package com.ixvito.mtho2o.model.favobj;

import java.io.Serializable;

public class M4IsFavObj implements Serializable {
	private static final long serialVersionUID = -6744402227444571901L;
	private boolean isMyFav;

	public boolean isMyFav() {
		return isMyFav;
	}

	public void setMyFav(boolean isMyFav) {
		this.isMyFav = isMyFav;
	}
	
	
}
