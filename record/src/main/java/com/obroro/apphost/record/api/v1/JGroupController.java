/*
 * Exposes REST endpoints under /api/v1/trunk/group to list, fetch, save and delete groups, all
 * backed by the injected IGroupService. Saving goes through saveGroups, which checks each item for
 * a stored group with the same name and type. Deleting first loads each group so it can refuse any
 * that still has routes.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.dto.JGroupDTO;
import com.obroro.apphost.record.dto.JListWrapper;
import com.obroro.apphost.record.entity.JGroup;
import com.obroro.apphost.record.services.IGroupService;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JGroupController {
    private final Logger LOGGER = LoggerFactory.getLogger(JGroupController.class);

    @Autowired
    private IGroupService groupService;

    @GetMapping("/trunk/group")
    public ResponseEntity<List<JGroup>> listGroups(String type) {
        LOGGER.info("Getting all group");
        return ResponseEntity.status(HttpStatus.OK).body(groupService.findAllByType(type));
    }

    @GetMapping("/trunk/group/{id}")
    public ResponseEntity<Optional<JGroup>> getGroupById(@PathVariable Integer id) {
        LOGGER.info("Getting group by id: " + id);
        return ResponseEntity.status(HttpStatus.OK).body(groupService.findById(id));
    }

    @PostMapping("/trunk/group")
    public ResponseEntity<List<JGroup>> saveGroup(@Valid @RequestBody JListWrapper<JGroupDTO> dtoList) throws Exception {
        return ResponseEntity.status(HttpStatus.OK).body(saveGroups(dtoList.getList()));
    }

    @DeleteMapping("/trunk/group")
    public ResponseEntity<Integer> deleteGroup(@RequestParam Integer[] ids) throws Exception {
        for (Integer id : ids) {
            try {
                LOGGER.info("Deleting group by id: " + id);
                Optional<JGroup> found = groupService.findById(id);
                if (found.isPresent()) {
                    JGroup group = found.get();
                    if (group.getJAsteriskRouteList().isEmpty()) {
                        groupService.deleteById(id);
                    } else {
                        throw new Exception("Cannot delete group with routes related");
                    }
                } else {
                    throw new Exception("Group already deleted!");
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return ResponseEntity.status(HttpStatus.OK).build();
    }

    private List<JGroup> saveGroups(List<JGroupDTO> dtoList) throws Exception {
        LOGGER.info("Saving group");
        List<JGroup> saveList = new ArrayList<>();
        List<String> error = new ArrayList<>();
        dtoList.forEach(item -> {
            Optional<JGroup> existing = this.groupService.findByNameAndType(item.getName(), item.getType());

            // A match with the same id is treated as the item itself and saved again. A match with
            // another id, or an item with no id, counts as a duplicate: item {id 3, name A}
            // against stored {id 3, name A} is saved, while {id 5, name A} is rejected.
            if (existing.isPresent() && !existing.get().getId().equals(item.getId())) {
                error.add("Group " + item.getName() + " already exists!");
            } else {
                // Only id, name and type are set on the new entity; other fields of a stored group
                // are not copied from it.
                JGroup aux = new JGroup();
                aux.setId(item.getId());
                aux.setName(item.getName());
                aux.setType(item.getType());
                saveList.add(this.groupService.save(aux));
            }
        });

        // The duplicate check runs only after the loop, so the non-clashing items are already
        // saved when the single exception is thrown.
        if (error.size() > 0) throw new Exception("Não pode criar grupos com mesmo nome!");
        return saveList;
    }
}
