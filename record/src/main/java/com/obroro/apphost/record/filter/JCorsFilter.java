/*
 * Servlet filter that adds the CORS headers before anything else handles the request and answers
 * preflight requests itself.
 */
package com.obroro.apphost.record.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers cross-origin calls: adds the CORS headers to every response and ends a preflight
 * OPTIONS here.
 */
public class JCorsFilter implements Filter {

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) servletRequest;
		HttpServletResponse res = (HttpServletResponse) servletResponse;
		String origin = req.getHeader("Origin");
		// Echoes the caller's Origin, or * when the request has none; Vary: Origin makes caches
		// keep a separate response for each origin.
		res.setHeader("Access-Control-Allow-Origin", origin != null ? origin : "*");
		res.setHeader("Vary", "Origin");
		res.setHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
		res.setHeader("Access-Control-Allow-Headers", "Authorization, Content-Type, Range");
		// Browsers may reuse a preflight answer for 3600 seconds, one hour.
		res.setHeader("Access-Control-Max-Age", "3600");
		// A preflight OPTIONS gets 200 with the headers above and stops here, so no later filter
		// or controller sees it.
		if ("OPTIONS".equalsIgnoreCase(req.getMethod())) {
			res.setStatus(HttpServletResponse.SC_OK);
			return;
		}
		chain.doFilter(servletRequest, servletResponse);
	}

}
