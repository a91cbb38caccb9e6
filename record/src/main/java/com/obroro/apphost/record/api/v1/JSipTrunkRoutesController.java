/*
 * Saves a batch of SIP trunk routes from a wrapped DTO list in one transactional request. For each
 * item it looks up any route with the same user name. An item whose user belongs to a route with a
 * different id is recorded as a clash; every other item is built into a "SIP_TRUNK" route and
 * saved. After the loop, any clash throws, and the transaction's rollbackFor = Exception.class
 * marks the whole request for rollback.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JListWrapper;
import com.obroro.apphost.record.dto.JSipTrunkRouteDTO;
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
public class JSipTrunkRoutesController {

    private final Logger LOGGER = LoggerFactory.getLogger(JSipTrunkRoutesController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @PostMapping("/trunk/sip-trunk")
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<List<JAsteriskRoute>> saveSipTrunkRoute(@Valid @RequestBody JListWrapper<JSipTrunkRouteDTO> dtoList) throws Exception {
        // The body is the list of saved routes as returned by the service, in request order.
        return ResponseEntity.status(HttpStatus.OK).body(this.saveSipTrunkRoutes(dtoList.getList()));
    }

    private List<JAsteriskRoute> saveSipTrunkRoutes(List<JSipTrunkRouteDTO> dtoList) throws Exception {
        LOGGER.info("Saving sip trunk route");
        List<JAsteriskRoute> saveList = new ArrayList<>();
        List<String> error = new ArrayList<>();

        dtoList.forEach(item -> {
            Optional<JAsteriskRoute> find = asteriskRouteService.findByUser(item.getUser());
            // A clash needs an existing route with a different id: a new item (null id) reusing a
            // stored user clashes, while an item carrying that route's own id counts as an update.
            if (find.isPresent() && !find.get().getId().equals(item.getId())) {
                // These messages are only counted; the thrown exception carries a fixed text
                // instead.
                error.add("Route " + item.getUser() + " already exists!");
            } else {
                JAsteriskRoute asteriskRoute = new JAsteriskRoute();
                asteriskRoute.setId(item.getId());
                asteriskRoute.setUser(item.getUser());
                asteriskRoute.setIp(item.getIp());
                asteriskRoute.setLocalIp(item.getLocalIp());
                asteriskRoute.setPort(item.getPort());
                asteriskRoute.setType("SIP_TRUNK");
                asteriskRoute.setSessionTimer(item.getSessionTimer());
                asteriskRoute.setMatch(item.getMatch());

                if (item.getId() != null) {
                    // On update, the child route list of the stored route is copied over, so
                    // saving the rebuilt object does not drop it.
                    asteriskRouteService.findById(item.getId()).ifPresent(aux -> asteriskRoute.setJAsteriskRouteList(aux.getJAsteriskRouteList()));
                }

                asteriskRoute.setSendCidNum(item.isSendCidNum());

                saveList.add(asteriskRouteService.save(asteriskRoute));
            }
        });

        if (error.size() > 0) {
            // The check runs after the loop, so items without a clash were already saved and
            // depend on the rollback to be undone.
            throw new Exception("Não pode criar usuários com mesmo nome!");
        }

        return saveList;
    }

}
