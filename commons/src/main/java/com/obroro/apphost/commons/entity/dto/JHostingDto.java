/*
 * Carries a guest's stay details as a mutable bean with an inherited id: name, check-in and
 * check-out text, shared and swap flags, language, email, reservation number, a JGuestDetail and
 * gender. Each setter only stores its argument, with no parsing or checks, and toString renders
 * part of the state as JSON-shaped text.
 */
package com.obroro.apphost.commons.entity.dto;

import com.obroro.apphost.commons.entity.ABaseEntity;
import com.obroro.apphost.commons.entity.JGuestDetail;
import com.obroro.apphost.commons.exceptions.JProtocolException;

public class JHostingDto extends ABaseEntity {

	private String guestName;
	private String guestLastName;
	private String checkinDate;
	private String checkoutDate;
	private boolean shared;
    private String language;
    private String email;
    private String  numberReservation;
	private boolean swapFlag;
    /**
     * Typed as a JGuestDetail object, not a numeric value, and it is not printed by toString.
     */
    private JGuestDetail guestNumber;
    private String gender;

	public String getGuestName() {
		return guestName;
	}
	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}
	
	public String getGuestLastName() {
		return guestLastName;
	}
	public void setGuestLastName(String guestLastName) {
		this.guestLastName = guestLastName;
	}
	
	public String getCheckinDate() {
		return checkinDate;
	}
	public void setCheckinDate(String checkinDate) {
		this.checkinDate = checkinDate;
	}
	
	public String getCheckoutDate() {
		return checkoutDate;
	}
	/**
	 * Declares JProtocolException, yet the body only assigns the field and throws nothing itself;
	 * setLanguage is the same.
	 */
	public void setCheckoutDate(String checkoutDate) throws JProtocolException {
        this.checkoutDate = checkoutDate;
	}

    public void setGuestNumber(JGuestDetail guestNumber) {
        this.guestNumber = guestNumber;
    }

    public JGuestDetail getGuestNumber() {
        return guestNumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }


    public boolean isShared() {
		return shared;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) throws JProtocolException {
        this.language = language;
    }
    public String  getNumberReservation() {
        return numberReservation;
    }

    public void setNumberReservation(String numberReservation) {
        this.numberReservation = numberReservation;
    }
    public boolean isSwapFlag() {
		return swapFlag;
	}
	public void setSwapFlag(boolean swapFlag) {
		this.swapFlag = swapFlag;
	}
	
	@Override
	public String toString() {
		// Every value, booleans included, is wrapped in double quotes, so shared prints as "true"
		// and a null email as "null". Values are inserted as they are, without escaping.
		// guestLastName, guestNumber, gender and id are left out.
		return "{" +
				"\"guestName\":" +"\"" + guestName +"\""+
				",\"checkinDate\":" +"\"" + checkinDate +"\""+
				",\"checkoutDate\":" +"\""+ checkoutDate +"\""+
				",\"shared\":" +"\""+ shared +"\""+
				",\"language\":" +"\""+ language +"\""+
				",\"email\":" +"\""+ email +"\""+
			    ",\"numberReservation\":" +"\""+ numberReservation +"\""+
			    ",\"swapFlag\":" +"\""+ swapFlag +"\""+
				"}";
	}
	
    
}
