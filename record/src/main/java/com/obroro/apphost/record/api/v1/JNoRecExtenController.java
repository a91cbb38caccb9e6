/*
 * Serves the list of extensions excluded from recording, adds them in bulk and deletes them by id,
 * with the injected INoRecExtenService doing all storage. Bulk saves pass through saveExtensions,
 * which skips any extension number already stored and reports such clashes with one exception at
 * the end.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JListWrapper;
import com.obroro.apphost.record.dto.JNoRecExtenDTO;
import com.obroro.apphost.record.entity.JNoRecExtension;
import com.obroro.apphost.record.services.INoRecExtenService;

import java.util.ArrayList;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JNoRecExtenController {
    private final Logger LOGGER = LoggerFactory.getLogger(JNoRecExtenController.class);

    @Autowired
    private INoRecExtenService noRecExtenService;

    @GetMapping("/extensions")
    public ResponseEntity<List<JNoRecExtension>> getExtensions() {
        LOGGER.info("Getting all extensions no recording");
        return ResponseEntity.status(HttpStatus.OK).body(noRecExtenService.findAll());
    }

    @PostMapping("/extension")
    public ResponseEntity<List<JNoRecExtension>> saveExtensions(@Valid @RequestBody JListWrapper<JNoRecExtenDTO> dto) throws Exception {
        return ResponseEntity.status(HttpStatus.OK).body(saveExtensions(dto.getList()));
    }

    @DeleteMapping("/extension")
    public ResponseEntity<List<Integer>> deleteExtension(@RequestParam Integer[] ids) throws Exception {
        // Each id goes straight to deleteById with no existence check, so how unknown ids behave
        // is up to the service.
        for (Integer id : ids) {
            noRecExtenService.deleteById(id);
        }
        return ResponseEntity.status(HttpStatus.OK).build();
    }

    private List<JNoRecExtension> saveExtensions(List<JNoRecExtenDTO> dtoList) throws Exception {
        LOGGER.info("Saving extensions no recording");
        List<JNoRecExtension> saveList = new ArrayList<>();
        List<String> error = new ArrayList<>();
        dtoList.forEach(item -> {
            Optional<JNoRecExtension> noRec = noRecExtenService.findByExtension(item.getExtension());

            // Only the extension number is used to detect clashes and the participant plays no
            // part. Resending extension 200 with a different participant is rejected rather than
            // updated.
            if (!noRec.isPresent()) {
                JNoRecExtension aux = new JNoRecExtension();
                aux.setExtension(item.getExtension());
                aux.setParticipant(item.getParticipant());
                saveList.add(noRecExtenService.save(aux));
            } else {
                error.add("Extension "+ item.getExtension() +" already exists!");
            }
        });

        // This runs after every item has been tried, so new extensions from the same request are
        // already saved when a clash is reported.
        if (error.size() > 0) throw new Exception("Não pode criar ramais com mesmo número!");

        return saveList;
    }
}
