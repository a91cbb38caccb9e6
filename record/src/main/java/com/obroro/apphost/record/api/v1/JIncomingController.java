/*
 * Serves the incoming PBX route. A GET returns every route stored with type PBX_IN, and a POST
 * turns each submitted item into a PBX_IN route and saves it. Each saved item takes the id of an
 * existing PBX_IN row when there is one, so repeated posts overwrite that row instead of adding
 * rows.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JIncomingDTO;
import com.obroro.apphost.record.dto.JListWrapper;
import com.obroro.apphost.record.entity.JAsteriskRoute;
import com.obroro.apphost.record.services.IAsteriskRouteService;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JIncomingController {
    private final Logger LOGGER = LoggerFactory.getLogger(JIncomingController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @GetMapping("/incoming")
    public ResponseEntity<List<JAsteriskRoute>> getIncoming() {
        LOGGER.info("Getting incoming");
        return ResponseEntity.status(HttpStatus.OK).body(asteriskRouteService.findAllByType("PBX_IN"));
    }

    /**
     * Runs in one transaction that rolls back on any Exception, so a failed save also undoes the
     * saves of earlier items in the same request.
     */
    @PostMapping("/incoming")
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<List<JAsteriskRoute>> saveIncoming(@Valid @RequestBody JListWrapper<JIncomingDTO> dto)  throws Exception{
        return ResponseEntity.status(HttpStatus.OK).body(saveIncoming(dto.getList()));
    }

    /**
     * Builds and saves one route per item, in order, and returns the save results in that order.
     * With two items and no stored PBX_IN row, the first item saves under its own id. The second
     * then finds that row and overwrites it, yet the returned list still holds both results.
     */
    private List<JAsteriskRoute> saveIncoming(List<JIncomingDTO> dtoList) throws Exception {
        LOGGER.info("Saving incoming");
        List<JAsteriskRoute> saveList = new ArrayList<>();
        dtoList.forEach(item -> {
            JAsteriskRoute aux = new JAsteriskRoute();
            aux.setLocalIp(item.getLocalIp());
            aux.setPort(item.getPort());
            // Always 180 here and never taken from the request.
            aux.setExpirationTime(180);
            aux.setType("PBX_IN");
            aux.setSessionTimer(item.getSessionTimer());
            aux.setConnectionType(item.getConnectionType());
            // This query runs inside the loop, so it sees rows saved by earlier items of the same
            // request.
            List<JAsteriskRoute> asteriskRouteList = asteriskRouteService.findAllByType("PBX_IN");
            // If PBX_IN routes exist, the last one's id is reused so that save overwrites it
            // instead of adding another. The item's own id applies only when none exists.
            if (asteriskRouteList.size() > 0) {
                asteriskRouteList.forEach(asteriskRoute -> aux.setId(asteriskRoute.getId()));
            } else {
                aux.setId(item.getId());
            }
            saveList.add(asteriskRouteService.save(aux));
        });
        return saveList;
    }
}
