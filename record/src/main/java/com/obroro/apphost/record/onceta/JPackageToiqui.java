/*
 * Parses one received text message into device fields. A message starting with the eight-character
 * #TOIQUI# prefix is split on | into IP, MAC, identification and site. The identification is split
 * again into device, version and serial when it contains ChipwayIP or ConverteIP. Equality and
 * hash use the MAC address alone, so sets of packets hold one entry per MAC.
 */
package com.obroro.apphost.record.onceta;

import java.util.Objects;

public class JPackageToiqui {
    
    /**
     * All fields start empty and stay so when the message lacks the prefix or has fewer than four
     * fields, and every later assignment comes from a split array, so the getters never return
     * null.
     */
    private String ipAddress      = ""; // IP address of Toiqui
    private String macAddress     = ""; // MAC address of Toiqui
    private String identification = ""; // Identification from Toiqui
    private String device         = ""; // Name of searched device
    private String version        = ""; // Version from searched device
    private String serialNumber   = ""; // Serial number from searched device
    private String site           = ""; // Site name from Toiqui
    
    private static boolean toiquiPackage;
    
    private boolean chipwayIpPackage = false;
    private boolean converteIpPackage = false;

    public JPackageToiqui (String receivedMessage) {
        
        toiquiPackage = receivedMessage.startsWith("#TOIQUI#");
        
        if (toiquiPackage) {
            
            // split drops trailing empty strings, so "a|b|c|" gives three fields and returns here
            // with both flags false. Fields past the fourth are ignored.
            String[] toiquiFields = receivedMessage.substring(8).split("\\|");
            if (toiquiFields.length < 4) {
                
                return;
                
            }
            ipAddress      = toiquiFields[0];
            macAddress     = toiquiFields[1];
            identification = toiquiFields[2];
            site           = toiquiFields[3];
            chipwayIpPackage  = identification.contains("ChipwayIP");
            converteIpPackage = identification.contains("ConverteIP");
        
            // Chipway identifiers use single colons: "ChipwayIP:v1:42" splits into three parts.
            // With fewer parts the flag is cleared and the device fields stay empty.
            if (chipwayIpPackage) {
                
                String[] identificationFields = identification.split(":");
                chipwayIpPackage = identificationFields.length >= 3;
                if (chipwayIpPackage) {
                    
                    device       = identificationFields[0];
                    version      = identificationFields[1];
                    serialNumber = identificationFields[2];
                    
                }
                
            }
            
            // Converte identifiers use double colons, as in "ConverteIP::v1::42" giving three
            // parts. This runs after the Chipway block, so an identification naming both takes its
            // device fields from this split whenever it also yields three parts.
            if (converteIpPackage) {
                
                String[] identificationFields = identification.split("::");
                converteIpPackage = identificationFields.length >= 3;
                if (converteIpPackage) {
                    
                    device       = identificationFields[0];
                    version      = identificationFields[1];
                    serialNumber = identificationFields[2];
                    
                }
                
            }
            
        }
        
    }
    
    @Override
    public String toString() {
        
        return "PackageToiqui:\n" +
               "    IP: " + ipAddress + "\n" +
               "   MAC: " + macAddress + "\n" +
               "    ID: " + identification + "\n" +
               "Device: " + device + "\n" +
               "Serial: " + serialNumber + "\n" +
               "Vers\ufffd\ufffdo: " + version + "\n" +
               "  Site: " + site + "\n";
        
    }
    
    public boolean isChipwayPackage () {
        
        return chipwayIpPackage;
        
    }
    
    public boolean isConvertePackage () {
        
        return converteIpPackage;
        
    }
    
    public static boolean isToiquiPackage () {
        
        return toiquiPackage;
        
    }
    
    public String getIpAddress() {
        
        return ipAddress;
        
    }
    
    public String getMacAddress() {
        
        return macAddress;
        
    }
    
    public String getDevice() {
        
      return device;
      
    }
    
    public String getVersion() {
        
      return version;
      
    }
    
    public String getSerialNumber() {
        
      return serialNumber;
      
    }
    
    public String getSite() {
        
      return site;
      
    }
    
    @Override
    public int hashCode() {
        
        // Only the MAC address feeds the hash, matching equals; an empty MAC hashes to 97 * 3 + 0
        // = 291.
        int hash = 3;
        hash = 97 * hash + Objects.hashCode(this.macAddress);
        return hash;
        
    }

    @Override
    public boolean equals(Object obj) {
        
        if (this == obj) {
            
            return true;
            
        }
        
        if (obj == null) {
            
            return false;
            
        }
        
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // JPackageToiqui.
        if (getClass() != obj.getClass()) {
            
            return false;
            
        }
        
        final JPackageToiqui other = (JPackageToiqui) obj;
        if (!Objects.equals(this.macAddress, other.macAddress)) {
            
            return false;
            
        }
        
        return true;
        
    }

}
