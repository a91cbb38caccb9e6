/*
 * Runs the login, refresh, token filter, banned tag, tag list and public access token endpoints
 * over HTTP against the shared context. Helpers log in, pull the token from the answer and send
 * calls with an optional bearer header. The tests that change banned tags or public tokens undo
 * the change in finally or with a delete, since every other test in the shared context reads the
 * same stored state.
 */
package com.obroro.apphost.record.api.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.entity.JPublicAccessToken;
import com.obroro.apphost.record.services.IPublicAccessTokenService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Login, refresh-token, the token filter, the banned tags, the tags and the public access tokens.
 */
class JAuthControllerTest extends ARecordContextTest {

	/**
	 * Used to save and delete public access tokens directly, including an already expired one,
	 * which no endpoint here creates.
	 */
	@Autowired
	private IPublicAccessTokenService publicAccessTokenService;

	private ResponseEntity<Map> login(String username, String password) {
		return rest.postForEntity("/api/v1/login", Map.of("username", username, "password", password), Map.class);
	}

	/**
	 * Logs in with the username as password and returns the token string nested under token.token.
	 */
	private String token(String username) {
		return (String) ((Map<?, ?>) login(username, username).getBody().get("token")).get("token");
	}

	/**
	 * Prefixes the path with /api/v1/; a null token sends no Authorization header, which is how
	 * the unauthenticated calls are made.
	 */
	private <T> ResponseEntity<T> call(HttpMethod method, String path, String token, Object body, Class<T> type) {
		HttpHeaders headers = new HttpHeaders();
		if (token != null)
			headers.setBearerAuth(token);
		return rest.exchange("/api/v1/" + path, method, new HttpEntity<>(body, headers), type);
	}

	@Test
	void loginGivesTokenAndUserAndRefusesWrongPassword() {
		ResponseEntity<Map> res = login("normal", "normal");
		assertEquals(HttpStatus.OK, res.getStatusCode());
		assertEquals("1002", ((Map<?, ?>) res.getBody().get("user")).get("extension"));
		assertFalse(((String) ((Map<?, ?>) res.getBody().get("token")).get("token")).isEmpty());
		assertEquals(HttpStatus.UNAUTHORIZED, login("normal", "wrong").getStatusCode());
	}

	@Test
	void refreshTokenGivesTheSameTokenBackAndRefusesAnUnknownOne() {
		String token = token("advanced");
		// The body is the raw token string; the answer wraps the same token again under
		// token.token along with the user.
		ResponseEntity<Map> res = rest.postForEntity("/api/v1/refresh-token", token, Map.class);
		assertEquals(HttpStatus.OK, res.getStatusCode());
		assertEquals(Map.of("token", token), res.getBody().get("token"));
		assertEquals("advanced", ((Map<?, ?>) res.getBody().get("user")).get("username"));
		assertEquals(HttpStatus.UNAUTHORIZED, rest.postForEntity("/api/v1/refresh-token", "unknown", Map.class).getStatusCode());
	}

