/*
 * Serializable activation record whose equality depends only on its code, compared ignoring case.
 */
package app.activation;

import java.io.Serializable;

public class ActivationRecord implements Serializable {
	
	public String code;
	public String bookName;
	public String actDate;
	public int allowDec, hasDec;
	public int actType;


	public ActivationRecord() {
	}

	/**
	 * ActivationApiImpl's indexOf and duplicate removal rely on this code-only match.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(this.code.equalsIgnoreCase(((ActivationRecord) obj).code)) return true;
		return false;
	}

}
