/*
 * Manages the extensions whose recordings are hidden, passing every call straight to
 * INoRecExtenRepository. JFsFileServiceImpl reads findAll on each search that has a criteria map
 * and turns every entry into not-equal conditions on src and dst. Saving or deleting an entry here
 * therefore changes which recordings searches return, starting with the next query.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.entity.JNoRecExtension;
import com.obroro.apphost.record.repository.INoRecExtenRepository;
import com.obroro.apphost.record.services.INoRecExtenService;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JNoRecExtenServiceImpl implements INoRecExtenService
{

    private final Logger LOGGER = LoggerFactory.getLogger(JNoRecExtenServiceImpl.class);

    @Autowired
    private INoRecExtenRepository repoExtensions;

    @Override
    public Optional<JNoRecExtension> findById(Integer id)
    {
        return repoExtensions.findById(id);
    }

    @Override
    public Optional<JNoRecExtension> findByExtension(String extension)
    {
        return repoExtensions.findByExtension(extension);
    }

    @Override
    public List<JNoRecExtension> findAll()
    {
        return repoExtensions.findAll();
    }

    @Override
    public JNoRecExtension save(JNoRecExtension noExtension)
    {
        return repoExtensions.save(noExtension);
    }

    @Override
    public void deleteById(Integer id)
    {
        repoExtensions.deleteById(id);
    }
}
