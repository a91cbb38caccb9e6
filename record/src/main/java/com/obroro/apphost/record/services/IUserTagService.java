/*
 * Contract for JUserTag lists, either by extension or all of them.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphostauthclient.JUserTag;

import java.util.List;

public interface IUserTagService {
    
    List<JUserTag> findByExtension(String extension);
    List<JUserTag> findAll();
    
}
