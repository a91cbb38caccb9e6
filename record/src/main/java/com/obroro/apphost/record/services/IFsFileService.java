/*
 * Contract for files stored in MongoDB GridFS, typed by JFsFile with ObjectId keys. It covers
 * lookups by filename or linked id, date-range queries, a paged criteria search, saving a local
 * File with its JMetadata, deletion, e-mailing and a count.
 */
package com.obroro.apphost.record.services;

import com.obroro.apphost.record.entity.JFsFile;
import com.obroro.apphost.record.entity.JMetadata;
import com.obroro.apphost.record.utils.JMongoStream;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.mail.MessagingException;

import org.bson.types.ObjectId;
import org.springframework.data.domain.Page;
import org.springframework.data.mongodb.gridfs.GridFsResource;
import org.springframework.security.core.Authentication;

public interface IFsFileService {
    
    GridFsResource findResourceByFilenameOrMetadataCdrsLinkedid(String filename, String linkedid);
    JMongoStream getStream(String filename, long begin);
    Optional<JFsFile> findByFilenameOrMetadataCdrsLinkedid(String filename, String linkedid);
    List<JFsFile> findByMetadataCdrsLinkedidIsNullAndUploadDateBetween(Date start, Date end);
    List<JFsFile> findByMetadataCdrsUploadDateBetween(Date start, Date end);
    Page<JFsFile> findAllByCriteria(Map<Integer, Object> criteria, Authentication authentication, String order, Integer page, Integer size);
    /**
     * Returns the ObjectId of the stored file and declares IOException.
     */
    ObjectId save (File file, JMetadata metadata) throws IOException;
    void deleteByFilename(String filename);
    /**
     * Declares javax.mail MessagingException, so callers must handle a failed send.
     */
    void sendFileToEmail(String email, String url) throws MessagingException;
    void deleteByOlder();    
    long count();
    
}
