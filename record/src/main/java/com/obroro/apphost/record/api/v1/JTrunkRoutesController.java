/*
 * Lists, fetches and deletes Asterisk routes of every kind, and asks the route service to send a
 * register for a named route. Listing either returns all routes or joins the results of one type
 * query per requested type. Each endpoint answers 200 once its service calls return.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.entity.JAsteriskRoute;
import com.obroro.apphost.record.services.IAsteriskRouteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JTrunkRoutesController {

    private final Logger LOGGER = LoggerFactory.getLogger(JTrunkRoutesController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @GetMapping("/routes")
    public ResponseEntity<List<JAsteriskRoute>> listTrunkRoutes(@RequestParam(required = false) String[] types) {
        List<JAsteriskRoute> routes = new ArrayList<>();
        // With no types parameter all routes are returned; with types, one query runs per type and
        // the results are joined.
        if (types == null) {
            LOGGER.info("Getting all trunk routes");
            routes.addAll(asteriskRouteService.findAll());
        } else {
            LOGGER.info("Getting all trunk routes with type " + Arrays.toString(types));
            // Types are queried in the order given, and a type listed twice adds its routes twice.
            for (String type : types) {
                routes.addAll(asteriskRouteService.findAllByType(type));
            }
        }

        return ResponseEntity.status(HttpStatus.OK).body(routes);
    }

    @GetMapping("/routes/{id}")
    public ResponseEntity<Optional<JAsteriskRoute>> getTrunkRouteById(@PathVariable int id) {
        LOGGER.info("Getting trunk route by id: " + id);
        // Always 200; an unknown id gives an empty Optional, not 404.
        return ResponseEntity.status(HttpStatus.OK).body(asteriskRouteService.findById(id));
    }

    @DeleteMapping("/routes")
    public ResponseEntity<?> deleteRoutes(@RequestParam Integer[] ids) {
        // Routes are deleted one call at a time with no transaction here, so a failure partway
        // leaves the earlier ids deleted.
        for (Integer id : ids) {
            asteriskRouteService.deleteById(id);
        }
        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @PostMapping("/send-register")
    public ResponseEntity<JAsteriskRoute> sendRegister(@RequestBody String user) {
        LOGGER.info("Reloading route by name: " + user);
        asteriskRouteService.sendRegister(user);
        return ResponseEntity.status(HttpStatus.OK).build();
    }

}
