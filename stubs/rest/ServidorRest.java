/*
 * Stand-in do serviço REST do DETRAN e do seu endpoint de token WSO2, que não existem nesta máquina.
 * Servidor HTTPS em localhost:8243, com certificado autoassinado gerado ao iniciar, que atende só as
 * chamadas do DETRAN Tools. Uso: java stubs/rest/ServidorRest.java [stubs/rest/dados.properties]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves a local HTTPS imitation of a token endpoint and a fingerprint REST API: main creates a
 * self-signed key pair with keytool, and atender rereads the properties file on every request,
 * issues bearer tokens kept in memory, and answers version, lookup, cancel and validation calls,
 * judging a fingerprint by the mean difference of 16x16 grey-average templates.
 */
public class ServidorRest {

	static final int PORTA = 8243;
	static final int GRADE = 16;
	/** Maior diferença média por célula do template aceita como a mesma digital. */
	static final int LIMIAR = 10;

	static File dados;
	static final Set<String> tokens = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws Exception {
		dados = new File(args.length > 0 ? args[0] : "stubs/rest/dados.properties").getAbsoluteFile();
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", PORTA), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(criarSSLContext()));
		server.createContext("/", ServidorRest::atender);
		server.start();
		System.out.println("Stand-in REST em https://localhost:" + PORTA + " com " + dados);
	}

	static SSLContext criarSSLContext() throws Exception {
		File keystore = File.createTempFile("stub-rest", ".p12");
		keystore.delete();
		keystore.deleteOnExit();
		String senha = UUID.randomUUID().toString();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
				"-storepass", senha, "-keypass", senha).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IllegalStateException("keytool falhou");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, senha.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, senha.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	static void atender(HttpExchange ex) throws IOException {
		try {
			Properties p = new Properties();
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(dados), StandardCharsets.UTF_8)) {
				p.load(in);
			}
			String metodo = ex.getRequestMethod();
			String caminho = ex.getRequestURI().getPath();
			String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String auth = ex.getRequestHeaders().getFirst("Authorization");

			// Unlike a standard OAuth2 token endpoint such as WSO2's, which requires a grant_type
			// parameter, this stub ignores the request body and checks only the Basic credential.
			if (caminho.equals("/token") && metodo.equals("POST")) {
				String esperado = "Basic " + Base64.getEncoder().encodeToString(p.getProperty("credencial").getBytes(StandardCharsets.UTF_8));
				if (!esperado.equals(auth)) {
					responder(ex, 401, "{\"message\": \"Credencial inválida\"}");
					return;
				}
				String token = UUID.randomUUID().toString();
				// Tokens stay valid until the process stops, although the response advertises
				// expires_in 3600, whereas WSO2 rejects a token once its lifetime ends.
				tokens.add(token);
				System.out.println("Token emitido");
				responder(ex, 200, "{\"access_token\": \"" + token + "\", \"token_type\": \"Bearer\", \"expires_in\": 3600}");
				return;
			}
			if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
				responder(ex, 401, "{\"message\": \"Token inválido\"}");
				return;
			}
			if (caminho.equals("/versao") && metodo.equals("GET")) {
				responder(ex, 200, "{\"version\": \"" + p.getProperty("versao") + "\", \"obrigatoria\": " + p.getProperty("versao.obrigatoria") + "}");
				return;
			}
			String prefixo = "/biometria-digital";
			String key = caminho.startsWith(prefixo + "/") ? caminho.substring(prefixo.length() + 1) : campo(corpo, "key");
			if (!caminho.startsWith(prefixo) || key == null || p.getProperty("cliente." + key + ".nome") == null) {
				responder(ex, 404, "{\"message\": \"Não encontrado\"}");
				return;
			}
			if (metodo.equals("GET")) {
				String foto = p.getProperty("cliente." + key + ".foto") == null ? "null"
						: "\"" + Base64.getEncoder().encodeToString(Files.readAllBytes(arquivo(p, key, "foto").toPath())) + "\"";
				responder(ex, 200, "{\"key\": \"" + key + "\", \"nome\": \"" + p.getProperty("cliente." + key + ".nome")
						+ "\", \"cpf\": \"" + p.getProperty("cliente." + key + ".cpf") + "\", \"imageBase64\": " + foto + "}");
			} else if (metodo.equals("DELETE")) {
				System.out.println("Cancelamento da biometria: key=" + key);
				responder(ex, 200, "{}");
			} else if (metodo.equals("POST")) {
				String minucia = campo(corpo, "minuciaBase64");
				int diferenca = diferenca(template(arquivo(p, key, "digital")), minucia == null ? new byte[0] : Base64.getDecoder().decode(minucia));
				boolean valida = diferenca <= LIMIAR;
				System.out.println("Validação da biometria: key=" + key + " diferença=" + diferenca + " -> " + (valida ? "válida" : "recusada"));
				responder(ex, valida ? 200 : 400, valida ? "{}" : "{\"message\": \"A digital não confere com a cadastrada.\"}");
			} else {
				responder(ex, 405, "{}");
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder(ex, 500, "{\"message\": \"" + e + "\"}");
		}
	}

	static File arquivo(Properties p, String key, String campo) {
		return new File(dados.getParentFile(), p.getProperty("cliente." + key + "." + campo));
	}

	static String campo(String json, String nome) {
		Matcher m = Pattern.compile("\"" + nome + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** Template de uma imagem PGM (P5, 8 bits): a grade de 16x16 células com o cinza médio de cada uma. */
	static byte[] template(File pgm) throws IOException {
		byte[] b = Files.readAllBytes(pgm.toPath());
		int[] cabecalho = new int[3];
		int pos = 2;
		for (int i = 0; i < 3; i++) {
			while (Character.isWhitespace(b[pos]) || b[pos] == '#') {
				if (b[pos] == '#') {
					while (b[pos] != '\n') pos++;
				}
				pos++;
			}
			while (Character.isDigit(b[pos])) {
				cabecalho[i] = cabecalho[i] * 10 + (b[pos++] - '0');
			}
		}
		pos++;
		int largura = cabecalho[0], altura = cabecalho[1];
		byte[] t = new byte[GRADE * GRADE];
		for (int i = 0; i < GRADE; i++) {
			for (int j = 0; j < GRADE; j++) {
				long soma = 0, n = 0;
				for (int y = i * altura / GRADE; y < (i + 1) * altura / GRADE; y++) {
					for (int x = j * largura / GRADE; x < (j + 1) * largura / GRADE; x++, n++) {
						soma += b[pos + y * largura + x] & 0xff;
					}
				}
				t[i * GRADE + j] = (byte) (soma / n);
			}
		}
		return t;
	}

	/** Diferença média por célula entre dois templates; sem tamanho igual, a maior possível. */
	static int diferenca(byte[] a, byte[] b) {
		if (a.length != b.length) {
			return 255;
		}
		long soma = 0;
		for (int i = 0; i < a.length; i++) {
			soma += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
		}
		return (int) (soma / a.length);
	}

	static void responder(HttpExchange ex, int codigo, String json) throws IOException {
		byte[] corpo = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(codigo, corpo.length);
		ex.getResponseBody().write(corpo);
		ex.close();
	}
}
