/*
 * Reports remaining hours and used storage percentage as boxed numbers.
 */
package com.obroro.apphost.record.services;

public interface IFileService {
    
    Integer getRemainingHours();
    Double getUsedStoragePercent();
    
}
