/*
 * Pairs call recordings on disk with call detail records and stores each recording with those
 * records as metadata. doTracker takes the last day's records from the recording side, looks up
 * matching PBX records, saves the recording with the mapped records, posts the record back as
 * synced and then deletes the local files. Records saved without a PBX match keep a null linked
 * id, and doPendentTracker later retries the PBX lookup for those stored files. doTagReprocess
 * recomputes the tags of stored records, and bindDtoToJCdr is the shared mapping from transfer
 * object to stored record, tag lookup included.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.enums.ETicketType;
import com.obroro.apphost.record.entity.JCdr;
import com.obroro.apphost.record.entity.JFsFile;
import com.obroro.apphost.record.entity.JMetadata;
import com.obroro.apphost.record.services.IFsFileService;
import com.obroro.apphost.record.services.ITrackerService;
import com.obroro.apphost.record.services.IUserTagService;
import com.obroro.apphostcdrclient.service.impl.JCdrService;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import retrofit2.Response;

@Service
public class JTrackerServiceImpl implements ITrackerService {

    private final Logger LOGGER = LoggerFactory.getLogger(JTrackerServiceImpl.class);

    @Autowired
    private IFsFileService fsFileService;

    @Autowired
    private IUserTagService userTagService;

    @Autowired
    private JCdrService cdrService;

    /**
     * SimpleDateFormat keeps mutable state while parsing, so each thread has its own: the schedule
     * and a reload or tag reprocess request can run at once.
     */
    private final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    @Override
    public void doTracker() {
        try {
            // 86400000 ms is 24 × 60 × 60 × 1000, so the query starts one day before now; the
            // false argument is passed through to the CDR client.
            Response<List<JCDRDto>> cdrAsteriskResponse = cdrService.findCdrAsterisk(new Date().getTime() - 86400000, false);

            if (cdrAsteriskResponse.isSuccessful()) {
                List<JCDRDto> listFromAsterisk = cdrAsteriskResponse.body();

                if (listFromAsterisk != null && !listFromAsterisk.isEmpty()) {
                    for (JCDRDto dataFromAsterisk : listFromAsterisk) {
                        // Each record has its own try block, so a bad or missing date or type, or an
                        // I/O error, skips only that record.
                        try {
                            // The answer time is parsed in the JVM's default time zone, and this
                            // instant, not the start time, is what the PBX lookup matches on.
                            Long dateAnswerMillis = DATE_TIME_FORMATTER.get().parse(dataFromAsterisk.getDateAnswer()).getTime();

                            LOGGER.debug(dstOrSrc(dataFromAsterisk) + "-" + dateAnswerMillis + "-" + dataFromAsterisk.getTicketType().name());

                            // The PBX lookup uses the source number for RECEIVED and the
                            // destination otherwise, together with the answer instant and the type
                            // name.
                            Response<List<JCDRDto>> cdrPbxResponse = cdrService.findCdrPbx(
                                    dstOrSrc(dataFromAsterisk),
                                    dateAnswerMillis,
                                    dataFromAsterisk.getTicketType().name()
                            );

                            if (cdrPbxResponse.isSuccessful()) {
                                List<JCDRDto> listFromPBX = cdrPbxResponse.body();

                                List<JCdr> listCdr = new ArrayList<>();

                                if (listFromPBX != null && !listFromPBX.isEmpty()) {
                                    // Each PBX record first takes the recording side's start time,
                                    // so all records of one recording share the same calldate;
                                    // records whose date fails to parse come back null and are
                                    // dropped.
                                    listFromPBX.stream()
                                            .map(jCDRDto -> {
                                                jCDRDto.setDateStart(dataFromAsterisk.getDateStart());
                                                return jCDRDto;
                                            })
                                            .map(jCDRDto -> bindDtoToJCdr(jCDRDto))
                                            .filter((cdr) -> cdr != null)
                                            .forEachOrdered(cdr -> listCdr.add(cdr));
                                } else {
                                    JCdr cdr = bindDtoToJCdr(dataFromAsterisk);

                                    if (cdr != null) {
                                        // With no PBX match the recording-side record itself is
                                        // stored with its linked id cleared; that null is what
                                        // doPendentTracker searches for to retry the match.
                                        cdr.setLinkedid(null);
                                        listCdr.add(cdr);
                                    }
                                }

                                // The recording is located by its linked id, and its metadata is
                                // the list built above, which is empty when every mapping failed.
                                fsFileService.save(
                                        new File("/var/spool/asterisk/recording/" + dataFromAsterisk.getLinkedId() + ".mp3"),
                                        new JMetadata(listCdr)
                                );

                                dataFromAsterisk.setSync(true);
                                Response<Boolean> syncResponse = cdrService.postCdrAsterisk(dataFromAsterisk);

                                // The local files are deleted only after the sync was accepted; on a
                                // refusal they stay for the next run. The results of the deletes are
                                // ignored.
                                if (syncResponse.isSuccessful()) {
                                    new File("/var/spool/asterisk/recording/" + dataFromAsterisk.getLinkedId() + ".json").delete();
                                    new File("/var/spool/asterisk/recording/" + dataFromAsterisk.getLinkedId() + ".gsm").delete();
                                    new File("/var/spool/asterisk/recording/" + dataFromAsterisk.getLinkedId() + ".mp3").delete();
                                } else {
                                    LOGGER.error(syncResponse.message(), syncResponse.errorBody());
                                }
                            } else {
                                LOGGER.error(cdrPbxResponse.message(), cdrPbxResponse.errorBody());
                            }
                        } catch (Exception ex) {
                            LOGGER.error(ex.getLocalizedMessage(), ex);
                        }
                    }
                }
            } else {
                LOGGER.error(cdrAsteriskResponse.message(), cdrAsteriskResponse.errorBody());
            }
        } catch (IOException ex) {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Retries the PBX match for files uploaded between begin and end whose records still have a
     * null linked id, using only the first stored record for the lookup. When the PBX still
     * returns nothing the file is left unchanged and stays pending.
     */
    @Override
    public void doPendentTracker(Date begin, Date end) {
        try {
            for (JFsFile storedFile : fsFileService.findByMetadataCdrsLinkedidIsNullAndUploadDateBetween(begin, end)) {
                try {
                    // An empty record list makes get(0) throw IndexOutOfBoundsException, which
                    // neither catch handles, so it leaves the method.
                    Long dateAnswerMillis = DATE_TIME_FORMATTER.get().parse(storedFile.getMetadata().getCdrs().get(0).getDateAnswer()).getTime();

                    // The stored type is already a name string and is passed unchanged; an
                    // IOException from this call is not caught per file and ends the whole loop
                    // through the outer catch.
                    Response<List<JCDRDto>> cdrPbxResponse = cdrService.findCdrPbx(
                            dstOrSrc(storedFile.getMetadata().getCdrs().get(0)),
                            dateAnswerMillis,
                            storedFile.getMetadata().getCdrs().get(0).getType()
                    );

                    if (cdrPbxResponse.isSuccessful()) {
                        List<JCDRDto> listFromPBX = cdrPbxResponse.body();

                        if (listFromPBX != null && !listFromPBX.isEmpty()) {

                            List<JCdr> listCdr = new ArrayList<>();

                            listFromPBX.stream()
                                    .map(jCDRDto -> {
                                        jCDRDto.setDateStart(storedFile.getMetadata().getCdrs().get(0).getDateStart());
                                        return jCDRDto;
                                    })
                                    .map(jCDRDto -> bindDtoToJCdr(jCDRDto))
                                    .filter((cdr) -> cdr != null)
                                    .forEachOrdered(cdr -> listCdr.add(cdr));

                            // The stored entry keeps its audio; save replaces only its metadata.
                            fsFileService.save(
                                    new File("/var/spool/asterisk/recording/" + storedFile.getFilename() + ".mp3"),
                                    new JMetadata(listCdr)
                            );

                        }
                    } else {
                        LOGGER.error(cdrPbxResponse.message(), cdrPbxResponse.errorBody());
                    }
                } catch (ParseException ex) {
                    LOGGER.error(ex.getLocalizedMessage(), ex);
                }
            }
        } catch (IOException ex) {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Recomputes user tags for every stored record of files uploaded in the range: ORIGINATED
     * records take the tags of their source extension, RECEIVED records those of their
     * destination, and records of any other or null type keep their current list.
     */
    @Override
    public void doTagReprocess(Date begin, Date end) {
        try {
            for (JFsFile storedFile : fsFileService.findByMetadataCdrsUploadDateBetween(begin, end)) {

                List<JCdr> listCdr = storedFile.getMetadata().getCdrs();

                for (JCdr cdr : listCdr) {

                    if (cdr.getType() != null) {
                        if (cdr.getType().equals(ETicketType.ORIGINATED.name())) {
                            cdr.setUserTagList(userTagService.findByExtension(cdr.getSrc()));
                        } else if (cdr.getType().equals(ETicketType.RECEIVED.name())) {
                            cdr.setUserTagList(userTagService.findByExtension(cdr.getDst()));
                        }
                    }
                }

                // save replaces only the metadata of the stored entry. Any exception ends the
                // whole loop, so later files in the range are not processed.
                fsFileService.save(
                        new File("/var/spool/asterisk/recording/" + storedFile.getFilename()),
                        new JMetadata(listCdr)
                );
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * For a stored record, returns the source when the type string is RECEIVED and the destination
     * otherwise, a null type included.
     */
    private String dstOrSrc(JCdr cdr) {
        return cdr.getType() != null && cdr.getType().equals(ETicketType.RECEIVED.name())
                ? cdr.getSrc() : cdr.getDst();
    }

    /**
     * Same choice for a transfer object, compared on the enum value instead of its name.
     */
    private String dstOrSrc(JCDRDto dataFromAsterisk) {
        return dataFromAsterisk.getTicketType() != null && dataFromAsterisk.getTicketType().equals(ETicketType.RECEIVED)
                ? dataFromAsterisk.getSource() : dataFromAsterisk.getDestination();
    }

    /**
     * Copies one transfer object into a stored record, converting the start time to epoch
     * milliseconds for calldate and attaching tags by direction as doTagReprocess does. A start
     * time that fails to parse gives null, which callers filter out; other exceptions, such as one
     * from a null ticket type, reach the caller.
     */
    private JCdr bindDtoToJCdr(JCDRDto cdrDto) {
        try {
            JCdr cdr = new JCdr();
            cdr.setCalldate(DATE_TIME_FORMATTER.get().parse(cdrDto.getDateStart()).getTime());
            cdr.setType(cdrDto.getTicketType().name());
            cdr.setLinkedid(cdrDto.getLinkedId());
            cdr.setSrc(cdrDto.getSource());
            cdr.setDst(cdrDto.getDestination());
            cdr.setPeerDst(cdrDto.getPeerDst());
            cdr.setPeerSrc(cdrDto.getPeerSrc());
            cdr.setDisposition(cdrDto.getDisposition());
            cdr.setDuration(cdrDto.getDuration_ticket());
            cdr.setDateStart(cdrDto.getDateStart());
            cdr.setDateEnd(cdrDto.getDateEnd());
            cdr.setDateAnswer(cdrDto.getDateAnswer());
            cdr.setClid(cdrDto.getClid());

            if (cdrDto.getTicketType() != null) {
                if (cdrDto.getTicketType().equals(ETicketType.ORIGINATED)) {
                    cdr.setUserTagList(userTagService.findByExtension(cdrDto.getSource()));
                } else if (cdrDto.getTicketType().equals(ETicketType.RECEIVED)) {
                    cdr.setUserTagList(userTagService.findByExtension(cdrDto.getDestination()));
                }
            }

            return cdr;
        } catch (ParseException ex) {
            LOGGER.error(ex.getLocalizedMessage(), ex);
            return null;
        }
    }

}
