/*
 * Serves REST endpoints for call recordings held in GridFS: ranged audio streaming, single or
 * zipped downloads, e-mailed download links, deletion, filtered paged listing and user-started
 * tracker runs. Single-recording lookups go through the file service, which matches the same input
 * value against the filename or the linked call id. The e-mail flow spans two calls:
 * sendFileToEmail stores an access token keyed by the recipient address and mails a link holding
 * the encrypted "recording/email" pair, and downloadByEmail later decrypts that pair, checks the
 * token for that address and streams the file. Download endpoints write straight to the injected
 * response instead of returning a body.
 */
package com.obroro.apphost.record.api.v1;

import com.obroro.apphost.record.criteria.AFsFilesCriteria;
import com.obroro.apphost.record.entity.JFsFile;
import com.obroro.apphost.record.entity.JPublicAccessToken;
import com.obroro.apphost.record.entity.JTrackerProcess;
import com.obroro.apphost.record.services.IFileService;
import com.obroro.apphost.record.services.IFsFileService;
import com.obroro.apphost.record.services.IProcessService;
import com.obroro.apphost.record.services.IPublicAccessTokenService;
import com.obroro.apphost.record.services.ITrackerService;
import com.obroro.apphost.record.utils.JMongoStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.tomcat.util.http.fileupload.IOUtils;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.mongodb.gridfs.GridFsResource;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1")
public class JRecordingController {

    private final Logger LOGGER = LoggerFactory.getLogger(JRecordingController.class);

    /**
     * Used by sendFileToEmail to encrypt and by downloadByEmail to decrypt, so both must keep the
     * same password and output type or links mailed earlier stop decrypting.
     */
    private final StandardPBEStringEncryptor ENCRYPTOR;
    @Autowired
    private IFsFileService fsFileService;

    @Autowired
    private ITrackerService trackerService;

    @Autowired
    private IPublicAccessTokenService publicAccessTokenService;

    /**
     * The download methods set status, headers and bytes on this response directly, which is why
     * they return void.
     */
    @Autowired
    private HttpServletResponse response;

    @Autowired
    private IFileService fileService;

    @Autowired
    private IProcessService processService;

    public JRecordingController() {
        this.ENCRYPTOR = new StandardPBEStringEncryptor();
        this.ENCRYPTOR.setPassword("CHANGE_ME_ENCRYPTOR_PASSWORD");
        // Hexadecimal output makes each encrypted link a run of hex digits, so it fits in one URL
        // path segment without escaping.
        this.ENCRYPTOR.setStringOutputType("hexadecimal");
    }

    @GetMapping("/recording/remaining")
    public ResponseEntity<Integer> getRemainingHours() {
        // The count comes unchanged from the file service and is always sent with status 200.
        return ResponseEntity.status(HttpStatus.OK).body(fileService.getRemainingHours());
    }

