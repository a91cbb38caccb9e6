/*
 * Saves route entities through two POST endpoints, one for PBX user routes and one for the SIP
 * transport setting, told apart by their type value. The transport row holds the port. PBX routes
 * copy it when they are saved, and saving the transport pushes its port onto every stored PBX
 * route. Both endpoints run in a transaction that rolls back on any Exception, so a conflict
 * thrown after some saves undoes them.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JListWrapper;
import com.obroro.apphost.record.dto.JPbxRouteDTO;
import com.obroro.apphost.record.dto.JSipSettingDTO;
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
public class JPbxRoutesController {
    private final Logger LOGGER = LoggerFactory.getLogger(JPbxRoutesController.class);

    @Autowired
    private IAsteriskRouteService asteriskRouteService;

    @PostMapping("/trunk/pbx")
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<List<JAsteriskRoute>> savePbxRoutes(@Valid @RequestBody JListWrapper<JPbxRouteDTO> dtoList) throws Exception {
        return ResponseEntity.status(HttpStatus.OK).body(savePbxRoutes(dtoList.getList()));
    }

    @PostMapping("/sip-port/pbx")
    @Transactional(rollbackFor = Exception.class)
    public ResponseEntity<List<JAsteriskRoute>> saveSipSetting(@Valid @RequestBody JListWrapper<JSipSettingDTO> dtoList) throws Exception {
        return ResponseEntity.status(HttpStatus.OK).body(saveSipSetting(dtoList.getList()));
    }

    /**
     * Items are checked by user. A stored route with the same user but another id is a conflict.
     * Items without a conflict are saved as they are reached. After the loop, any conflict makes
     * the call throw, which rolls those saves back.
     */
    private List<JAsteriskRoute> savePbxRoutes(List<JPbxRouteDTO> dtoList) throws Exception {
        LOGGER.info("Saving pbx route");
        List<JAsteriskRoute> saveList = new ArrayList<>();
        List<String> error = new ArrayList<>();
        dtoList.forEach(item -> {
            Optional<JAsteriskRoute> find = asteriskRouteService.findByUser(item.getUser());

            // A new item has a null id, and equals(null) is false. So a new item whose user
            // already exists, for example user "a" stored with id 5, is a conflict. An item
            // carrying id 5 is treated as an update.
            if (find.isPresent() && !find.get().getId().equals(item.getId())) {
                error.add("Route " + item.getUser() + " already exists!");
            } else {
                JAsteriskRoute asteriskRoute = new JAsteriskRoute();
                asteriskRoute.setId(item.getId());
                asteriskRoute.setUser(item.getUser());
                asteriskRoute.setPassword(item.getPassword());
                asteriskRoute.setLocalIp(item.getLocalIp());
                asteriskRoute.setType("PBX");
                asteriskRoute.setSessionTimer(item.getSessionTimer());

                // The port never comes from the request. It is copied from the SIP_TRANSPORT row,
                // the last one if there are several, and stays unset if none exists.
                asteriskRouteService.findAllByType("SIP_TRANSPORT").forEach(sipConfig -> asteriskRoute.setPort(sipConfig.getPort()));

                // On update, the parent route and group links are taken from the stored row.
                // Without this the freshly built entity would be saved without them.
                if (item.getId() != null) {
                    asteriskRouteService.findById(item.getId()).ifPresent(aux -> {
                        asteriskRoute.setAsteriskRouteParent(aux.getAsteriskRouteParent());
                        asteriskRoute.setGroupParent(aux.getGroupParent());
                    });
                }

                asteriskRoute.setSendCidNum(item.isSendCidNum());
                saveList.add(this.asteriskRouteService.save(asteriskRoute));
            }
        });
        // Only this generic text reaches the caller. The per-item messages collected in error are
        // not returned.
        if (error.size() > 0) throw new Exception("Não pode criar usuários com mesmo nome!");

        return saveList;
    }

    /**
     * Works like the incoming save. Each item reuses the id of the last stored SIP_TRANSPORT row,
     * or its own id when none exists. The query runs once per item, so a second item overwrites
     * the row the first one saved.
     */
    private List<JAsteriskRoute> saveSipSetting(List<JSipSettingDTO> dtoList) throws Exception {
        LOGGER.info("Saving sip port");
        List<JAsteriskRoute> saveList = new ArrayList<>();
        dtoList.forEach(item -> {
            JAsteriskRoute aux = new JAsteriskRoute();
            aux.setIp(item.getIp());
            aux.setLocalIp(item.getLocalIp());
            aux.setPort(item.getPort());
            aux.setType("SIP_TRANSPORT");

            List<JAsteriskRoute> asteriskRouteList = asteriskRouteService.findAllByType("SIP_TRANSPORT");
            if (asteriskRouteList.size() > 0) {
                asteriskRouteList.forEach(asteriskRoute -> aux.setId(asteriskRoute.getId()));
            } else {
                aux.setId(item.getId());
            }
            List<JAsteriskRoute> asteriskRoutes = new ArrayList<>();
            // The PBX routes are updated before the transport row is saved.
            asteriskRouteService.findAllByType("PBX").forEach(route -> {
                // Every stored PBX route takes the submitted port, so their ports follow the
                // transport setting. With two items, the second item's port is the one that
                // remains.
                route.setPort(item.getPort());
                asteriskRoutes.add(route);
            });
            asteriskRouteService.saveAll(asteriskRoutes);
            // Only the transport row appears in the response. The updated PBX routes are saved but
            // not returned.
            saveList.add(asteriskRouteService.save(aux));
        });
        return saveList;
    }
}
