package com.obroro.apphost.record.repository;

import com.obroro.apphost.record.entity.JFsFile;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface IFsFileRepository extends MongoRepository<JFsFile, ObjectId>{

    /**
     * Optional result: Spring Data throws if more than one document matches either criterion.
     */
    Optional<JFsFile> findByFilenameOrMetadataCdrsLinkedid(String filename, String linkedid);
    
    /**
     * List variant for when several documents share the filename or linkedid.
     */
    List<JFsFile> findAllByFilenameOrMetadataCdrsLinkedid(String filename, String linkedid);
    
    /**
     * @param start day
     * @param end   day
     * @return fs files without linkedid between two dates
     */
    List<JFsFile> findByMetadataCdrsLinkedidIsNullAndUploadDateBetween(Date start, Date end);
    
    /**
     * @param start day
     * @param end   day
     * @return fs files between two dates
     */
    @Query("{ 'uploadDate' : { $gt : ?0, $lt : ?1 } }")
    List<JFsFile> findByMetadataCdrsUploadDateBetween(Date start, Date end);
    
}
