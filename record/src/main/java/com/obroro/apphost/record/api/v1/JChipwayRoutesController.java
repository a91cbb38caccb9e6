/*
 * Saves a batch of Chipway-type routes in one transaction and rejects any entry whose user name
 * already belongs to a different route. Each DTO is copied field by field into a new
 * JAsteriskRoute with its type fixed to CHIPWAY, then saved. When no conflict occurs, the saved
 * routes are returned in input order.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JChipwayRouteDTO;
import com.obroro.apphost.record.dto.JListWrapper;
import com.obroro.apphost.record.entity.JAsteriskRoute;
import com.obroro.apphost.record.services.IAsteriskRouteService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JChipwayRoutesController {

    private final Logger LOGGER = LoggerFactory.getLogger(JChipwayRoutesController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    /**
     * rollbackFor extends rollback to checked exceptions, so the plain Exception thrown on a name
     * conflict also undoes the saves made earlier in the same request.
     */
    @PostMapping("/trunk/chipway")
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<List<JAsteriskRoute>> saveChipwayRoute(@Valid @RequestBody JListWrapper<JChipwayRouteDTO> dtoList) throws Exception {
        return ResponseEntity.status(HttpStatus.OK).body(saveChipwayRoutes(dtoList.getList()));
    }

    private List<JAsteriskRoute> saveChipwayRoutes(List<JChipwayRouteDTO> dtoList) throws Exception {

        LOGGER.info("Saving chipway route");

        List<JAsteriskRoute> saveList = new ArrayList<>();
        List<String> error = new ArrayList<>();

        dtoList.forEach(item -> {
            // A match counts as a conflict only when it is a different route. An item with id 7
            // and user "a" may keep "a" if the stored route for "a" is 7. An item with a null id
            // conflicts with any existing route named "a", because equals(null) is false.
            Optional<JAsteriskRoute> asteriskRoute = asteriskRouteService.findByUser(item.getUser());

            if (asteriskRoute.isPresent() && !asteriskRoute.get().getId().equals(item.getId())) {
                error.add("Route " + item.getUser() + " already exists!");
            } else {
                // A fresh object is filled rather than the stored one. Only the fields set below
                // come from the request, and every other field keeps the constructor's default.
                JAsteriskRoute aux = new JAsteriskRoute();

                aux.setId(item.getId());
                aux.setUser(item.getUser());
                aux.setPassword(item.getPassword());
                aux.setLocalIp(item.getLocalIp());
                aux.setPort(item.getPort());
                aux.setExpirationTime(item.getExpirationTime());
                aux.setType("CHIPWAY");
                aux.setGroup(item.getGroup());
                aux.setSessionTimer(item.getSessionTimer());
                aux.setSendCidNum(item.isSendCidNum());
                aux.setSendCidNumInbound(item.isSendCidNumInbound());
                aux.setConnectionType(item.getConnectionType());
                saveList.add(asteriskRouteService.save(aux));
            }

        });

        // Conflicts do not stop the loop. Items without a conflict have already been passed to
        // save when this exception is thrown, and are rolled back with the request.
        if (error.size() > 0) {
            throw new Exception("Não pode criar usuários com mesmo nome!");
        } else {
            return saveList;
        }

    }
}
