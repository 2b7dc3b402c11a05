/*
 * Stand-in for the service-order server that WebService.urlModelo names and for the update server
 * that UpdateApp names. It is neither real server: a small HTTP server on a loopback port that
 * computes its answers from the files it is given. It also takes proxy-style requests (absolute
 * URI, matched by path), so a JVM proxy setting (http.proxyHost/http.proxyPort) can bring the
 * update host to it.
 *
 *   index.php/agendamentos/agenda_tecnico?acao=CONTAR&tecnico=&data=&ids=&reservas=
 *     {"registros": n, "mensagem": "..."}: n counts the technician's agenda rows whose id is not
 *     among ids or that changed after data.
 *
 *   index.php/versao/listar?programa=ATENDSERVICE
 *     the published version, the version file's text, in quotes.
 *   atualizacoes/AtendimentoService.apk
 *     the published file's bytes.
 *
 * Agenda file: one row a line, "id;tecnico;yyyy-MM-dd HH:mm:ss" (when last changed); # comments.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorStub {
	private final HttpServer server;
	private final File agenda;
	private final File versao;
	private final File apk;

	public ServidorStub(File agenda, File versao, File apk) throws IOException {
		this.agenda = agenda;
		this.versao = versao;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::responder);
		server.start();
	}

	public int porta() {
		return server.getAddress().getPort();
	}

	public void parar() {
		server.stop(0);
	}

	private void responder(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		Map<String, String> parametros = parametros(troca.getRequestURI().getRawQuery());
		int status = 200;
		byte[] corpo;
		try {
			if (caminho.endsWith("/index.php/agendamentos/agenda_tecnico") && "CONTAR".equals(parametros.get("acao"))) {
				corpo = contar(parametros).getBytes(StandardCharsets.UTF_8);
			} else if (caminho.endsWith("/index.php/versao/listar") && versao.exists()) {
				corpo = ("\"" + Files.readString(versao.toPath()).trim() + "\"").getBytes(StandardCharsets.UTF_8);
			} else if (caminho.endsWith("/atualizacoes/AtendimentoService.apk") && apk.exists()) {
				corpo = Files.readAllBytes(apk.toPath());
			} else {
				status = 404;
				corpo = ("Not found: " + caminho).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 400;
			corpo = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		troca.sendResponseHeaders(status, corpo.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(corpo);
		}
	}

	private String contar(Map<String, String> parametros) throws Exception {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String tecnico = parametros.get("tecnico");
		Date desde = formato.parse(parametros.get("data"));
		List<String> conhecidos = Arrays.asList(parametros.getOrDefault("ids", "").split(","));
		int registros = 0;
		for (String linha : Files.readAllLines(agenda.toPath(), StandardCharsets.UTF_8)) {
			if (linha.isBlank() || linha.startsWith("#")) {
				continue;
			}
			String[] campos = linha.split(";");
			if (campos[1].trim().equals(tecnico)
					&& (!conhecidos.contains(campos[0].trim()) || formato.parse(campos[2].trim()).after(desde))) {
				registros++;
			}
		}
		String mensagem = registros == 1 ? "1 agendamento novo ou alterado."
				: registros + " agendamentos novos ou alterados.";
		return "{\"registros\": " + registros + ", \"mensagem\": \"" + mensagem + "\"}";
	}

	private static Map<String, String> parametros(String consulta) {
		Map<String, String> parametros = new HashMap<>();
		if (consulta != null) {
			for (String par : consulta.split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0) {
					parametros.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.ISO_8859_1));
				}
			}
		}
		return parametros;
	}
}
