/*
 * Base HTTP client for JSON services behind a WSO2 token endpoint. The public get, post and delete
 * methods add an Authorization value from that endpoint, send the request over HttpURLConnection
 * and map bodies with Utilitarios. The token is cached in one static field shared by every
 * subclass. Each public call first tries the cached token and, on HTTP 401, fetches a fresh token
 * and retries exactly once. All failures surface as HTTPException, which keeps the status code
 * when the server answered.
 */
package br.gov.go.detran.config;

import br.gov.go.detran.dto.ExceptionDTO;
import br.gov.go.detran.dto.WSO2TokenDTO;
import br.gov.go.detran.exception.HTTPException;
import br.gov.go.detran.util.Utilitarios;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRestClient {
	
	/**
	 * Seconds passed to WSO2TokenDTO.getDataHoraExpirar when deciding whether the cached token can
	 * still be reused.
	 */
	private static int MIN_SEGUNDOS_ATUALIZAR_TOKEN = 60;
	/**
	 * Milliseconds, used for both the connect and read timeouts; a timeout becomes the
	 * HTTPException with the try-again message.
	 */
	private static int TIMEOUT = 5000;
	
	private static final String URL_WSO2_TOKEN = "url.token.wso2";
	private static final String AUTH_WSO2_TOKEN = "auth.token.wso2";
	
	private static final String AUTHORIZATION = "Authorization";
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String CONTENT_TYPE_VALUE = "application/json";
	
	/**
	 * Shared by all subclasses and threads, and replaced whenever a fresh token is fetched.
	 */
	private static WSO2TokenDTO wso2TokenDTO;
	
	/**
	 * Example: a stale cached token gets a 401, getAuthWSO2(false) posts to the token URL, and the
	 * repeated GET carries the new value. A second 401, or any other error code, propagates to the
	 * caller.
	 */
	public <T> T get(String url, Class<T> type) throws HTTPException {		
		Map<String, String> headers = new HashMap<>();
		
		try {
			headers.put(AUTHORIZATION, getAuthWSO2(true));
			final String result = get(url, headers);
			return Utilitarios.jsonToObject(result, type);
		} catch (HTTPException e) {
			if (e.getCode() == 401) {
				headers.put(AUTHORIZATION, getAuthWSO2(false));
				final String result = get(url, headers);
				return Utilitarios.jsonToObject(result, type);
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Same one-retry-on-401 flow as get, but the response body is read and discarded; the entity
	 * is serialised again for the retry.
	 */
	public void post(String url, Object entity) throws HTTPException {
		Map<String, String> headers = new HashMap<>();
		headers.put(CONTENT_TYPE, CONTENT_TYPE_VALUE);
		
		try {
			headers.put(AUTHORIZATION, getAuthWSO2(true));
			post(url, headers, Utilitarios.objectToJsonString(entity));
		} catch (HTTPException e) {
			if (e.getCode() == 401) {
				headers.put(AUTHORIZATION, getAuthWSO2(false));
				post(url, headers, Utilitarios.objectToJsonString(entity));
			} else {
				throw e;
			}
		}
	}
	
	private <T> T post(String urlService, Map<String, String> headers, String content, Class<T> type) throws HTTPException {
		final String result = post(urlService, headers, content);
		return Utilitarios.jsonToObject(result, type);
	}
	
	public void delete(String url) throws HTTPException {
		Map<String, String> headers = new HashMap<>();
		
		try {
			headers.put(AUTHORIZATION, getAuthWSO2(true));
			delete(url, headers);
		} catch (HTTPException e) {
			if (e.getCode() == 401) {
				headers.put(AUTHORIZATION, getAuthWSO2(false));
				delete(url, headers);
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * With isReaproveitarToken true, the cached token is returned while its expiry, as computed
	 * for MIN_SEGUNDOS_ATUALIZAR_TOKEN, is still after now. Otherwise the token endpoint gets an
	 * empty POST authenticated by the auth.token.wso2 property, and the result replaces the cache.
	 * URL and credentials are read from Environment on every call.
	 */
	private String getAuthWSO2(boolean isReaproveitarToken) throws HTTPException {
		String url = Environment.getInstance().getProperty(URL_WSO2_TOKEN);
		String auth = Environment.getInstance().getProperty(AUTH_WSO2_TOKEN);
		
		Map<String, String> headers = new HashMap<>();
		headers.put(AUTHORIZATION, auth);

		if (wso2TokenDTO != null && isReaproveitarToken && wso2TokenDTO.getDataHoraExpirar(MIN_SEGUNDOS_ATUALIZAR_TOKEN).after(Calendar.getInstance())) {
			return wso2TokenDTO.getAuthorization();
		} else {
			wso2TokenDTO = post(url, headers, "", WSO2TokenDTO.class);
		}
		
		return wso2TokenDTO.getAuthorization();
	}
	
	private HttpURLConnection createConnection(String urlService, Map<String, String> headers, String method) throws IOException {
		URL url = new URL(urlService);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Output is enabled for every method, GET and DELETE included.
		conn.setDoOutput(true);
		conn.setRequestMethod(method);
		
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
		
		return conn;
	}
	
	private String post(String urlService, Map<String, String> headers, String content) throws HTTPException {
		HttpURLConnection conn = null;
				
		try {
			conn = createConnection(urlService, headers, "POST");
			OutputStream os = conn.getOutputStream();
			
			if (content != null) {
				// getBytes uses the platform default charset, so non-ASCII content is encoded
				// according to the host's setting.
				os.write(content.getBytes());
			}
			
			os.flush();
			// The status check comes after the flush, because getResponseCode completes the
			// request and waits for the reply.
			checkErrorHTTP(conn, urlService);
			
			return readInputStream(conn.getInputStream());

		} catch (SocketTimeoutException e) {
			throw new HTTPException("O servico demorou a responder. Tente novamente!", e);
		} catch (HTTPException e) {
			throw e;
		} catch (Exception e) {
			throw new HTTPException(e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String put(String urlService, Map<String, String> headers, String content) throws HTTPException {
		HttpURLConnection conn = null;
		
		try {
			conn = createConnection(urlService, headers, "PUT");
			OutputStream os = conn.getOutputStream();
			
			if (content != null) {
				os.write(content.getBytes());				
			}

			os.flush();
			checkErrorHTTP(conn, urlService);
			
			return readInputStream(conn.getInputStream());

		} catch (SocketTimeoutException e) {
			throw new HTTPException("O servico demorou a responder. Tente novamente!", e);
		} catch (Exception e) {
			throw new HTTPException("Falha ao realizar requisição HTTP PUT :" + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String get(String urlService, Map<String, String> headers) throws HTTPException {
		HttpURLConnection con = null;	
		
		try {
			con = createConnection(urlService, headers, "GET");
			// getResponseCode inside the check opens the connection and sends the request, so no
			// explicit connect call is needed.
			checkErrorHTTP(con, urlService);
			return readInputStream(con.getInputStream());
		} catch (SocketTimeoutException e) {
			throw new HTTPException("O servico demorou a responder. Tente novamente!", e);
		} catch (HTTPException e) {
			throw e;
		} catch (Exception e) {
			throw new HTTPException(e.getMessage(), e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}	

	private String delete(String urlService, Map<String, String> headers) throws HTTPException {
		HttpURLConnection con = null;	
		
		try {
			con = createConnection(urlService, headers, "DELETE");
			checkErrorHTTP(con, urlService);
			return readInputStream(con.getInputStream());
		} catch (SocketTimeoutException e) {
			throw new HTTPException("O servico demorou a responder. Tente novamente!", e);
		} catch (HTTPException e) {
			throw e;
		} catch (Exception e) {
			throw new HTTPException(e.getMessage(), e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	/**
	 * Only 200 counts as success. A 400 body is parsed as ExceptionDTO and its message becomes the
	 * exception text. Any other code, including 201, 204 and 401, gets a generic text. Both cases
	 * keep the status, which drives the 401 retry.
	 */
	private void checkErrorHTTP(HttpURLConnection conn, String urlService) throws IOException, HTTPException {
		if (conn.getResponseCode() == 400) {
			final String error = readInputStream(conn.getErrorStream());
			final ExceptionDTO excep = Utilitarios.jsonToObject(error, ExceptionDTO.class);
			throw new HTTPException(excep.getMessage(), conn.getResponseCode());
		} else if (conn.getResponseCode() != 200) {
			throw new HTTPException("Falha : Erro HTTP : " + conn.getResponseCode(), conn.getResponseCode());
		}
	}
	
	private String readInputStream(InputStream is) throws IOException {
		// ISO-8859-1 maps each byte to one char unchanged, and the return turns those chars back
		// into the same bytes and decodes them as UTF-8. Line breaks are dropped as lines are
		// joined, so a body with the lines {"a": and 1} becomes {"a":1}.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1))) {
			String output = "";
			String line = "";
			
			while ((line = reader.readLine()) != null) {
				output += line;
			}
			
			return new String(output.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
	}
}
