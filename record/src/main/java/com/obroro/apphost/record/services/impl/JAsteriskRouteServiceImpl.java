/*
 * Stores SIP route records through a repository, adds live registration status from Asterisk, and
 * regenerates a PJSIP configuration file from them. Each save, saveAll or deleteById sets a
 * hasUpdate flag and pushes it to server-sent-event subscribers. generateRoutes writes the file
 * section by section, asks Asterisk to reload, then clears the flag, or sets it true again on
 * failure. The flag lives only in this bean's memory and starts false.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.asterisk.IAsteriskService;
import com.obroro.apphost.record.entity.JAsteriskRoute;
import com.obroro.apphost.record.repository.IAsteriskRouteRepository;
import com.obroro.apphost.record.services.IAsteriskRouteService;
import com.obroro.apphost.record.utils.JTemplateUtils;
import com.obroro.asterisk.entity.JRegistration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@Service
public class JAsteriskRouteServiceImpl implements IAsteriskRouteService {

    private final Logger LOGGER = LoggerFactory.getLogger(JAsteriskRouteServiceImpl.class);

    /**
     * Fixed absolute path that generateRoutes overwrites wholesale on every run.
     */
    private static final Path PJSIP_RECORDING_CONF = Paths.get("/etc/asterisk/obroro/endpoints/pjsip-recording.conf");

    /**
     * True means stored routes changed since the last successful generateRoutes.
     */
    private boolean hasUpdate;
    
    private final List<SseEmitter> emitters = new CopyOnWriteArrayList<>();


    @Autowired
    private IAsteriskRouteRepository asteriskRouteRepository;

    @Autowired
    private IAsteriskService asteriskService;
    
    /**
     * Every call broadcasts the value, even when it does not change the flag, so subscribers hear
     * each save, delete and generation result.
     */
    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        send(hasUpdate);
    }
    
    @Override
    public void addEmitter(final SseEmitter emitter) {
        emitters.add(emitter);
    }
    
    @Override
    public void removeEmitter(final SseEmitter emitter) {
        emitters.remove(emitter);
    }
    
    @Override
    public void send(boolean hasUpdate) {
        // Emitters whose send throws IOException are dropped after the loop so later pushes skip
        // them.
        List<SseEmitter> deadEmitters = new ArrayList<>();
        emitters.forEach(emitter -> {
            try {
                emitter.send(SseEmitter.event().data(hasUpdate));
            } catch (IOException ex) {
                LOGGER.error(ex.getLocalizedMessage(), ex);
                deadEmitters.add(emitter);
            }
        });
        emitters.removeAll(deadEmitters);
    }

    @Override
    public Optional<JAsteriskRoute> findById(Integer id) {
        return asteriskRouteRepository.findById(id);
    }

    @Override
    public Optional<JAsteriskRoute> findByUser(String user) {
        return asteriskRouteRepository.findByUser(user);
    }

    @Override
    public List<JAsteriskRoute> findAllBinded() {
        // Routes with either parent set count as bound.
        return asteriskRouteRepository.findAllByAsteriskRouteParentNotNullOrGroupParentNotNull();
    }

    @Override
    public List<JAsteriskRoute> findAll() {
        return asteriskRouteRepository.findAll();
    }

    @Override
    public List<JAsteriskRoute> findAllByType(String type) {
        List<JAsteriskRoute> list = asteriskRouteRepository.findAllByType(type);

        // Registrations are fetched once per call and shared by all routes in the list.
        List<JRegistration> registrations = asteriskService.pjsipShowRegistrations();
        
        list.forEach(route -> {
            for (JRegistration registration : registrations) {
                if (registration.getRegistration().contains(route.getUser() + "@" + route.getLocalIp())) {
                    route.setStatus(registration.getStatus());
                    break;
                } else if (route.getType().equals("PBX_IN") && registration.getRegistration().contains("pbx-in@" + route.getLocalIp())) {
                    route.setStatus(registration.getStatus());
                    break;
                }
            }
        });

        return list;
    }

    @Override
    public JAsteriskRoute save(JAsteriskRoute asteriskRoute) {
        JAsteriskRoute route = asteriskRouteRepository.save(asteriskRoute);
        // The flag is raised only after the repository call returns, so a failed save leaves it
        // and subscribers untouched.
        setHasUpdate(true);
        return route;
    }

    @Override
    public List<JAsteriskRoute> saveAll(List<JAsteriskRoute> asteriskRoutes) {
        List<JAsteriskRoute> routes = asteriskRouteRepository.saveAll(asteriskRoutes);
        setHasUpdate(true);
        return routes;
    }

    @Override
    public void deleteById(Integer id) {
        asteriskRouteRepository.deleteById(id);
        setHasUpdate(true);
    }

    @Override
    public void generateRoutes() throws IOException {

        LOGGER.info("Generating routes...");

        try {

            File file = PJSIP_RECORDING_CONF.toFile();

            // Truncate the configuration file before regenerating it
            try (PrintWriter writer = new PrintWriter(file)) {
                writer.print("");
            } catch (FileNotFoundException ex) {
                // Raised when the file cannot be opened or created for writing, e.g. when its
                // directory does not exist; the empty file is already in place before the write
                // below.
                throw new IOException("Arquivo pjsip.conf n\u00e3o encontrado", ex);
            }

            try (RandomAccessFile fileStream = new RandomAccessFile(file, "rw")) {
                FileChannel fileChannel = fileStream.getChannel();
                StringBuilder sb = new StringBuilder();

                LOGGER.debug("===============CREATE TRANSPORT===============================\n");
                // Section order in the output follows these calls: transports, then the shared
                // template, then endpoints by type. Each of the eight findAllByType calls runs its
                // own repository query and registration lookup.
                findAllByType("SIP_TRANSPORT").forEach((route) -> {
                    sb.append(JTemplateUtils.buildTransport(route));
                });

                sb.append(JTemplateUtils.buildTemplate());

                LOGGER.debug("===============CREATE ENDPOINTS INBOUND=======================\n");
                findAllByType("PBX_IN").forEach((route) -> {
                    sb.append(JTemplateUtils.buildIncoming(route));
                });

                LOGGER.debug("===============CREATE ENDPOINTS USER PBX======================\n");
                findAllByType("PBX").forEach((route) -> {
                    sb.append(JTemplateUtils.buildPbxRoute(route));
                });

                LOGGER.debug("===============CREATE ENDPOINTS CHIPWAY=======================\n");
                findAllByType("CHIPWAY").forEach((route) -> {
                    sb.append(JTemplateUtils.buildGatewayOrConverteOrChipwayRoute(route));
                });

                LOGGER.debug("===============CREATE ENDPOINTS CONVERTE=======================\n");
                findAllByType("CONVERTE").forEach((route) -> {
                    sb.append(JTemplateUtils.buildGatewayOrConverteOrChipwayRoute(route));
                });

                LOGGER.debug("===============CREATE ENDPOINTS GATEWAY=======================\n");
                findAllByType("GATEWAY").forEach((route) -> {
                    sb.append(JTemplateUtils.buildGatewayOrConverteOrChipwayRoute(route));
                });

                LOGGER.debug("===============CREATE ENDPOINTS VOIP==========================\n");
                findAllByType("VOIP").forEach((route) -> {
                    sb.append(JTemplateUtils.buildVoipRoute(route));
                });

                LOGGER.debug("===============CREATE ENDPOINTS SIP TRUNK=====================\n");
                findAllByType("SIP_TRUNK").forEach((route) -> {
                    sb.append(JTemplateUtils.buildSipTrunkRoute(route));
                });

                // getBytes uses the platform default charset, and Files.write with no options
                // creates or truncates the file before writing.
                byte[] strBytes = sb.toString().getBytes();
                Files.write(file.toPath(), strBytes);

                fileStream.close();
                fileChannel.close();

                // Reload runs only after the write succeeds, so Asterisk never reloads a
                // half-written file from this method.
                asteriskService.coreReload();
            } catch (IOException ex) {
                // Any IOException in this block is wrapped, so the outer catch sees a single
                // message.
                throw new IOException("Erro ao salvar arquivo pjsip.conf", ex);
            }

            // Cleared only when the write and reload both completed without an IOException.
            setHasUpdate(false);

        } catch (IOException ex) {
            // Logs the error, sets the flag again so subscribers know the configuration is still
            // stale, and rethrows to the caller.
            LOGGER.error(ex.getLocalizedMessage(), ex);
            setHasUpdate(true);
            throw ex;
        }

    }

    @Override
    public void sendRegister(String user) {
        // Appends the "_reg" suffix to the user, e.g. user 1001 sends a registration for
        // "1001_reg".
        asteriskService.pjsipSendRegister(user + "_reg");
    }

    @Override
    public boolean hasUpdate() {
        return hasUpdate;
    }

}
