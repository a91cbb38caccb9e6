/*
 * Reads and writes the banned-tags setting through IPropertyService, storing the whole tag list as
 * one JSON text value under EProperty.BANNED_TAGS.
 */
package com.obroro.apphost.record.api.v1;

import com.google.gson.Gson;
import com.obroro.apphost.record.entity.JProperty;
import com.obroro.apphost.record.enums.EProperty;
import com.obroro.apphost.record.services.IPropertyService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/api/v1")
public class JPropertyController {
    private static final Logger LOGGER = LoggerFactory.getLogger(JPropertyController.class);

    @Autowired
    private IPropertyService service;

    @GetMapping("/config/banned")
    public ResponseEntity<List<String>> findBannedTags() {
        // The service result is copied into a new list, so the response body is a plain ArrayList.
        List<String> list = new ArrayList<>();
        list.addAll(service.findBannedTags());
        return ResponseEntity.status(HttpStatus.OK).body(list);
    }

    @PutMapping("/config/banned")
    public ResponseEntity<?> saveBannedTags(@RequestBody List<String> tags) {
        // The whole list is serialized at once: ["a","b"] is stored as the text ["a","b"], and an
        // empty list as [].
        service.save(new JProperty(EProperty.BANNED_TAGS, new Gson().toJson(tags)));
        return ResponseEntity.status(HttpStatus.OK).build();
    }
}
