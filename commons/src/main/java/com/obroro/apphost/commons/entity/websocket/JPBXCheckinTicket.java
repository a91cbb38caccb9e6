/*
 * Builds the data a PBX needs to register a checked-in guest on an extension: extension number,
 * language, names, email, room number and a display-name setting. The static factory gathers these
 * from an extension and a lodging record. getDisplayName combines them into the label for the
 * extension, and the email helpers split the stored address through JStringUtils.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obroro.apphost.commons.entity.JExtension;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.util.JStringUtils;

/**
 *
 * An object that contains data the is used to create an user register on PBX
 * when the checkin event is signalized.
 */
public class JPBXCheckinTicket extends JBaseTicket {

    private String extension;
    private ELanguage language;
    private String firstName;
    private String email;
    private String lastName;
    private String settingsDisplayName;

    /**
     * Mind the argument order: the private constructor takes lastName before roomNumber and email,
     * and the factory supplies them in that order from the lodging record.
     */
    public static JPBXCheckinTicket fromLodgingAndExtension(JExtension ext, JHosting lodging, String roomNumber, String settingsDisplayName) {
        return new JPBXCheckinTicket(
                ext.getExtensionNumber(),
                lodging.getLanguage(),
                lodging.getGuestName(),
                lodging.getGuestLastName(),
                roomNumber,
                lodging.getEmail(),
                settingsDisplayName);
    }

    private JPBXCheckinTicket(String extension, ELanguage language, String firstName, String lastName, String roomNumber, String email, String settingsDisplayName) {
        this.extension = extension;
        this.language = language;
        this.firstName = firstName;
        this.lastName = lastName;
        this.settingsDisplayName = settingsDisplayName;
        this.email = email;
        this.roomNumber = roomNumber;
    }

    private JPBXCheckinTicket() {

    }

    public String getExtension() {
        return extension;
    }

    @JsonIgnore
    public String getDisplayName() {

        // settingsDisplayName must be non-null, because a switch on a null String throws
        // NullPointerException; matching is exact and case-sensitive.
        switch (this.settingsDisplayName) {
            case "firstname,lastname":
                return this.language.getDisplayAbbr() + "" + this.roomNumber + "-" + this.firstName + " " + this.lastName;

            case "lastname,firstname":
                return this.language.getDisplayAbbr() + "" + this.roomNumber + "-" + this.lastName + ", " + this.firstName;

            case "firstname":
                return this.language.getDisplayAbbr() + "" + this.roomNumber + "-" + this.firstName;

            case "lastname":
                return this.language.getDisplayAbbr() + "" + this.roomNumber + "-" + this.lastName;

            // Any other setting value falls back to the first-name-only form.
            default:
                return this.language.getDisplayAbbr() + "" + this.roomNumber + "-" + this.firstName; // default: firstname.
        }
    }

    public ELanguage getLanguage() {
        return language;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Both email helpers compute their part from email on each call and are hidden from Jackson
     * output.
     */
    @JsonIgnore
    public String getEmailUser() {
        return JStringUtils.getEmailUser(email);
    }

    @JsonIgnore
    public String getEmailDomain() {
        return JStringUtils.getEmailDomain(email);
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Only lastName and settingsDisplayName have setters; the other fields come from the factory.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSettingsDisplayName() {
        return settingsDisplayName;
    }

    public void setSettingsDisplayName(String settingsDisplayName) {
        this.settingsDisplayName = settingsDisplayName;
    }

    @Override
    public String toString() {
        return "JPBXCheckinTicket{"
                + "extension=" + extension
                + ", roomNumber=" + roomNumber
                + ", language=" + language
                + ", firstName=" + firstName
                + ", lastname=" + lastName
                + ", settingsDisplayName=" + settingsDisplayName
                + ", email=" + email
                + '}';
    }

}
