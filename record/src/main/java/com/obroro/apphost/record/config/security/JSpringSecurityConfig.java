/*
 * Sets up request security: documentation paths skip the filter chain, a fixed set of API paths is
 * open to all, a few download routes need given roles, and every other request must be
 * authenticated. A bearer token is first looked up as a public access token, which grants
 * ROLE_TOKEN. Otherwise it is sent to the remote authentication service, and the user's roles
 * become the authorities unless the user is banned. A CORS filter runs first, and a trace logger
 * records each request after it is handled.
 */
package com.obroro.apphost.record.config.security;

import com.obroro.apphost.record.entity.JPublicAccessToken;
import com.obroro.apphost.record.filter.JCorsFilter;
import com.obroro.apphost.record.services.IPropertyService;
import com.obroro.apphost.record.services.IPublicAccessTokenService;
import com.obroro.apphostauthclient.JAuthenticationService;
import com.obroro.apphostauthclient.JUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.access.channel.ChannelProcessingFilter;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;
import org.springframework.web.filter.GenericFilterBean;
import org.springframework.web.filter.OncePerRequestFilter;

import retrofit2.Response;

/**
 *
 * Spring security default configuration.
 *
 */
@Configuration
@EnableWebSecurity
public class JSpringSecurityConfig extends WebSecurityConfigurerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(JSpringSecurityConfig.class);

    @Autowired
    private JAuthenticationService authService;
    @Autowired
    private IPublicAccessTokenService publicAccessTokenService;
    @Autowired
    private IPropertyService propertyService;

    /**
     * Paths listed here bypass the Spring Security filter chain entirely, so neither the token
     * filter nor the request logger runs for them.
     */
    @Override
    public void configure(WebSecurity web) throws Exception {
        // Shared apiDocs and resources
        web.ignoring().antMatchers("/v2/api-docs", "/configuration/ui", "/swagger-resources/**", "/configuration/security",
                "/swagger-ui.html", "/webjars/**");
    }

    @Override
    protected void configure(HttpSecurity httpSecurity) throws Exception {
        // Matchers are tried in order and the first match decides, so the open and role-gated
        // routes must stay ahead of anyRequest(). hasAnyRole adds the ROLE_ prefix, so TOKEN
        // matches the authority given to public access tokens: they may use the download route but
        // not send-download-link. The token filter sits before the username/password filter, so
        // the context is filled before authorization is checked.
        httpSecurity.csrf().disable().authorizeRequests()
                // GET
                .antMatchers(HttpMethod.GET,
                        "/api/v1/status",
                        "/api/v1/process/subscribe",
                        "/api/v1/processes",
                        "/api/v1/recording/{[\\d]+}/stream",
                        "/api/v1/recording/{[\\d]+}/download/{.+}").permitAll()
                // POST
                .antMatchers(HttpMethod.POST,
                        "/api/v1/login",
                        "/api/v1/refresh-token",
                        "/api/v1/log/{packageName:.+}").permitAll()
                // OPTIONS
                .antMatchers(HttpMethod.OPTIONS).permitAll()
                // SIP Recorder
                .antMatchers(HttpMethod.GET, "/api/v1/recording/{[\\d]+}/download").hasAnyRole("ADMIN", "ADVANCED", "NORMAL", "TOKEN")
                .antMatchers(HttpMethod.POST, "/api/v1/{[\\d]+}/send-download-link").hasAnyRole("ADMIN", "ADVANCED", "NORMAL")
                .anyRequest().authenticated().and()
                .addFilterBefore(new JCorsFilter(), ChannelProcessingFilter.class)
                .addFilterBefore(new JWTAuthenticationFilter(), UsernamePasswordAuthenticationFilter.class)
                .addFilterAfter(new JRequestLogger(), AbstractPreAuthenticatedProcessingFilter.class);
    }

    /**
     * Authentication (TOKEN) that is necessary to access the system, except for
     * the static resources.
     *
     */
    private class JWTAuthenticationFilter extends GenericFilterBean {
        /**
         * Builds an Authentication from the Authorization header for API paths. A missing, unknown
         * or rejected token just leaves the context empty, and the authorization rules then
         * decide.
         */
        @Override
        public void doFilter(ServletRequest servletRequest,
                ServletResponse servletResponse, FilterChain filterChain)
                throws IOException, ServletException {

            // The security context is bound to the thread, so it is cleared first to keep an
            // earlier request's authentication off this one.
            SecurityContextHolder.getContext().setAuthentication(null);
            HttpServletRequest req = (HttpServletRequest) servletRequest;
            HttpServletResponse res = (HttpServletResponse) servletResponse;
            // Strips the context path and its slash, e.g. context path "/app" and URI
            // "/app/api/v1/status" give "api/v1/status", which is the form the prefix checks
            // expect.
            String targetURL = req.getRequestURI().replace(req.getContextPath() + "/", "");

            if (!isStaticResource(targetURL)) {
                if (!targetURL.startsWith("api/v1/")) {
                    res.setStatus(HttpStatus.NOT_FOUND.value());
                    return;
                }

                String token = req.getHeader("Authorization");
                if (token != null && !token.isEmpty()) {
                    // Removes the "Bearer " prefix; a header sent without it is used as is.
                    token = token.replaceAll("Bearer ", "");
                    // Check public access token.
                    Optional<JPublicAccessToken> find = publicAccessTokenService.findByValue(token);
                    // A stored public token passes when it is visible or not yet expired, so a
                    // visible token passes even after its expiration date. Its principal is the
                    // token's name, a String. Any other token is checked as an application token
                    // instead.
                    if (find.isPresent()
                            && (find.get().getVisible()
                            || find.get().getExpirationDate().after(new Date()))) {
                        List<SimpleGrantedAuthority> authorities = new ArrayList<>();
                        authorities.add(new SimpleGrantedAuthority("ROLE_TOKEN"));
                        Authentication authentication = new UsernamePasswordAuthenticationToken(find.get().getName(), null, authorities);
                        SecurityContextHolder.getContext().setAuthentication(authentication);
                    } else {
                        // Validate application token.
                        Response<JUser> auth = authService.validateToken(token);
                        // Retrofit gives a null body for an error status, so a rejected token
                        // yields no user and no authentication.
                        JUser user = auth.body();

                        // A user needs at least one role and must not be banned; otherwise the
                        // request goes on unauthenticated.
                        if (user != null && user.getUserRole() != null
                                && !user.getUserRole().isEmpty()
                                && !propertyService.isBannedUser(user)) {
                            // Each role's enum name becomes an authority as is. The JUser itself
                            // is the principal, which the request logger checks for.
                            List<SimpleGrantedAuthority> authorities = user.getUserRole().stream()
                                    .map(role -> new SimpleGrantedAuthority(role.name()))
                                    .collect(Collectors.toList());
                            Authentication authentication = new UsernamePasswordAuthenticationToken(user, null, authorities);
                            SecurityContextHolder.getContext().setAuthentication(authentication);
                        }
                    }
                }
            }
            // The filter passes the request on even without authentication, so rejection is left
            // to the authorization rules.
            filterChain.doFilter(servletRequest, servletResponse);
        }
    }

    /**
     * Any path outside the api/v1/ prefix counts as static and gets no token processing.
     */
    private boolean isStaticResource(String url) {
        return !url.startsWith("api/v1/");
    }

    /**
     * Request logger.
     *
     */
    private class JRequestLogger extends OncePerRequestFilter {

        /**
         * Logs after the rest of the chain has run, so the response status and the authentication
         * are both final when read.
         */
        @Override
        protected void doFilterInternal(
                HttpServletRequest request,
                HttpServletResponse response,
                FilterChain filterChain) throws ServletException, IOException {
            long startTime = System.currentTimeMillis();

            filterChain.doFilter(request, response);

            // The tag is the start time modulo 10000, e.g. a start of 123456789 ms gives [6789].
            StringBuffer reqInfo = new StringBuffer()
                    .append("[" + startTime % 10000L + "] ")
                    .append(request.getMethod())
                    .append(" ")
                    .append(request.getRequestURL());

            String queryString = request.getQueryString();

            if (queryString != null) {
                reqInfo.append("?").append(queryString);
            }

            Authentication auth = SecurityContextHolder.getContext().getAuthentication();
            String username = "anonymousUser";

            // Only a JUser principal yields a username; public access tokens have a String
            // principal and are logged as anonymousUser.
            if (auth != null && auth.getPrincipal().getClass() == JUser.class) {
                JUser user = (JUser) auth.getPrincipal();
                username = user.getUsername();
            }

            reqInfo.append(", principalName=").append(username);

            // The duration covers every later filter and the handler, in milliseconds.
            long duration = System.currentTimeMillis() - startTime;

            LOGGER.trace(reqInfo + ": returned status=" + response.getStatus() + " in "
                    + duration + "ms");
        }
    }

}
