/*
 * Saves a batch of gateway routes in one transaction. Unlike the Chipway variant, it takes the
 * type from each item and carries over the stored child route list of routes being updated. A user
 * name already held by a different route records an error. After the whole list has been walked,
 * any error aborts the request with an exception, so the earlier saves roll back.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JGatewayRouteDTO;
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
public class JGatewayRoutesController {

    private final Logger LOGGER = LoggerFactory.getLogger(JGatewayRoutesController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    /**
     * rollbackFor makes the checked Exception thrown on a conflict roll back the transaction;
     * without it, only unchecked exceptions would.
     */
    @PostMapping("/trunk/gateway")
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<List<JAsteriskRoute>> saveGatewayRoute(@Valid @RequestBody JListWrapper<JGatewayRouteDTO> dtoList) throws Exception {
        return ResponseEntity.status(HttpStatus.OK).body(saveGatewayRoutes(dtoList.getList()));
    }

    private List<JAsteriskRoute> saveGatewayRoutes(List<JGatewayRouteDTO> dtoList) throws Exception {

        LOGGER.info("Saving gateway route");
        
        List<JAsteriskRoute> saveList = new ArrayList<>();
        List<String> error = new ArrayList<>();

        dtoList.forEach(item -> {
            Optional<JAsteriskRoute> find = asteriskRouteService.findByUser(item.getUser());

            // Only a different route counts as a conflict. Updating id 3 with user "x" passes when
            // the stored "x" is route 3, fails when it is route 9, and always fails for a new item
            // with a null id.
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
                // The type is taken from each item instead of being fixed, so one batch may hold
                // routes of different types.
                asteriskRoute.setType(item.getType());
                asteriskRoute.setSessionTimer(item.getSessionTimer());
                asteriskRoute.setSendCidNum(item.isSendCidNum());
                asteriskRoute.setSendCidNumInbound(item.isSendCidNumInbound());
                asteriskRoute.setConnectionType(item.getConnectionType());

                // For an update, the child list is copied from the stored route onto the new
                // object before saving, because this object is built fresh and would otherwise
                // carry no list. A null id, or an id with no stored row, is saved without one.
                if (item.getId() != null) {
                    asteriskRouteService.findById(item.getId())
                            .ifPresent(aux -> {
                                asteriskRoute.setJAsteriskRouteList(aux.getJAsteriskRouteList());
                            });
                }

                saveList.add(asteriskRouteService.save(asteriskRoute));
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
