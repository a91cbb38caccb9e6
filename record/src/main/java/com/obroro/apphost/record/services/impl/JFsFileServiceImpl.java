/*
 * Stores, finds and removes call recordings kept in MongoDB GridFS, where fs.files documents are
 * read as JFsFile entities and their bytes live in fs.chunks keyed by files_id. Saving first looks
 * a recording up by its name, so an existing entry only gets new metadata; a new one is stored
 * from the mp3 on disk or from an ffmpeg conversion of the .gsm beside it. Paged searches turn a
 * criteria map into one ANDed Mongo query, adding the hidden-extension filters from
 * INoRecExtenService and tag or extension limits for the authenticated user. Deletions remove the
 * file document and its chunks in two separate calls.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.criteria.AFsFilesCriteria;
import com.obroro.apphost.record.entity.JFsFile;
import com.obroro.apphost.record.entity.JMetadata;
import com.obroro.apphost.record.repository.IFsFileRepository;
import com.obroro.apphost.record.services.IFsFileService;
import com.obroro.apphost.record.services.INoRecExtenService;
import com.obroro.apphost.record.utils.JMongoStream;
import com.obroro.apphostauthclient.ERole;
import com.obroro.apphostauthclient.JUser;
import com.obroro.apphostlibmail.service.JEmailService;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSDownloadStream;
import com.mongodb.client.gridfs.model.GridFSFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.mail.MessagingException;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.gridfs.GridFsResource;
import org.springframework.data.mongodb.gridfs.GridFsTemplate;
import org.springframework.data.repository.support.PageableExecutionUtils;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class JFsFileServiceImpl implements IFsFileService
{

    private final Logger LOGGER = LoggerFactory.getLogger(JFsFileServiceImpl.class);

    /*
    Used to find and save GridFS Files
     */
    @Autowired
    private GridFsTemplate gridFsTemplate;

    /*
    Used to query and remove file documents
     */
    @Autowired
    private MongoTemplate mongoTemplate;

    /*
    Used to read GridFS files
     */
    @Autowired
    private GridFSBucket gridFSBucket;

    /**
     * Supplies the extensions whose recordings createCriteria hides from every search made with a
     * non-null criteria map.
     */
    @Autowired
    private INoRecExtenService noRecExtenService;

    /**
     * Spring Data repository for the JFsFile documents; the duplicate handling below relies on its
     * single-result finder raising IncorrectResultSizeDataAccessException when several documents
     * match.
     */
    @Autowired
    private IFsFileRepository fsFileRepository;

    /**
     * Matches a file whose filename equals filename or whose metadata.cdrs.linkedid equals
     * linkedid, so passing the same value for both finds a recording by either key. Returns null
     * when nothing matches; otherwise the resource wraps an open download stream for the found
     * file.
     */
    @Override
    public GridFsResource findResourceByFilenameOrMetadataCdrsLinkedid(String filename, String linkedid) {
        GridFsResource resource = null;
        GridFSFile file = gridFsTemplate.findOne(new Query(new Criteria().orOperator(Criteria.where("filename").is(filename), Criteria.where("metadata.cdrs.linkedid").is(linkedid))));
        if(file != null) {
            GridFSDownloadStream downloadStream = gridFSBucket.openDownloadStream(file.getObjectId());
            resource = new GridFsResource(file, downloadStream);
        }
        return resource;
    }

    /**
     * Reads one chunk-sized window of a file: after skipping bytesToSkip bytes it copies bytes one
     * at a time until the buffer holds a full chunk or the stream ends. For example, with a
     * 1000-byte file, a chunk size larger than that and bytesToSkip of 400, 600 bytes are read,
     * the end is hit and the buffer is trimmed to those 600 bytes.
     */
    @Override
    public JMongoStream getStream(String name, long bytesToSkip) {
        // Opening by name picks the newest revision when several files share the filename.
        GridFSDownloadStream downloadStream = gridFSBucket.openDownloadStream(name);
        byte[] resourceInByteArray = new byte[downloadStream.getGridFSFile().getChunkSize()];
        
        downloadStream.skip(bytesToSkip);

        int byteRead = 0;
        int pos = 0;

        do
        {
            byteRead = downloadStream.read();

            if(byteRead != -1)
            {
                resourceInByteArray[pos] = (byte) byteRead;
                pos++;
            }
            else
            {
                // Trimming at the end of the stream makes the returned array exactly as long as
                // the bytes read; when the loop stops on a full chunk the buffer is already full
                // and no trim is needed.
                resourceInByteArray = Arrays.copyOfRange(resourceInByteArray, 0, pos);
            }
        } while(byteRead != -1 && pos < downloadStream.getGridFSFile().getChunkSize());

        downloadStream.close();
        return new JMongoStream(downloadStream.getGridFSFile(), resourceInByteArray);
    }

	/**
	 * Used by save, so duplicates found while saving are cleaned up before the kept file gets its
	 * new metadata. Returns empty when neither key matches.
	 */
	@Override
	public Optional<JFsFile> findByFilenameOrMetadataCdrsLinkedid(String filename, String linkedid) {
        try
        {
            return fsFileRepository.findByFilenameOrMetadataCdrsLinkedid(filename, linkedid);
        }
        catch (IncorrectResultSizeDataAccessException ex)
        {
            // The repository's single-result query found several matches. The first one in the
            // list order is kept and the rest are deleted with their chunks.
            LOGGER.error("Duplicated value detected, trying to remove...", ex);
            List<JFsFile> files = fsFileRepository.findAllByFilenameOrMetadataCdrsLinkedid(filename, linkedid);
            fsFileRepository.deleteAll(files.subList(1, files.size())); // remove the duplicated, maintaining the first one.
            // Chunks are removed from fs.chunks by files_id in a separate call for each dropped
            // duplicate, after the repository has deleted their file documents.
            files.subList(1, files.size()).forEach(duplicated -> mongoTemplate.remove(new Query(Criteria.where("files_id").is(duplicated.getId())), "fs.chunks"));
            return Optional.of(files.get(0));
        }
	}

    /**
     * Passes straight through to the repository query of the same name; no filtering is added
     * here.
     */
    @Override
    public List<JFsFile> findByMetadataCdrsLinkedidIsNullAndUploadDateBetween(Date begin, Date end)
    {
        return fsFileRepository.findByMetadataCdrsLinkedidIsNullAndUploadDateBetween(begin, end);
    }

    /**
     * Passes straight through to the repository query of the same name; no filtering is added
     * here.
     */
    @Override
    public List<JFsFile> findByMetadataCdrsUploadDateBetween(Date begin, Date end)
    {
        return fsFileRepository.findByMetadataCdrsUploadDateBetween(begin, end);
    }

    /**
     * Builds the query from createCriteria, applies the zero-based page, the page size and a
     * two-key sort, fetches the page, and lets Spring compute the total only when it needs to.
     */
    @Override
    public Page<JFsFile> findAllByCriteria(Map<Integer, Object> criteria, Authentication authentication, String dir, Integer page, Integer pageSize)
    {
        //--------------------------------------------------------------------------------------------------
        // Sorting by filename and upload date. The upload date should be keep because it's possible that
        // There are more than one file with the same filename, and without sorting, the page 0 of components
        // may get more than one file with the same name or id, once the sort cannot garantee the file order in the page.
        //--------------------------------------------------------------------------------------------------
        Sort.Order sortByFilenameIndex = Sort.Order.desc("filename");
        Sort.Order sortByUploadDateIndex = Sort.Order.desc("uploadDate");
        // Sort.Direction.valueOf is the enum lookup, so dir must be exactly "ASC" or "DESC"; any
        // other text, lowercase included, throws IllegalArgumentException and a null dir throws
        // NullPointerException. "ASC" switches both keys to ascending.
        if (!Sort.Direction.valueOf(dir).equals(Sort.Direction.DESC))
        {
            sortByFilenameIndex = Sort.Order.asc("filename");
            sortByUploadDateIndex = Sort.Order.asc("uploadDate");
        }
        Sort sort = Sort.by(sortByFilenameIndex, sortByUploadDateIndex);

        // PageRequest.of rejects a negative page or a pageSize below one with
        // IllegalArgumentException.
        Pageable pageable = PageRequest.of(page, pageSize, sort);

        Query query
                = this.createCriteria(criteria, authentication)
                        .with(pageable);

        List<JFsFile> list = mongoTemplate.find(query, JFsFile.class);
        // The count supplier runs only when the total cannot be worked out from the size of the
        // fetched page. It counts without the page's limit and skip.
        return PageableExecutionUtils.getPage(
                list, pageable, 
                () -> mongoTemplate.count(Query.of(query).limit(-1).skip(-1), JFsFile.class)
        );
    }

    /**
     * Turns the criteria map into a Query: each recognised key with a usable value adds one
     * condition, then the hidden-extension and access conditions are appended, and everything is
     * combined with AND.
     */
    private Query createCriteria(Map<Integer, Object> criteria, Authentication authentication)
    {
        // All collected conditions are ANDed. An empty map adds no filter, but the hidden-extension
        // and per-user restrictions still apply.
        List<Criteria> andOperator = new ArrayList<>();
        // A null map skips everything below, including the hidden-extension and per-user
        // conditions, so the query then matches all files.
        if (criteria != null)
        {
            if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_CALLDATE_GT))
            {
                // Both bounds are compared with getTime(), so calldate values are matched as epoch
                // milliseconds, and both bounds are inclusive.
                Date date = (Date)criteria.get(AFsFilesCriteria.METADATA_CDRS_CALLDATE_GT);
                if (date != null)
                    andOperator.add(Criteria.where("metadata.cdrs.calldate").gte(date.getTime()));
            }
            if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_CALLDATE_LT))
            {
                Date date = (Date)criteria.get(AFsFilesCriteria.METADATA_CDRS_CALLDATE_LT);
                if (date != null)
                    andOperator.add(Criteria.where("metadata.cdrs.calldate").lte(date.getTime()));
            }
            
            if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_PARTICIPANT_EQ))
            {
                String participant = (String)criteria.get(AFsFilesCriteria.METADATA_CDRS_PARTICIPANT_EQ);
                // Pattern.quote makes the participant literal inside a case-insensitive contains
                // match on src or dst; for example "10.1" becomes .*\Q10.1\E.* and no longer
                // matches "1001".
                if (participant != null && !participant.isEmpty())
                    andOperator.add(
                        new Criteria().orOperator(
                                Criteria.where("metadata.cdrs.src").regex(".*" + Pattern.quote(participant) + ".*", "i"),
                                Criteria.where("metadata.cdrs.dst").regex(".*" + Pattern.quote(participant) + ".*", "i")
                        )
                    );
            }
            
            if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_LINKEDID_EQ))
            {
                String linkedid = (String)criteria.get(AFsFilesCriteria.METADATA_CDRS_LINKEDID_EQ);
                // A null or empty value adds no condition; a non-empty one matches either the CDR
                // linkedid or the filename, in the same way as the lookup in
                // findByFilenameOrMetadataCdrsLinkedid.
                if (linkedid != null && !linkedid.isEmpty())
                    andOperator.add(
                        new Criteria().orOperator(
                                Criteria.where("metadata.cdrs.linkedid").is(linkedid),
                                Criteria.where("filename").is(linkedid)
                        )
                    );
            }

            if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_TYPES_IN))
            {
                String[] typesToFilter = (String[])(criteria.get(AFsFilesCriteria.METADATA_CDRS_TYPES_IN));
                // Each type in the array is an alternative; a null or empty array adds no
                // condition at all instead of an $in that would match nothing.
                if (typesToFilter != null && typesToFilter.length > 0)
                    andOperator.add(Criteria.where("metadata.cdrs.type").in((Object[])typesToFilter));
            }
            if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_TRACKED_EQ))
            {
                Integer tracked = (Integer)criteria.get(AFsFilesCriteria.METADATA_CDRS_TRACKED_EQ);
                // The switch unboxes the Integer, so a null value under this key throws
                // NullPointerException; values other than 1 and 2 add no condition.
                switch (tracked)
                {
                    case 1: // Solo rastreadas
                        andOperator.add(Criteria.where("metadata.cdrs.linkedid").exists(true));
                        break;
                    case 2: // Solo no rastreadas
                        andOperator.add(Criteria.where("metadata.cdrs.linkedid").exists(false));
                        break;
                }
            }

            // Hide the recordings of the extensions that must not be visible
            noRecExtenService.findAll().forEach(noRecExtension -> {
                // When the participant flag is true the extension is excluded if it is the src or
                // dst of any CDR entry, since $ne on an array path fails when any element equals
                // the value; otherwise only the first CDR entry, index 0, is checked. A null flag
                // is handled like false.
                if (noRecExtension.getParticipant() != null && noRecExtension.getParticipant().equals(true))
                {
                    andOperator.add(Criteria.where("metadata.cdrs.src").ne(noRecExtension.getExtension()));
                    andOperator.add(Criteria.where("metadata.cdrs.dst").ne(noRecExtension.getExtension()));
                }
                else
                {
                    andOperator.add(Criteria.where("metadata.cdrs.0.src").ne(noRecExtension.getExtension()));
                    andOperator.add(Criteria.where("metadata.cdrs.0.dst").ne(noRecExtension.getExtension()));
                }
            });

            // Without authentication no access condition is added. The principal is cast to JUser,
            // so any other principal type throws ClassCastException.
            if (authentication != null)
            {
                JUser user = (JUser)authentication.getPrincipal();
                
                if (user != null)
                {
                    List<Criteria> orOperator = new ArrayList<>();
                    // Admins get no extension limit; their only possible extra condition is the
                    // optional tag filter.
                    if (user.getUserRole().contains(ERole.ROLE_ADMIN))
                    {
                        // ------------------------------------------------------------------
                        // Admin pode filtrar por étiquetas. O filtro por étiquetas é opcional, se não tiver filtro,
                        // não rstringe a busca
                        // ------------------------------------------------------------------
                        if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_TAGS_IN))
                        {
                            String[] tags = (String[])(criteria.get(AFsFilesCriteria.METADATA_CDRS_TAGS_IN));
                            if (tags != null && tags.length > 0)
                                orOperator.add(Criteria.where("metadata.cdrs.userTagList.name").in((Object[])tags));
                        }
                    }
                    else
                    {
                        // ------------------------------------------------------------------
                        // Adicionando a limitação das Tagas, SE O USUÁRIO TIVER ETIQUTAS, e SÓ SE ESSAS ETIQUETAS
                        // ESTIVEREM NA LISTA DE CALL TAGS. Coloca os dois critérios como OU, e no caso do segundo,
                        // permite buscar chamadas de acordo com o Ramal do usuário.
                        // ------------------------------------------------------------------
                        if(user.getUserRole().contains(ERole.ROLE_ADVANCED))
                        {
                            // Requested tags narrow the user's own tags: only those the user has
                            // are kept. The user's tags are used when no tags are requested.
                            if (criteria.containsKey(AFsFilesCriteria.METADATA_CDRS_TAGS_IN))
                            {
                                String[] tags = (String[])(criteria.get(AFsFilesCriteria.METADATA_CDRS_TAGS_IN));
                                // Restrinjindo a lista de Tags que o usuário pode acessar, SE A ETIQUETA DO USUARIO (USER TAG)
                                // ESTIVER NA LISTA DE CHAMADAS (CALL TAG).
                                List<String> userTags = user.getTagAsList() == null ? List.of() : Arrays.asList(user.getTagAsList());
                                // A key that is present but null or empty falls back to the user's
                                // own tags, the same as when the key is absent.
                                if (tags != null && tags.length > 0)
                                    orOperator.add(Criteria.where("metadata.cdrs.userTagList.name").in(Arrays.stream(tags).filter(userTags::contains).toArray()));
                                else if (user.getTagAsList() != null && user.getTagAsList().length > 0)
                                    orOperator.add(Criteria.where("metadata.cdrs.userTagList.name").in((Object[])user.getTagAsList()));
                            }
                            else if (user.getTagAsList() != null && user.getTagAsList().length > 0)
                                orOperator.add(Criteria.where("metadata.cdrs.userTagList.name").in((Object[])user.getTagAsList()));
                        }
                        // ------------------------------------------------------------------
                        // Permite buscar chamadas de acordo com o Ramal do usuário.
                        // ------------------------------------------------------------------
                        orOperator.add(Criteria.where("metadata.cdrs.src").is(user.getExtension()));
                        orOperator.add(Criteria.where("metadata.cdrs.dst").is(user.getExtension()));
                    }
                    
                    // The OR group is empty only for an admin with no tag filter, and then no
                    // access condition is added; for any other user it holds at least the two
                    // extension clauses, so a call matches if it carries an allowed tag or
                    // involves the user's extension.
                    if (orOperator.size() > 0)
                    {
                        Criteria[] orOperatorArray = new Criteria[orOperator.size()];
                        orOperatorArray = orOperator.toArray(orOperatorArray);
                        andOperator.add(new Criteria().orOperator(orOperatorArray));
                    }
                }
            }
        }
        // With no conditions an empty Query is returned, which matches every file; andOperator is
        // never given an empty array.
        if (!andOperator.isEmpty())
        {
            Criteria[] andOperatorsCriteriaArray = new Criteria[andOperator.size()];
            andOperatorsCriteriaArray = andOperator.toArray(andOperatorsCriteriaArray);
            return new Query(new Criteria().andOperator(andOperatorsCriteriaArray));
        }

        return new Query();
    }

    /**
     * Both lookup keys are the file name with ".mp3" removed, e.g. /rec/123.mp3 gives 123. If a
     * match exists only its metadata is replaced and its id returned, with no bytes stored.
     * Otherwise the audio comes from the mp3 if it exists, else from /rec/123.gsm converted to
     * that mp3 path, and a new GridFS file named 123 with content type audio/mp3 and cdrTracked as
     * metadata is stored.
     */
    @Override
    public ObjectId save(File file, JMetadata cdrTracked) throws IOException {
        Optional<JFsFile> find = findByFilenameOrMetadataCdrsLinkedid(file.getName().replace(".mp3", ""), file.getName().replace(".mp3", ""));

        if (find.isPresent()) {
            JFsFile f = find.get();
            f.setMetadata(cdrTracked);

            return fsFileRepository.save(f).getId();
        }

        FileInputStream inputstream;

        if (file.exists()) {
            inputstream = new FileInputStream(file.getAbsolutePath());
        } else {
            File gsm = new File(file.getPath().replace(".mp3", ".gsm"));
            inputstream = convertGsmToFile(gsm, file);
        }

        // Try-with-resources closes the input stream whether store succeeds or throws.
        try (FileInputStream in = inputstream) {
            return gridFsTemplate.store(in, file.getName().replace(".mp3", ""), "audio/mp3", cdrTracked);
        }
    }

    /**
     * Converts the .gsm recording to an mp3 at the given path and opens that mp3 for reading; -vn
     * drops any video stream, -ar 44100 sets the sample rate and -b:a 128k the audio bitrate.
     * Every failure here reaches save as an IOException, so nothing is stored.
     */
    private FileInputStream convertGsmToFile(File gsm, File mp3) throws IOException
    {

        if (gsm.exists()) {
            try
            {
                // ffmpeg must be found on the PATH. Its output is discarded, and waitFor blocks the
                // caller until the conversion process ends. A failed conversion leaves no mp3.
                Process process = new ProcessBuilder("ffmpeg", "-i", gsm.getAbsolutePath(), "-vn", "-ar", "44100", "-b:a", "128k", mp3.getAbsolutePath())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (process.waitFor() != 0)
                {
                    mp3.delete();
                    throw new IOException("Conversion failed");
                }
                return new FileInputStream(mp3);
            }
            catch (InterruptedException ex)
            {
                LOGGER.error(ex.getLocalizedMessage(), ex);
                throw new IOException("Conversion failed");
            }
        }

        // A missing .gsm is logged and raised as IOException, so a recording with neither an mp3
        // nor a gsm file is never stored.
        LOGGER.error("Arquivo '" + gsm + "' não encontrado, nada será salvo no Mongo.");
        throw new IOException("File " + gsm + " not found.");
    }

    /**
     * Remove a file by the file name.
     * @param name The file name.
     */
    @Override
    public void deleteByFilename(String name) {
        // The file is looked up by exact filename; an unknown name does nothing. Its document is
        // removed by _id and its chunks by files_id, as two separate operations.
        GridFSFile file = gridFsTemplate.findOne(new Query(Criteria.where("filename").is(name)));
        if(file != null) {
            /* Remove da tabela dos metadados*/
            mongoTemplate.remove(new Query(Criteria.where("_id").is(file.getId())), JFsFile.class);

            /* remove do disco */
            mongoTemplate.remove(new Query(Criteria.where("files_id").is(file.getId())), "fs.chunks");
        }
    }

    /**
     * Builds an HTML mail whose only link points to url and sends it through the JEmailService
     * singleton; a MessagingException from sending reaches the caller.
     */
    @Override
    @Transactional
    public void sendFileToEmail(String email, String url) throws MessagingException
    {
        String htmlContent =
            "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>" +
            "<html xmlns:th='http://www.thymeleaf.org' xmlns='http://www.w3.org/1999/xhtml'>" +
            "    <head>" +
            "        <title></title>" +
            "        <meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />" +
            "        <meta name='viewport' content='width=device-width, initial-scale=1.0'/>" +
            "        <link href='http://fonts.googleapis.com/css?family=Roboto' rel='stylesheet' type='text/css'/>" +
            "        <style>" +
            "            body {" +
            "                font-family: 'Roboto', sans-serif;" +
            "            }" +
            "        </style>" +
            "    </head>" +
            "    <body style='margin: 0; padding: 0;'>" +
            "        <table align='center' border='0' cellpadding='0' cellspacing='0' width='600' style='border-collapse: collapse;'>" +
            "            <tr>" +
            "                <td style='padding: 30px 30px 40px 30px;'>" +
            "                    <a href='" + url + "'>Download Gravação</a>" +
            "                </td>" +
            "            </tr>" +
            "            <tr>" +
            "                <td bgcolor='#0082A8' color='white' style='padding: 30px 30px 30px 30px;border-radius: 5px 5px 5px 5px;'>" +
            "                    <small style='color: white'>Ultra Rec - Example Corp</small>" +
            "                </td>" +
            "            </tr>" +
            "        </table>" +
            "    </body>" +
            "</html>";
        
        JEmailService.getInstance().sendHtmlMessage(email, "Ultra Rec - link para download da gravação", htmlContent);
    }

    @Override
    public void deleteByOlder()
    {
        // Sorting by uploadDate ascending with limit 1 selects the oldest stored file, so each
        // call removes at most one file, and an empty store is left unchanged.
        GridFSFile file = gridFsTemplate.findOne(new Query().limit(1).with(Sort.by(Sort.Direction.ASC,"uploadDate")));

        if(file != null) {

            /* Remove da tabela dos metadados*/
            mongoTemplate.remove(new Query(Criteria.where("_id").is(file.getId())), JFsFile.class);

            /* remove do disco */
            mongoTemplate.remove(new Query(Criteria.where("files_id").is(file.getId())), "fs.chunks");
        }
    }

    @Override
    public long count()
    {
        // Counts the JFsFile documents through the repository, one per stored file.
        return fsFileRepository.count();
    }
}
