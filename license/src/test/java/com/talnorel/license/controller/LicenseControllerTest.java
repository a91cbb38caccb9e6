/*
 * Drives the licence endpoints through MockMvc against a Spring Boot context whose Redis key and
 * MongoDB database are overridden by the test properties. JMongoStandIn is started and a device id
 * file is made once for the class. clean() then empties the licence repository and the Redis key
 * before each test, so every test starts with no stored licence. With no public key and nothing
 * verifiable stored, each check must answer false. Two tests call private parsing methods by
 * reflection, one on the service's ultimate target and one on a validator built by hand, to reach
 * cases the HTTP calls cannot select.
 */
package com.talnorel.license.controller;

import static org.hamcrest.Matchers.greaterThan;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.obroro.standins.JMongoStandIn;
import com.talnorel.common.redis.service.RedisService;
import com.talnorel.license.domain.LicenseDocument;
import com.talnorel.license.domain.LicenseModule;
import com.talnorel.license.repository.LicenseRepository;
import com.talnorel.license.service.impl.LicenseServiceImpl;
import com.talnorel.license.util.LicenseValidator;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The service's jobs over HTTP, with the real Redis and the MongoDB stand-in. No public key is
 * configured and no acceptable licence exists, so every check refuses.
 */
@SpringBootTest(properties = {"license.config.redis-key=" + LicenseControllerTest.KEY, "spring.data.mongodb.database=license_test"})
@AutoConfigureMockMvc
class LicenseControllerTest {

    // Passed to the context as license.config.redis-key, so the service caches licence text under
    // this key; the tests read it back through RedisService and delete it before each test.
    static final String KEY = "license-test:info";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private LicenseRepository repository;

    @Autowired
    private RedisService redisService;

    @Autowired
    private StringRedisTemplate redis;

    @Autowired
    private LicenseServiceImpl licenseService;

    @BeforeAll
    static void standIns() throws Exception {
        // Runs once for the class, before any test method runs.
        JMongoStandIn.start();
        // A device id in user.home (target/ under Maven) is read first, so the fingerprint writes none
        // into the system folders it would try before.
        Path deviceId = Path.of(System.getProperty("user.home"), ".iiot_device_id");
        // Written only when absent, so an id left by an earlier run is reused and the fingerprint
        // does not change between runs.
        if (!Files.exists(deviceId)) {
            Files.writeString(deviceId, "test-device-" + UUID.randomUUID());
        }
    }

    // Without this step a document saved by one test would be found by the next, and the
    // default-licence and refusal tests would read it instead of the empty state.
    @BeforeEach
    void clean() {
        repository.deleteAll();
        redis.delete(KEY);
    }

    @Test
    void health() throws Exception {
        mvc.perform(get("/license/health")).andExpect(status().isOk())
            .andExpect(jsonPath("$.code").value(200))
            .andExpect(jsonPath("$.data").value("License service is running"));
    }

    @Test
    void infoIsTheDefaultLicenceWhenNoneIsStored() throws Exception {
        // With no stored licence the service answers a default licence named 默认许可 whose only
        // module is system, marked required but not enabled.
        mvc.perform(get("/license/info"))
            .andExpect(jsonPath("$.data.customerName").value("默认许可"))
            .andExpect(jsonPath("$.data.modules.length()").value(1))
            .andExpect(jsonPath("$.data.modules[0].code").value("system"))
            .andExpect(jsonPath("$.data.modules[0].required").value(true))
            .andExpect(jsonPath("$.data.modules[0].enabled").value(false));
    }