    @GetMapping("/recording/{filename}/stream")
    public ResponseEntity<byte[]> getStream(@PathVariable String filename, @RequestHeader(value = "range", required = true) String rangeString) {
        // Only the start offset is read: it is the text between "bytes=" and the first "-", so
        // "bytes=1024-2047" gives 1024 and the requested end is ignored.
        long rangeInit = Long.valueOf(rangeString.replace("bytes=", "").split("-")[0]);

        // The service returns a chunk starting at that offset, and the chunk's size, not the
        // requested end, decides how many bytes this response carries.
        JMongoStream partialResourceByName = fsFileService.getStream(filename, rangeInit);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, "audio/mpeg");
        // Content-Length is the chunk size, not the full file size.
        headers.add(HttpHeaders.CONTENT_LENGTH, "" + partialResourceByName.getResource().length);
        headers.add(HttpHeaders.ACCEPT_RANGES, "bytes");
        // With offset 1024, a 500-byte chunk and a 5000-byte file this yields "bytes
        // 1024-1523/5000", letting the player request the next range from 1524.
        headers.add(HttpHeaders.CONTENT_RANGE, "bytes " + rangeInit + "-" + (((rangeInit + partialResourceByName.getResource().length) - 1)) + "/" + partialResourceByName.getMetadata().getLength());
        return ResponseEntity.status(HttpStatus.PARTIAL_CONTENT).headers(headers).body(partialResourceByName.getResource());
    }

    /**
     * targetEmail and hostAddress have no binding annotation, so Spring fills them from request
     * parameters.
     */
    @PostMapping("/recording/{recordingName}/send-download-link")
    public ResponseEntity<?> sendFileToEmail(@PathVariable String recordingName, String targetEmail, String hostAddress) throws MessagingException, UnsupportedEncodingException {

        try {
            // The link carries the recording with the email, so it opens this recording only.
            String encryptedLink = ENCRYPTOR.encrypt(recordingName + "/" + targetEmail);

            // Tokens are keyed by the e-mail address, so each recipient has at most one token
            // shared across all recordings sent to them.
            Optional<JPublicAccessToken> find = publicAccessTokenService.findById(targetEmail);
            JPublicAccessToken token;

            if (find.isPresent()) {
                token = find.get();
                // An existing token keeps its value and gets a new expiry 604800000 ms (7 days)
                // from now.
                token.setExpirationDate(new Date((new Date()).getTime() + 604800000L));
            } else {
                // A new token gets a random hex value, regenerated until no stored token already
                // has it, and expires seven days ahead.
                do {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 7);
                    token = new JPublicAccessToken(targetEmail, publicAccessTokenService.getRandomHexString(25), false, cal.getTime());
                } while (publicAccessTokenService.findByValue(token.getValue()).isPresent());
            }

            // The token is stored before the recording is looked up, so a 404 below still leaves
            // the token created or its expiry extended.
            publicAccessTokenService.save(token);

            Optional<JFsFile> jFsFile = fsFileService.findByFilenameOrMetadataCdrsLinkedid(recordingName, recordingName);

            if (jFsFile != null && jFsFile.isPresent()) {
                // The link is hostAddress + recordingName + "/download/" + encrypted pair; to
                // reach downloadByEmail, hostAddress has to end with the path up to "/recording/".
                String url = hostAddress + recordingName + "/download/" + encryptedLink;
                fsFileService.sendFileToEmail(targetEmail, url);
            } else {
                return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
            }
        } catch (MessagingException ex) {
            // Only mail failures become a 500, with the exception as the body; any other exception
            // leaves the method unhandled.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(ex);
        }
        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @PostMapping("/recording/download")
    public void downloadByProtocol(@RequestBody String[] protocolVector) {
        // More than one protocol is packed into a zip; a single protocol is streamed as-is.
        if (protocolVector.length > 1) {
            try {
                response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
                // Headers are set before anything is written, since once the response is committed
                // they can no longer change.
                response.setHeader("Content-Disposition", "attachment; filename=ultrarec-files");
                ZipOutputStream zipOutputStream = new ZipOutputStream(response.getOutputStream());
                for (String protocol : protocolVector) {
                    GridFsResource resourceInGrid = fsFileService.findResourceByFilenameOrMetadataCdrsLinkedid(protocol, protocol);
                    // Protocols with no stored file are skipped without notice, so the zip can end
                    // up with fewer entries than requested, or none.
                    if (resourceInGrid == null)
                        continue;
                    // Each entry is named after the requested protocol plus ".mp3", e.g. "1234.56"
                    // becomes "1234.56.mp3", not after the stored filename.
                    ZipEntry zipEntry = new ZipEntry(protocol + ".mp3");
                    zipEntry.setSize(resourceInGrid.contentLength());
                    zipOutputStream.putNextEntry(zipEntry);
                    try (InputStream in = resourceInGrid.getInputStream()) {
                        IOUtils.copy(in, zipOutputStream);
                    }
                    zipOutputStream.closeEntry();
                }
                // finish writes the zip's central directory; without it the archive cannot be
                // opened.
                zipOutputStream.finish();
                zipOutputStream.close();
            } catch (IOException | IllegalStateException ex) {
                System.out.println(ex);
                response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            }
        } else {
            // The single file is named after the requested protocol with no extension added,
            // unlike the ".mp3" zip entries.
            GridFsResource resourceInGrid = fsFileService.findResourceByFilenameOrMetadataCdrsLinkedid(protocolVector[0], protocolVector[0]);
            if (resourceInGrid != null) {
                try {
                    response.setContentType("application/x-msdownload");
                    response.setHeader("Content-Length", "" + resourceInGrid.contentLength());
                    response.setHeader("Access-Control-Expose-Headers", "Content-Disposition");
                    response.setHeader("Content-Disposition", "attachment; filename=" + protocolVector[0]);
                    try (InputStream in = resourceInGrid.getInputStream()) {
                        IOUtils.copy(in, response.getOutputStream());
                    }
                } catch (IOException | IllegalStateException ex) {
                    System.out.println(ex);
                    response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
                }
            } else {
                response.setStatus(HttpStatus.NOT_FOUND.value());
            }
        }
    }

    @GetMapping("/recording/{protocol}/download/{encryptedLink:.+}")
    public void downloadByEmail(@PathVariable String protocol, @PathVariable String encryptedLink) {
        String[] link = ENCRYPTOR.decrypt(encryptedLink).split("/", 2);
        // The recording inside the link must equal the path's protocol, so a link mailed for one
        // recording cannot fetch another. The token is then found by e-mail address alone, and its
        // random value is never compared here.
        Optional<JPublicAccessToken> find = link.length == 2 && link[0].equals(protocol) ? publicAccessTokenService.findById(link[1]) : Optional.empty();

        if (find.isPresent()) {
            try {
                JPublicAccessToken token = find.get();
                // Access needs an expiry strictly after the current time; a token exactly at its
                // expiry is refused.
                if (token.getExpirationDate().after(new Date())) {
                    GridFsResource resourceInGrid = fsFileService.findResourceByFilenameOrMetadataCdrsLinkedid(protocol, protocol);
                    if (resourceInGrid != null) {
                        response.setContentType("application/x-msdownload");
                        response.setHeader("Content-Length", "" + resourceInGrid.contentLength());
                        // Unlike downloadByProtocol, this download is named after the stored
                        // filename.
                        response.setHeader("Content-Disposition", "attachment; filename=" + resourceInGrid.getFilename());
                        try (InputStream in = resourceInGrid.getInputStream()) {
                            IOUtils.copy(in, response.getOutputStream());
                        }
                    } else {
                        response.setStatus(HttpStatus.NOT_FOUND.value());
                    }
                } else {
                    // An expired token gets the same 404 as a missing token or file, so the caller
                    // cannot tell the cases apart.
                    response.setStatus(HttpStatus.NOT_FOUND.value());
                }
            } catch (IOException | IllegalStateException ex) {
                response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            }
        } else {
            response.setStatus(HttpStatus.NOT_FOUND.value());
        }

    }

    @DeleteMapping("/recording")
    public ResponseEntity<List<String>> deleteRecording(
            @RequestParam String[] filenames) {

        // Each filename is deleted in turn, and the reply is always 200 with no body; no
        // missing-file case is reported.
        for (String filename : filenames) {
            fsFileService.deleteByFilename(filename);
        }
        return ResponseEntity.status(HttpStatus.OK).build();
    }

    @GetMapping("/recording/{protocol}")
    public ResponseEntity<Optional<JFsFile>> getRecording(@PathVariable String protocol) {

        // Always 200; a recording that is not found comes back as an empty Optional, not as 404.
        return ResponseEntity.status(HttpStatus.OK).body(fsFileService.findByFilenameOrMetadataCdrsLinkedid(protocol, protocol));
    }

    @GetMapping("/recordings")
    public ResponseEntity<Page<JFsFile>> getRecordings(@RequestParam(value = "page", required = false, defaultValue = "0") Integer page,
            @RequestParam(value = "dir", required = false, defaultValue = "DESC") String dir,
            @RequestParam(value = "initialDate", required = false)
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date initialDate,
            @RequestParam(value = "finalDate", required = false)
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date finalDate,
            @RequestParam(value = "participant", required = false) String participant,
            @RequestParam(value = "linkedid", required = false) String linkedid,
            @RequestParam(value = "pageSize", defaultValue = "20", required = false) Integer pageSize,
            @RequestParam(value = "tags", required = false) String[] tags,
            @RequestParam(value = "types", required = false) String[] types,
            @RequestParam(value = "tracked", required = false, defaultValue = "0") Integer tracked,
            Authentication authentication) {
        // Every filter is put in the map even when its parameter is absent, so absent filters
        // reach the service as null values under their keys. The exception is tracked, which
        // defaults to 0.
        Map<Integer, Object> criteria = new HashMap<>();
        criteria.put(AFsFilesCriteria.METADATA_CDRS_CALLDATE_GT, initialDate);
        criteria.put(AFsFilesCriteria.METADATA_CDRS_CALLDATE_LT, finalDate);
        criteria.put(AFsFilesCriteria.METADATA_CDRS_PARTICIPANT_EQ, participant);
        criteria.put(AFsFilesCriteria.METADATA_CDRS_LINKEDID_EQ, linkedid);
        criteria.put(AFsFilesCriteria.METADATA_CDRS_TAGS_IN, tags);
        criteria.put(AFsFilesCriteria.METADATA_CDRS_TYPES_IN, types);
        criteria.put(AFsFilesCriteria.METADATA_CDRS_TRACKED_EQ, tracked);
        // The caller's authentication goes to the service with the sort direction and paging, so
        // the result can vary per user.
        return ResponseEntity.status(HttpStatus.OK).body(fsFileService.findAllByCriteria(criteria, authentication, dir, page, pageSize));
    }

    @GetMapping("/recordings/reload")
    public void doPendentTracker(@RequestParam
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date initialDate,
            @RequestParam
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date finalDate) {
        // Seconds are set to zero on both ends before the run, e.g. 10:15:42 becomes 10:15:00. The
        // run completes inside this request thread, so the HTTP call returns only when it has
        // finished.
        runAsProcess("RELOAD", initialDate, finalDate,
                () -> trackerService.doPendentTracker(DateUtils.setSeconds(initialDate, 0), DateUtils.setSeconds(finalDate, 0)));
    }

    @GetMapping("/recordings/tagReprocess")
    public void doTagReprocess(@RequestParam
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date initialDate,
            @RequestParam
            @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date finalDate) {
        // Same flow as the reload endpoint, with the tag reprocess run and its own process type.
        runAsProcess("TAG_REPROCESS", initialDate, finalDate,
                () -> trackerService.doTagReprocess(DateUtils.setSeconds(initialDate, 0), DateUtils.setSeconds(finalDate, 0)));
    }

    /**
     * Runs a user-started tracker run, listed by the process service while it runs.
     */
    private void runAsProcess(String type, Date initialDate, Date finalDate, Runnable run) {
        // The registered process keeps the dates as received, before the seconds are zeroed inside
        // the run.
        JTrackerProcess process = new JTrackerProcess(type, initialDate, finalDate);
        processService.addProcess(process);
        try {
            run.run();
        } finally {
            // Removal sits in finally so a failing run does not leave the process listed as
            // running.
            processService.removeProcess(process);
        }
    }

}
