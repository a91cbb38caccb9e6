/*
 * Describes one minibar item to replace, a product code and a quantity, and formats it as one PMS
 * message line. toPMSTicket takes the room number and user code from the caller and chooses the
 * text layout by PMS.
 */
package com.obroro.apphost.commons.entity.websocket;

import com.obroro.apphost.commons.entity.enums.EPMS;
import com.obroro.apphost.commons.util.JStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * An object that contains data needed by PMS to trigger Minibar operation.
 */
public class JMinibar {

    private String productCode;

    private Integer replacementQuantity;

    public JMinibar() {
    }

    public JMinibar(String productCode, Integer replacementQuantity) {
        this.productCode = productCode;
        this.replacementQuantity = replacementQuantity;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Integer getReplacementQuantity() {
        return replacementQuantity;
    }

    public void setReplacementQuantity(Integer replacementQuantity) {
        this.replacementQuantity = replacementQuantity;
    }

    @Override
    public String toString() {
        return "JMinibar{"
                + "productCode=" + productCode
                + ", replacementQuantity=" + replacementQuantity
                + '}';
    }

    /**
     * For MICROS with room 101, product 12 and quantity 2 this gives PS|RN101|PTM|MA12|M#2|, then
     * DA with six date digits and TI with six time digits, each closed by a bar. userCode is used
     * only by the CMNET layout.
     */
    public String toPMSTicket(EPMS pms, String userCode, String roomNumber) {
        if(EPMS.MICROS == pms){
            return "PS|" +
                    "RN" + roomNumber + "|" +
                    "PTM|" +
                    "MA" + this.productCode + "|" +
                    "M#" + this.replacementQuantity + "|" +
                    "DA" + new SimpleDateFormat("yyMMdd").format(new Date()) + "|" +
                    "TI" + new SimpleDateFormat("HHmmss").format(new Date()) +
                    "|";
        } else if(EPMS.CMNET == pms) {
                    // The CMNET line is separated by single spaces: FRI, then room and user code
                    // each through fixedSize4Right, then product code and quantity passed with
                    // widths 3 and 2; a null quantity is written as the text null.
                    return "FRI " +
                            JStringUtils.fixedSize4Right(roomNumber) + " " +
                            JStringUtils.fixedSize4Right(userCode) + " " +
                            JStringUtils.completeWhiteSpaceRight(this.productCode, 3) + " " +
                            JStringUtils.completeWhiteSpaceRight(String.valueOf(this.replacementQuantity), 2);
        } else {
            // Any other PMS gets an empty string rather than an exception.
            return "";
        }
    }
}