    @Test
    void contentIsEmptyAtFirst() throws Exception {
        // No licence text is stored, so the data field is absent or null in the JSON answer.
        mvc.perform(get("/license/content")).andExpect(status().isOk()).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void validateRefusesWithoutLicence() throws Exception {
        mvc.perform(get("/license/validate")).andExpect(jsonPath("$.data").value(false));
    }

    @Test
    void uploadRefusesOtherFilesAndUnverifiedLicencesAndStoresNothing() throws Exception {
        // The .txt file is refused by its name, and the .LIC file has a licence-style name but
        // content that cannot be verified; both answer false.
        mvc.perform(multipart("/license/upload").file(new MockMultipartFile("file", "licence.txt", null, "text".getBytes())))
            .andExpect(jsonPath("$.data").value(false));
        mvc.perform(multipart("/license/upload").file(new MockMultipartFile("file", "bad.LIC", null, "not a licence".getBytes())))
            .andExpect(jsonPath("$.data").value(false));
        // A refused upload must leave nothing behind, in neither MongoDB nor the Redis cache.
        assertEquals(0, repository.count());
        assertNull(redisService.getCacheObject(KEY));
    }

    @Test
    void hardwareIdIsTheSameOnTwoCalls() throws Exception {
        String first = hardwareId();
        // The fingerprint must not be the unavailable marker, must have the fixed length 44, and
        // must match a second HTTP call.
        assertNotEquals("HARDWARE_ID_UNAVAILABLE", first);
        assertEquals(44, first.length());
        assertEquals(first, hardwareId());
        // A recomputation reads the device id back, so the fingerprint stays the same.
        assertEquals(first, licenseService.refreshHardwareFingerprint());
    }

    @Test
    void modulesAreRefusedWithoutLicence() throws Exception {
        mvc.perform(get("/license/module/check").param("moduleCode", "system")).andExpect(jsonPath("$.data").value(false));
        // batch-check takes a comma-separated list and answers a map keyed by module code, here
        // system and device, both false.
        mvc.perform(post("/license/module/batch-check").param("modules", "system,device"))
            .andExpect(jsonPath("$.data.system").value(false))
            .andExpect(jsonPath("$.data.device").value(false));
    }

    @Test
    void statusJoinsValidityLicenceHardwareIdAndTime() throws Exception {
        String hardwareId = hardwareId();
        // One answer carries the validity, the default licence, the same id as
        // /license/hardware-id and a positive timestamp.
        mvc.perform(get("/license/status"))
            .andExpect(jsonPath("$.data.valid").value(false))
            .andExpect(jsonPath("$.data.license.customerName").value("默认许可"))
            .andExpect(jsonPath("$.data.hardwareId").value(hardwareId))
            .andExpect(jsonPath("$.data.timestamp").value(greaterThan(0L)));
    }

    @Test
    void storedLicenceIsReadCopiedToRedisAndStillRefused() throws Exception {
        // An active document with arbitrary text: reading it must succeed, but verifying it must
        // fail.
        LicenseDocument document = new LicenseDocument();
        document.setActive(true);
        document.setContent("stored licence text");
        repository.save(document);

        // The content endpoint reads the active document from MongoDB and copies its text into
        // Redis under KEY, which the next assertion checks.
        mvc.perform(get("/license/content")).andExpect(jsonPath("$.data").value("stored licence text"));
        assertEquals("stored licence text", redisService.getCacheObject(KEY));
        mvc.perform(get("/license/validate")).andExpect(jsonPath("$.data").value(false));
    }

    @Test
    void modulesListedInALicenceAreEnabledElseTheSystemModuleIsDisabled() {
        // parseModules is private and the bean may be wrapped in a proxy, so the method is invoked
        // on the ultimate target object.
        Object service = AopTestUtils.getUltimateTargetObject(licenseService);
        // Empty entries between commas are skipped: "system,,report" gives two modules, with ids 1
        // and 2 in input order.
        List<LicenseModule> modules = ReflectionTestUtils.invokeMethod(service, "parseModules", "system,,report");
        assertEquals(2, modules.size());
        assertEquals(List.of(1L, 2L), List.of(modules.get(0).getId(), modules.get(1).getId()));
        // system gets the name 基础平台 and is required, while report keeps its code as name and is
        // not required; every listed module is enabled.
        assertEquals(List.of("基础平台", "report"), List.of(modules.get(0).getName(), modules.get(1).getName()));
        assertEquals(List.of(true, false), List.of(modules.get(0).getRequired(), modules.get(1).getRequired()));
        assertEquals(List.of(true, true), List.of(modules.get(0).getEnabled(), modules.get(1).getEnabled()));

        // ",,," holds no codes, so the result falls back to a single system module that is not
        // enabled.
        List<LicenseModule> fallback = ReflectionTestUtils.invokeMethod(service, "parseModules", ",,,");
        assertEquals(1, fallback.size());
        assertEquals("system", fallback.get(0).getCode());
        assertEquals(false, fallback.get(0).getEnabled());
    }

    @Test
    void validatorParsesLinesAndRefusesMalformedFrames() {
        LicenseValidator validator = new LicenseValidator(null);
        // Lines split on \r\n or \n and cut at the first '=', with key and value trimmed. A line
        // without '=' is dropped and a repeated key keeps its last value: "a=b=c" gives a=b=c,
        // then "a=d=e" replaces it with a=d=e, and " k = v " gives k=v.
        Map<String, String> fields = ReflectionTestUtils.invokeMethod(validator, "parseLicenseContent", "a=b=c\r\nno field\n k = v \na=d=e");
        assertEquals(Map.of("a", "d=e", "k", "v"), fields);

        assertThrows(Exception.class, () -> validator.validateAndDecrypt("not base64!"));
        // A frame claiming key length 0 or 1001 is refused, and the message names the length read.
        assertTrue(assertThrows(Exception.class, () -> validator.validateAndDecrypt(frame(0, 8))).getMessage().contains("无效的AES密钥长度: 0"));
        assertTrue(assertThrows(Exception.class, () -> validator.validateAndDecrypt(frame(1001, 8))).getMessage().contains("无效的AES密钥长度: 1001"));
        // Key length 8 with 8 bytes after it leaves no encrypted content, which is refused by its
        // length; with only 4 bytes after it, only some exception is required.
        assertTrue(assertThrows(Exception.class, () -> validator.validateAndDecrypt(frame(8, 8))).getMessage().contains("无效的加密内容长度"));
        assertThrows(Exception.class, () -> validator.validateAndDecrypt(frame(8, 4)));
    }

    /** A key length and then the given number of zero bytes, Base64-encoded and reversed as the validator expects. */
    private static String frame(int keyLength, int bytes) {
        // ByteBuffer is big-endian, so putInt writes the length in the first four bytes and the
        // rest stay zero; frame(8, 4) gives 00 00 00 08 00 00 00 00, encoded "AAAACAAAAAA=" and
        // reversed to "=AAAAAACAAAA".
        byte[] combined = ByteBuffer.allocate(4 + bytes).putInt(keyLength).array();
        return new StringBuilder(Base64.getEncoder().encodeToString(combined)).reverse().toString();
    }

    private String hardwareId() throws Exception {
        // Reads the data field of the raw JSON body with JsonPath, so the same string can be
        // compared with the status answer and the service call.
        return JsonPath.read(mvc.perform(get("/license/hardware-id")).andReturn().getResponse().getContentAsString(), "$.data");
    }
}