	@Test
	void tokenFilterPassesAppAndPublicTokensAndRefusesTheRest() {
		String admin = token("admin");
		String normal = token("normal");
		// A missing token and an unknown token are both refused with 403, while the admin token
		// passes.
		assertEquals(HttpStatus.FORBIDDEN, call(HttpMethod.GET, "config/banned", null, null, String.class).getStatusCode());
		assertEquals(HttpStatus.FORBIDDEN, call(HttpMethod.GET, "config/banned", "unknown", null, String.class).getStatusCode());
		assertEquals(HttpStatus.OK, call(HttpMethod.GET, "config/banned", admin, null, String.class).getStatusCode());
		// A public token passes as ROLE_TOKEN alone: a rule for the app roles refuses it, not the admin.
		String value = "filter-test-value";
		// Hidden and valid for the next 60 seconds.
		publicAccessTokenService.save(new JPublicAccessToken("filter-test", value, false, new Date(System.currentTimeMillis() + 60000)));
		assertEquals(HttpStatus.OK, call(HttpMethod.GET, "config/banned", value, null, String.class).getStatusCode());
		// Same path with two tokens: the public token gets 403, while admin passes the filter and
		// the handler answers 404, so the 403 comes from the role rule.
		assertEquals(HttpStatus.FORBIDDEN, call(HttpMethod.POST, "1/send-download-link", value, null, String.class).getStatusCode());
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.POST, "1/send-download-link", admin, null, String.class).getStatusCode());
		// A hidden one is refused once it expired.
		publicAccessTokenService.save(new JPublicAccessToken("filter-test", value, false, new Date(0)));
		assertEquals(HttpStatus.FORBIDDEN, call(HttpMethod.GET, "config/banned", value, null, String.class).getStatusCode());
		// Deleted so later tests never find this name.
		publicAccessTokenService.deleteById("filter-test");
		// A user with any banned tag is refused at login, at refresh and with a token taken before the ban.
		try {
			// normal belongs to the support tag (see the tag list test), so banning support and
			// vip refuses normal, while admin is in neither tag.
			assertEquals(HttpStatus.OK, call(HttpMethod.PUT, "config/banned", admin, List.of("support", "vip"), String.class).getStatusCode());
			assertEquals(HttpStatus.FORBIDDEN, login("normal", "normal").getStatusCode());
			assertEquals(HttpStatus.FORBIDDEN, rest.postForEntity("/api/v1/refresh-token", normal, Map.class).getStatusCode());
			// The token was issued before the ban, yet it is refused, so the check happens on each
			// request.
			assertEquals(HttpStatus.FORBIDDEN, call(HttpMethod.GET, "config/banned", normal, null, String.class).getStatusCode());
			assertEquals(HttpStatus.OK, call(HttpMethod.GET, "config/banned", admin, null, String.class).getStatusCode());
		} finally {
			// An empty list lifts every ban, so other tests see normal as allowed.
			call(HttpMethod.PUT, "config/banned", admin, List.of(), String.class);
		}
		// Once the ban is lifted, the same token normal received before it works again.
		assertEquals(HttpStatus.OK, call(HttpMethod.GET, "config/banned", normal, null, String.class).getStatusCode());
	}

	@Test
	void bannedTagsAreReplacedAsAWhole() {
		String admin = token("admin");
		try {
			// PUT replaces the whole list: after sending vip, sales and support are gone rather
			// than kept.
			call(HttpMethod.PUT, "config/banned", admin, List.of("sales", "support"), String.class);
			assertEquals(List.of("sales", "support"), call(HttpMethod.GET, "config/banned", admin, null, List.class).getBody());
			call(HttpMethod.PUT, "config/banned", admin, List.of("vip"), String.class);
			assertEquals(List.of("vip"), call(HttpMethod.GET, "config/banned", admin, null, List.class).getBody());
		} finally {
			call(HttpMethod.PUT, "config/banned", admin, List.of(), String.class);
		}
		assertEquals(List.of(), call(HttpMethod.GET, "config/banned", admin, null, List.class).getBody());
	}

	@Test
	@SuppressWarnings("unchecked")
	void allTagsAreTheAuthServersTagsWithTheirUsers() {
		List<Map<String, Object>> tags = call(HttpMethod.GET, "all-tags", token("admin"), null, List.class).getBody();
		// Tags come in the order sales, support, and support lists advanced and normal as its
		// users.
		assertEquals(List.of("sales", "support"), tags.stream().map(tag -> tag.get("name")).toList());
		assertEquals(List.of("advanced", "normal"), ((List<Map<String, Object>>) tags.get(1).get("userList")).stream()
				.map(user -> user.get("username")).toList());
	}

	@Test
	@SuppressWarnings("unchecked")
	void publicAccessTokenIsCreatedListedAndDeleted() {
		String admin = token("admin");
		// The body is the bare name; the answer has that name, a value of 25 lowercase hex
		// characters and visible true.
		Map<String, Object> created = call(HttpMethod.POST, "public-access-token", admin, "wallboard", Map.class).getBody();
		String value = (String) created.get("value");
		assertEquals("wallboard", created.get("name"));
		assertTrue(value.matches("[0-9a-f]{25}"), value);
		assertEquals(true, created.get("visible"));
		List<Map<String, Object>> listed = call(HttpMethod.GET, "public-access-token", admin, null, List.class).getBody();
		assertTrue(listed.stream().anyMatch(token -> value.equals(token.get("value"))), listed.toString());
		// The new value works as a bearer token straight away.
		assertEquals(HttpStatus.OK, call(HttpMethod.GET, "config/banned", value, null, String.class).getStatusCode());

		// Deleted by name through the names query parameter; afterwards its value is refused with
		// 403.
		assertEquals(HttpStatus.OK, call(HttpMethod.DELETE, "public-access-token?names=wallboard", admin, null, String.class).getStatusCode());
		listed = call(HttpMethod.GET, "public-access-token", admin, null, List.class).getBody();
		assertFalse(listed.stream().anyMatch(token -> "wallboard".equals(token.get("name"))), listed.toString());
		assertEquals(HttpStatus.FORBIDDEN, call(HttpMethod.GET, "config/banned", value, null, String.class).getStatusCode());
	}

}
