/*
 * Manages the parent binding of existing routes. A route is bound either under a group or under
 * another route, and unbinding clears both links. These endpoints only look routes up by id,
 * change their parent fields and save them. The generate endpoint triggers the same route
 * generation that runs at startup.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JBindDTO;
import com.obroro.apphost.record.entity.JAsteriskRoute;
import com.obroro.apphost.record.entity.JGroup;
import com.obroro.apphost.record.services.IAsteriskRouteService;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javax.validation.Valid;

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
public class JBindController {

    private final Logger LOGGER = LoggerFactory.getLogger(JBindController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @GetMapping("/bind")
    public ResponseEntity<List<JAsteriskRoute>> listBind() {
        LOGGER.info("Getting all bind");

        return ResponseEntity.status(HttpStatus.OK).body(asteriskRouteService.findAllBinded());
    }

    @GetMapping("/bind/{id}")
    public ResponseEntity<Optional<JAsteriskRoute>> getBindById(@PathVariable Integer id) {
        LOGGER.info("Getting bind route by id: " + id);

        // An unknown id still yields 200, with the empty Optional as the body rather than a 404
        // status.
        return ResponseEntity.status(HttpStatus.OK).body(asteriskRouteService.findById(id));
    }

    @PostMapping("/bind")
    public ResponseEntity<JAsteriskRoute> saveBind(@Valid @RequestBody JBindDTO dto) throws Exception {

        Optional<JAsteriskRoute> asteriskRoute = asteriskRouteService.findById(dto.getId());

        if (asteriskRoute.isPresent()) {
            LOGGER.info("Saving bind");

            JAsteriskRoute aux = asteriskRoute.get();

            // The type string picks which kind of parent is set. Exactly "CHIPWAY" binds the route
            // to the group whose id is dto.getParent(); any other value binds it to the route with
            // that id. The other parent is nulled, so the saved route has at most one parent. For
            // example, type "CHIPWAY" with parent 5 sets group 5 and clears the route parent.
            if (dto.getType().equals("CHIPWAY")) {
                aux.setAsteriskRouteParent(null);
                aux.setGroupParent(new JGroup(dto.getParent()));
            } else {
                aux.setGroupParent(null);
                aux.setAsteriskRouteParent(new JAsteriskRoute(dto.getParent()));
            }

            return ResponseEntity.status(HttpStatus.OK).body(asteriskRouteService.save(aux));
        } else {
            throw new Exception("Route id " + dto.getId() + " not found!");
        }
    }

    @DeleteMapping("/bind")
    public ResponseEntity<JAsteriskRoute> deleteBind(@RequestParam Integer[] ids) throws Exception {
        // Each id is looked up and saved before the next one is handled. If an unknown id throws
        // part-way through the array, the routes for the earlier ids have already been saved
        // unbound.
        for (Integer id : ids) {
            LOGGER.info("Deleting voip route by id: " + id);
            
            Optional<JAsteriskRoute> asteriskRoute = asteriskRouteService.findById(id);

            if (asteriskRoute.isPresent()) {
                JAsteriskRoute aux = asteriskRoute.get();
                aux.setAsteriskRouteParent(null);
                aux.setGroupParent(null);

                asteriskRouteService.save(aux);
            } else {
                throw new Exception("Route id " + id + " not found!");
            }
        }
        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @PostMapping("/generate")
    public ResponseEntity<String> generateRoute() throws IOException {
        asteriskRouteService.generateRoutes();
        return ResponseEntity.status(HttpStatus.OK).build();
    }

}
