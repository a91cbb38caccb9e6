/*
 * Saves a batch of VoIP routes from a wrapped DTO list in one transactional request. For each item
 * it looks up any route with the same user name. An item whose user belongs to a route with a
 * different id is recorded as a clash; every other item is built into a "VOIP" route with
 * password, expiration time and qualify frequency, then saved. After the loop, any clash throws,
 * and rollbackFor = Exception.class marks the whole request for rollback.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JListWrapper;
import com.obroro.apphost.record.dto.JVoipRouteDTO;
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
public class JVoipRoutesController {

    private final Logger LOGGER = LoggerFactory.getLogger(JVoipRoutesController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @PostMapping("/trunk/voip")
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<List<JAsteriskRoute>> saveVoipRoute(@Valid @RequestBody JListWrapper<JVoipRouteDTO> dtoList) throws Exception {
        // The body is the list of saved routes as returned by the service, in request order.
        return ResponseEntity.status(HttpStatus.OK).body(this.saveVoipRoutes(dtoList.getList()));
    }

    private List<JAsteriskRoute> saveVoipRoutes(List<JVoipRouteDTO> dtoList) throws Exception {
        LOGGER.info("Saving voip route");
        List<JAsteriskRoute> saveList = new ArrayList<>();
        List<String> error = new ArrayList<>();

        dtoList.forEach(item -> {
            Optional<JAsteriskRoute> find = asteriskRouteService.findByUser(item.getUser());
            // A clash needs an existing route with a different id: a new item (null id) reusing a
            // stored user clashes, while an item carrying that route's own id counts as an update.
            if (find.isPresent() && !find.get().getId().equals(item.getId())) {
                error.add("Route " + item.getUser() + " already exists!");
            } else {
                JAsteriskRoute asteriskRoute = new JAsteriskRoute();
                asteriskRoute.setId(item.getId());
                asteriskRoute.setUser(item.getUser());
                asteriskRoute.setPassword(item.getPassword());
                asteriskRoute.setLocalIp(item.getLocalIp());
                asteriskRoute.setPort(item.getPort());
                asteriskRoute.setExpirationTime(item.getExpirationTime());
                asteriskRoute.setType("VOIP");
                asteriskRoute.setSessionTimer(item.getSessionTimer());
                // The qualify frequency arrives as text and is parsed here: "60" becomes 60, while
                // a null or non-numeric value throws NumberFormatException, which aborts the
                // batch.
                asteriskRoute.setQualifyFrequency(Integer.parseInt(item.getQualifyFrequency()));

                if (item.getId() != null) {
                    // On update, the child route list of the stored route is copied over, so
                    // saving the rebuilt object does not drop it.
                    asteriskRouteService.findById(item.getId()).ifPresent(aux -> asteriskRoute.setJAsteriskRouteList(aux.getJAsteriskRouteList()));
                }

                asteriskRoute.setSendCidNum(item.isSendCidNum());
                // VoIP routes carry a separate inbound caller-id flag next to the outbound one.
                asteriskRoute.setSendCidNumInbound(item.isSendCidNumInbound());

                saveList.add(asteriskRouteService.save(asteriskRoute));
            }
        });

        if (error.size() > 0) {
            // The per-item messages are only counted; the check runs after every non-clashing item
            // is saved, so those saves depend on the rollback to be undone.
            throw new Exception("Não pode criar usuários com mesmo nome!");
        }

        return saveList;
    }
}
